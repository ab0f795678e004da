/*
 * Asks the server for the loads offered to one driver and hands them to an InterfaceLoad listener.
 * The driver id goes in a JSON POST body through AppController's queue. An "ok" reply is parsed
 * with Gson into ModelPrivateLoad, and only its result list is passed on. A refused reply, a JSON
 * error or a Volley error yields false, a null list and a message.
 */
package com.calralin.app.driver.Api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Interfaces.InterfaceLoad;
import com.calralin.app.driver.Function.URlAddress;
import com.calralin.app.driver.Function.controller.ControllerError;
import com.calralin.app.driver.Function.models.ModelPrivateLoad;
import com.calralin.app.driver.VollayApp.AppController;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiLoad {

    private static final String TAG = "ApiLoad";
    private final ControllerError controllerError;

    public ApiLoad(Context context) {
        controllerError = new ControllerError(context);
    }

    /**
     * Fetches the loads that are offered to this driver alone.
     */
    public void getLoadPrivate(final InterfaceLoad listener, int driverId) {
        JSONObject params = new JSONObject();
        try {
            // FragmentPrivateLoad passes the stored "driverId", which is 0 when none has been
            // saved.
            params.put("driver_id", driverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URlAddress.RequestDriverLoadsPrivate, params, response -> {
            try {
                if (response.getBoolean("ok")) {
                    listener.onResponseGetLoadPrivate(true, new Gson().fromJson(response.toString(), ModelPrivateLoad.class).getResult(), "");
                } else {
                    // On failure the list is null, so listeners must check the flag before
                    // touching it.
                    listener.onResponseGetLoadPrivate(false, null, response.getString("message"));
                }
            } catch (JSONException e) {
                listener.onResponseGetLoadPrivate(false, null, controllerError.checkJSONException(TAG, e));
            }
        }, error -> listener.onResponseGetLoadPrivate(false, null, controllerError.checkVolleyError(error)));
        AppController.getInstance().addToRequestQueue(request);
    }
}
