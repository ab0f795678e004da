/*
 * Sends a driver's price offer for a load to the server through the shared Volley queue and
 * reports the outcome to an InterfaceDriver listener. The listener always gets a success flag and
 * a message. These are the server's "ok" and "message" when both can be read, and otherwise false
 * with text from ControllerError for a JSON or network failure.
 */
package com.calralin.app.driver.Api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Interfaces.InterfaceDriver;
import com.calralin.app.driver.Function.URlAddress;
import com.calralin.app.driver.Function.controller.ControllerError;
import com.calralin.app.driver.VollayApp.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiDriver {

    private static final String TAG = "ApiDriver";
    private final ControllerError controllerError;

    public ApiDriver(Context context) {
        controllerError = new ControllerError(context);
    }

    /**
     * Sends the price that the driver asks for the load; the answer carries the server's message.
     */
    public void suggestionPriceDriver(final InterfaceDriver listener, int load_id, String type, int driverId, int price) {
        JSONObject params = new JSONObject();
        try {
            params.put("load_id", load_id);
            params.put("type", type);
            params.put("driver_id", driverId);
            params.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request only enters the queue here; the lambda below runs when the answer arrives.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URlAddress.SuggestionPriceDriver, params, response -> {
            try {
                // "ok" is read before "message", so a reply lacking either field lands in the
                // catch and is reported as false.
                listener.onReceiveSuggestionPriceDriver(response.getBoolean("ok"), response.getString("message"));
            } catch (JSONException e) {
                listener.onReceiveSuggestionPriceDriver(false, controllerError.checkJSONException(TAG, e));
            }
        }, error -> listener.onReceiveSuggestionPriceDriver(false, controllerError.checkVolleyError(error)));
        AppController.getInstance().addToRequestQueue(request);
    }
}
