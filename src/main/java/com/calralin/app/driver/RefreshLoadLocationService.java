/*
 * Reports the device position for the active load. Each start launches a background task that
 * registers network-provider location updates to a broadcast PendingIntent and sets a one-shot
 * wake-up alarm 300 seconds ahead. The start then reads the fused provider's last known location
 * and POSTs it with the stored load id and FCM token. onCreate must prepare the AlarmManager and
 * the alarm PendingIntent before any start, because the task's finally block uses both.
 */
package com.calralin.app.driver;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.VollayApp.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLoadLocationService extends Service
{
    private PendingIntent alarmIntent;
    private AlarmManager alarms;
    /**
     * Seconds between alarm pulses; 300 gives 300000 ms, that is five minutes.
     */
    private int interval;
    SharedPreferences preferences;
    /**
     * The background task launched last, kept so locationUpdater can skip starting another while
     * one is pending or running.
     */
    private locationUpdate mTask;
    
    public RefreshLoadLocationService() {
        this.interval = 300;
    }
    
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Goes to the foreground only below Android O, with notification id 1 and an empty
            // Notification.
            this.startForeground(1, new Notification());
        }
        this.alarms = (AlarmManager)this.getSystemService(ALARM_SERVICE);
        // The broadcast fired by the alarm carries LaunchReceiver's action constant. With request
        // code 0 and flags 0, later calls return the same PendingIntent for an equal intent.
        this.alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(LaunchReceiver.ACTION_PULSE_SERVER_ALARM), 0);
    }
    
    /**
     * Reached through the default onStartCommand, which calls onStart, so every start request runs
     * it.
     */
    public void onStart(final Intent intent, final int startid) {
        super.onStart(intent, startid);
        Log.d("monitorService", "Monitor service OnStart.2");
        this.locationUpdater();
        // Assigned before getLastLocation, whose success callback reads it in sendLoadLocation;
        // the background task does not use it.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getContext());
        // Both permissions are needed, or no location is sent.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.getLastLocation();
        }
    }
    
    private void getLastLocation() {
        final FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            public void onSuccess(final Location location) {
                // The last known location can be null, for example when none has been recorded
                // yet, and then nothing is sent.
                if (location != null) {
                    RefreshLoadLocationService.this.sendLoadLocation(location);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(final Exception e) {
                e.printStackTrace();
            }
        });
    }
    
    /**
     * Both listeners are empty and no retry policy is set, so Volley's default policy applies and
     * failures are dropped.
     */
    void sendLoadLocation(final Location location) {
        final Server server = new Server();
        server.setUrl("api/v1/driver/sendLoadLocation");
        final JSONObject object = new JSONObject();
        try {
            object.put("latitude", location.getLatitude());
            object.put("longitude", location.getLongitude());
            // The load id is 0 when no active_load_id is stored. A null FCM_token makes put remove
            // the key, so the body then has no FCM_token field.
            object.put("load_id", this.preferences.getInt("active_load_id", 0));
            object.put("FCM_token", this.preferences.getString("FCM_token", null));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            public void onResponse(final JSONObject response) {
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(final VolleyError error) {
            }
        };
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, server.getUrl(), object, successListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }
    
    private void locationUpdater() {
        // A task that was created but has not finished blocks a new one; on the first start, or
        // once the last task is FINISHED, a new task is executed.
        if (this.mTask != null && this.mTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        this.mTask = (locationUpdate)new locationUpdate().execute();
    }
    
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    private class locationUpdate extends AsyncTask<Void, Void, Void>
    {
        protected Void doInBackground(final Void... params) {
            try {
                final Intent intent = new Intent("UNIQUE_BROADCAST_ACTION_STRING_HERE");
                final LocationManager manager = (LocationManager)RefreshLoadLocationService.this.getSystemService(LOCATION_SERVICE);
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getContext(), 0, intent, 0);
                if (ActivityCompat.checkSelfPermission(AppController.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AppController.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Updates come from the network provider with a 1 ms minimum time and a 100 m
                    // minimum distance, and they arrive as broadcasts of the intent built above
                    // rather than at a listener.
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1L, 100.0f, pendingIntent);
                }
            }
            catch (Exception e) {
                Log.d("monitorService", "Unknown error in background pulse task. Error: '%s'." + e.getMessage());
            }
            finally {
                // Placed in finally, so the next pulse is scheduled even after an error or a
                // missing permission. ELAPSED_REALTIME_WAKEUP wakes the device.
                final long newalarm = SystemClock.elapsedRealtime() + RefreshLoadLocationService.this.interval * 1000;
                RefreshLoadLocationService.this.alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, newalarm, RefreshLoadLocationService.this.alarmIntent);
            }
            return null;
        }
    }
}
