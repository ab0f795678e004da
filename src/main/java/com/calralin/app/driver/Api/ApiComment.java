/*
 * Wraps the two comment calls to the server. Each method builds a JSON body and posts it through
 * the app-wide Volley queue held by AppController. It reports back only through the
 * InterfaceComment listener, never by return value. A reply whose "ok" is true is read with Gson
 * into ModelComment. Any other reply, an unreadable field or a network error becomes a false
 * callback carrying a message, with ControllerError turning exceptions into that text.
 */
package com.calralin.app.driver.Api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Interfaces.InterfaceComment;
import com.calralin.app.driver.Function.URlAddress;
import com.calralin.app.driver.Function.controller.ControllerError;
import com.calralin.app.driver.Function.models.ModelComment;
import com.calralin.app.driver.VollayApp.AppController;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiComment {

    private static final String TAG = "ApiComment";
    /**
     * Shared by both requests to turn JSON and Volley failures into text for the listener; built
     * from the context given to the constructor.
     */
    private final ControllerError controllerError;

    public ApiComment(Context context) {
        controllerError = new ControllerError(context);
    }

    /**
     * Fetches the comments on one item, named by its model ("load") and its id (fk).
     */
    public void getComment(final InterfaceComment listener, String model, String fk) {
        JSONObject params = new JSONObject();
        try {
            params.put("model", model);
            params.put("fk", fk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The lambdas run later, when the server answers; getComment itself returns as soon as the
        // request is queued.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URlAddress.GETLISTCOMMENT, params, response -> {
            try {
                if (response.getBoolean("ok")) {
                    // The whole reply is parsed again with Gson so the "result" array maps onto
                    // ModelComment.Result items; the message slot is empty on success.
                    listener.onResponseGetListComment(true, new Gson().fromJson(response.toString(), ModelComment.class).getResult(), "");
                } else {
                    listener.onResponseGetListComment(false, null, response.getString("message"));
                }
            } catch (JSONException e) {
                listener.onResponseGetListComment(false, null, controllerError.checkJSONException(TAG, e));
            }
        }, error -> listener.onResponseGetListComment(false, null, controllerError.checkVolleyError(error)));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends a comment with its smiley rating (1 to 5) on one item.
     */
    public void setComment(final InterfaceComment listener, String text, int rating, String model, String fk, String driverId) {
        JSONObject params = new JSONObject();
        try {
            params.put("text", text);
            params.put("point", rating);
            params.put("model", model);
            params.put("fk", fk);
            params.put("driver_id", driverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URlAddress.SENDCOMMENT, params, response -> {
            try {
                // The server's own "ok" and "message" pass straight through, so a refused comment
                // still reaches the listener with the server's text.
                listener.OnResponseSendComment(response.getBoolean("ok"), response.getString("message"));
            } catch (JSONException e) {
                listener.OnResponseSendComment(false, controllerError.checkJSONException(TAG, e));
            }
        }, error -> listener.OnResponseSendComment(false, controllerError.checkVolleyError(error)));
        AppController.getInstance().addToRequestQueue(request);
    }
}
