package com.calralin.app.driver.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: a driver who is signed in goes to the loads, anyone else to the number entry.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int driverId = PreferenceManager.getDefaultSharedPreferences(this).getInt("driverId", 0);
        startActivity(new Intent(this, driverId != 0 ? MainActivity.class : SendMobileNumberActivity.class));
        finish();
    }
}
