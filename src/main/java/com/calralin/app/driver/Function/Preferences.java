/*
 * Settings screen built on the platform preference activity. On creation it reads the driver's
 * stored id, mobile number, first and last name, national and smart codes and fleet type from the
 * default shared preferences, each falling back to an empty string when its key is absent.
 */
package com.calralin.app.driver.Function;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String driverID = pref.getString("driverID", "");
        String phone    = pref.getString("mobileNumber", "");
        String name     = pref.getString("name", "");
        String lastname = pref.getString("lastName", "");
        String nationalCode = pref.getString("nationalCode", "");
        String smartCode = pref.getString("smartCode", "");
        String fleetType = pref.getString("fleet_type", "");
    }
}
