/*
 * Restarts the location-reporting service for a signed-in driver whenever a broadcast reaches this
 * receiver. A stored driverId of 0 means no driver, and nothing starts. The HAS_LOAD flag picks
 * the service: RefreshLoadLocationService while a load is active, RefreshLocationService
 * otherwise.
 */
package com.calralin.app.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.calralin.app.driver.VollayApp.AppController;

public class LaunchReceiver extends BroadcastReceiver
{
    public static final String ACTION_PULSE_SERVER_ALARM = "ir.barneshan.app.driver.ACTION_PULSE_SERVER_ALARM";
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppController.getContext());
        final int driver_id = sharedPref.getInt("driverId", 0);
        if (driver_id != 0) {
            Intent service;
            if (sharedPref.getBoolean("HAS_LOAD", false)) {
                service = new Intent(AppController.getContext(), RefreshLoadLocationService.class);
            }
            else {
                service = new Intent(AppController.getContext(), RefreshLocationService.class);
            }
            // From Android O on, a background start must use startForegroundService, and the
            // started service must then call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppController.getContext().startForegroundService(service);
            }
            else {
                AppController.getContext().startService(service);
            }
        }
    }
}
