/*
 * Reacts to a Firebase token refresh by saving the new token locally and then posting it to the
 * backend. The token is stored in the default preferences file next to the driver id. It is then
 * sent with that id in one asynchronous POST, whose response and errors are both ignored.
 */
package com.calralin.app.driver.Notification;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.VollayApp.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyRefreshedToken", refreshedToken);
        // Android's default shared preferences use the file named package name plus
        // "_preferences", so this is the same store that
        // PreferenceManager.getDefaultSharedPreferences reads elsewhere.
        SharedPreferences preferences = getSharedPreferences(getPackageName()+
                "_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("FCM_token", refreshedToken);
        editor.apply();

        // Gives 0 when no driver id has been saved yet, and the token is still posted with
        // driver_id 0 in that case.
        int driverId = preferences.getInt("driverId" , 0);
        // send the token to the server
        saveMyFireBaseToken(refreshedToken, driverId);
    }

    /**
     * Builds the JSON body {"token", "driver_id"} and POSTs it to the endpoint that Server
     * resolves from this relative path. The call is fire-and-forget.
     */
    private void saveMyFireBaseToken(String token, int driverId){
        Server server = new Server();
        server.setUrl("api/v1/driver/saveMyFireBaseToken");
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token" , token);
            jsonParams.put("driver_id" , driverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty success and error listeners mean a failed upload is neither retried nor reported.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, server.getUrl(),jsonParams
                ,listener ,errorListener
        );
        // Queues the request on the app-wide Volley queue held by AppController, so this method
        // returns before the request runs.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }
}
