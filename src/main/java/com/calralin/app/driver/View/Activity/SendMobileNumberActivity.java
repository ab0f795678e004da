/*
 * Collects the driver's mobile number, checks its form on the device and asks the server to send
 * an activation code to it. A number that passes the check is posted through the shared Volley
 * queue. When the reply's "result" is 1, CodeActivity opens with the number in "mobileNumber" and
 * this screen finishes. Otherwise the server's message or a generic error toast is shown and the
 * form stays.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.R;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Number entry: asks the server to send an activation code to a mobile number (09 and nine digits)
 * and opens CodeActivity for it.
 */
public class SendMobileNumberActivity extends AppCompatActivity {

    EditText edtMobileNumber;
    LoadingDialog loadingDialog;
    private CustomToast customToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mobile_number);
        customToast = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("لطفا صبر کنید ...");
        loadingDialog.setCancelable(false);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        // CodeActivity hands back the number that the driver wants to change.
        edtMobileNumber.setText(getIntent().getStringExtra("WrongMobileNumber"));
        Button btnSendMobileNumber = findViewById(R.id.btnSendMobileNumber);
        btnSendMobileNumber.setOnClickListener(v -> {
            String mobileNumber = edtMobileNumber.getText().toString().trim();
            // The whole string must fit: "09123456789" passes with 11 digits, while "9123456789"
            // or "+989123456789" fail.
            if (!mobileNumber.matches("09[0-9]{9}")) {
                customToast.makeText("لطفا شماره موبایل را درست وارد کنید", Toast.LENGTH_SHORT, CustomToast.WARNING);
            } else {
                sendMobileNumber(mobileNumber);
            }
        });
    }

    private void sendMobileNumber(final String mobileNumber) {
        // The dialog can't be cancelled, so further taps are blocked until the reply or error
        // dismisses it.
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/sendActivationCodeForDriver");
        JSONObject postData = new JSONObject();
        try {
            postData.put("mobileNumber", mobileNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = response -> {
            // Dismissed before the reply is read, so it closes even when parsing fails.
            loadingDialog.dismiss();
            try {
                if (response.getInt("result") == 1) {
                    Intent intent = new Intent(this, CodeActivity.class);
                    intent.putExtra("mobileNumber", mobileNumber);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack once the code has been
                    // sent.
                    finish();
                } else {
                    customToast.makeText(response.getString("message"), Toast.LENGTH_SHORT, CustomToast.WARNING);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
        Response.ErrorListener errorListener = error -> {
            loadingDialog.dismiss();
            customToast.makeText("خطا دوباره تلاش کنید", Toast.LENGTH_SHORT, CustomToast.DANGER);
        };
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, server.getUrl(), postData, listener, errorListener));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for Calligraphy fonts, as the other screens do.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
