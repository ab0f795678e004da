package com.calralin.app.driver;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.VollayApp.AppController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs like RefreshLoadLocationService while the driver has no active load, and reports the
 * driver's own last known location instead of the load's.
 */
public class RefreshLocationService extends RefreshLoadLocationService
{
    @Override
    void sendLoadLocation(final Location location) {
        final Server server = new Server();
        server.setUrl("api/v1/driver/sendDriverLocation");
        final JSONObject object = new JSONObject();
        try {
            object.put("latitude", location.getLatitude());
            object.put("longitude", location.getLongitude());
            object.put("driver_id", this.preferences.getInt("driverId", 0));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // As for the load's location, the reply and any error are ignored.
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, server.getUrl(), object, null, null));
    }
}
