/*
 * Shows the driver whether a tender for a load was won, chosen by the boolean "isWin" intent
 * extra, which onCreate reads before initialize builds the screen. A win shows the check icon and
 * a button that opens LoadInfoActivity for the "load_id" extra as the driver's own load. A loss
 * shows the cancel icon and a button to MainActivity. The driver id is read from default shared
 * preferences under "driverId", with 0 when absent.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calralin.app.driver.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TenderResultActivity extends AppCompatActivity
{

    SharedPreferences preferences;
    ImageView imgStatus;
    TextView txtMessage;
    /**
     * Starts false, so a missing "isWin" extra shows the losing screen.
     */
    private boolean isWin=false;
    int driver_id,load_id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_result);
        // Must be read before initialize, which branches on it to pick the icon, text and visible
        // button.
        isWin=getIntent().getBooleanExtra("isWin",false);
        initialize();
    }

    private void initialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btn_get_load_info=findViewById(R.id.btn_get_load_info);
        btn_go_home_result=findViewById(R.id.btn_go_home_result);
        preferences= PreferenceManager.getDefaultSharedPreferences(TenderResultActivity.this);
        driver_id = preferences.getInt("driverId", 0);
        // A missing extra gives 0, and that 0 is still passed on to LoadInfoActivity.
        load_id=getIntent().getIntExtra("load_id",0);
        imgStatus=findViewById(R.id.imgStatuse);
        txtMessage=findViewById(R.id.txtMessage);
        // Exactly one of the two buttons is left visible, so only one of the listeners set below
        // can be reached.
        if (isWin)
        {
            btn_get_load_info.setVisibility(View.VISIBLE);
            btn_go_home_result.setVisibility(View.GONE);
            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
            txtMessage.setText("تبریک!شما در مناقصه برنده شدید.");
        }else
        {
            btn_get_load_info.setVisibility(View.GONE);
            btn_go_home_result.setVisibility(View.VISIBLE);
            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
            txtMessage.setText("متأسفیم!شما در مناقصه برنده نشدید.");
        }

        btn_get_load_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(TenderResultActivity.this, LoadInfoActivity.class);
                intent.putExtra("load_id",load_id);
                // The won load is now the driver's own.
                intent.putExtra("loadType","MY_LOAD");
                startActivity(intent);
            }
        });

        btn_go_home_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // No intent flags are set and this activity is not finished, so it stays on the
                // back stack under MainActivity.
                Intent intent =new Intent(TenderResultActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Assigned in initialize; where a field is declared in the class does not affect its use in
     * methods above it.
     */
    private Button btn_get_load_info,btn_go_home_result;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
