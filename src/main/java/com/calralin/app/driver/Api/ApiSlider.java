/*
 * Loads the slides with a bodiless GET and passes them to an InterfaceSlider listener. Unlike the
 * other API classes, it hands over the whole ModelSlider rather than its result list, so the
 * listener calls getResult itself. Failures give false, null and a message from the server or from
 * ControllerError.
 */
package com.calralin.app.driver.Api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Interfaces.InterfaceSlider;
import com.calralin.app.driver.Function.URlAddress;
import com.calralin.app.driver.Function.controller.ControllerError;
import com.calralin.app.driver.Function.models.ModelSlider;
import com.calralin.app.driver.VollayApp.AppController;
import com.google.gson.Gson;

import org.json.JSONException;

public class ApiSlider {

    private static final String TAG = "ApiSlider";
    private final ControllerError controllerError;

    public ApiSlider(Context context) {
        controllerError = new ControllerError(context);
    }

    /**
     * Fetches the slides shown above the new loads.
     */
    public void getSlider(final InterfaceSlider listener) {
        // The body is null because this GET sends no parameters.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URlAddress.GETSLIDER, null, response -> {
            try {
                if (response.getBoolean("ok")) {
                    // The full model is passed on success, with an empty message slot.
                    listener.onResponseGetSlider(true, new Gson().fromJson(response.toString(), ModelSlider.class), "");
                } else {
                    listener.onResponseGetSlider(false, null, response.getString("message"));
                }
            } catch (JSONException e) {
                listener.onResponseGetSlider(false, null, controllerError.checkJSONException(TAG, e));
            }
        }, error -> listener.onResponseGetSlider(false, null, controllerError.checkVolleyError(error)));
        AppController.getInstance().addToRequestQueue(request);
    }
}
