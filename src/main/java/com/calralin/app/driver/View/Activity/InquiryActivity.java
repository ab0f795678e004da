/*
 * Lets a driver see and submit a price proposal for one load, identified by the intent's load id.
 * onCreate reads the driver id from default shared preferences and the load id and proposed price
 * from the intent. It then GETs the load's inquiries, and that response shows the driver's own
 * earlier price and picks the screen state from remainingTimeStatus. The "start" state runs a
 * countdown that closes the activity when it ends. Submitting POSTs the price and then fetches the
 * inquiries again, and both requests go through the AppController queue.
 */
package com.calralin.app.driver.View.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.R;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;
import com.calralin.app.driver.utility.ThousandsSeparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InquiryActivity extends AppCompatActivity {
    /**
     * Result code the store endpoint returns for an accepted inquiry; any other value makes the
     * server's message field appear as a warning.
     */
    final int SUCCESS = 1;

    EditText etInquiry;
    Button btnAddInquiry;
    CardView cvYourPrice;
    LoadingDialog loadingDialog;
    SharedPreferences preferences;
    String mobileNumber;
    AppController appController;
    private TextView txt_list_title,txt_remaining_time, txt_filter_price;
    private TextView txtPrice;
    private CustomToast customToast;
    CountDownTimer countDownTimer;

    LinearLayout linear_remaining_time;
    LinearLayout linear_price_suggestion;

    /**
     * driver_id falls back to 0 and load_id to 0 when the preference or extra is absent, so
     * requests still go out with those values.
     */
    int driver_id;
    int load_id;
    /**
     * Holds the price from the last inquiry in the list whose driver_id matches this driver; if
     * several match, the later one wins.
     */
    int myPrice;
    int proposedPriceForDriver;
    int price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        customToast = new CustomToast(this);
        // initialize must run before the fetch, because the fetch shows loadingDialog and fills
        // views that initialize creates.
        initialize();
        appController = (AppController) getApplicationContext();
        requestInquiriesOfLoad(driver_id);
    }

    @Override
    protected void onResume() {
        // Registers this screen with the application object each time it comes to the foreground.
        appController.setCurrentActivity(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from showing a toast and calling finish after the
        // activity is already destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null; the exception is only printed, so setup continues
        // without the Up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        driver_id = preferences.getInt("driverId",0);
        mobileNumber = preferences.getString("mobileNumber", "");

        Intent intent = getIntent();
        load_id = intent.getIntExtra("load_id",0);
        proposedPriceForDriver = intent.getIntExtra("proposedPriceForDriver",0);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);

        cvYourPrice = findViewById(R.id.cvYourPrice);
        linear_remaining_time = findViewById(R.id.linear_remaining_time);
        linear_price_suggestion = findViewById(R.id.linear_price_suggestion);
        etInquiry = findViewById(R.id.etInquiry);
        txt_remaining_time = findViewById(R.id.txt_remaining_time);
        txt_list_title = findViewById(R.id.txt_list_title);
        txt_filter_price = findViewById(R.id.txt_filter_price);
        txtPrice = findViewById(R.id.txtPrice);
        btnAddInquiry = findViewById(R.id.btnAddInquiry);

        // %,d groups digits with the default locale's separator, so 1500000 is shown as 1,500,000.
        txt_filter_price.setText("قیمت صافی: " + String.format("%,d",proposedPriceForDriver )+ " تومان");

        // The input gets thousands separators as the user types, which is why the click handler
        // strips commas before parsing.
        ThousandsSeparator.thousandsSeparator(etInquiry);

        btnAddInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty and only triggers a warning toast, with no
                // request sent.
                if ( etInquiry.getText().toString().trim().equals("")  ){
                    customToast.makeText("لطفا قیمت را وارد نمایید",Toast.LENGTH_SHORT,CustomToast.WARNING);
                }else {
                    // For example, "1,250,000" becomes "1250000" and parses to 1250000.
                    price = Integer.parseInt(etInquiry.getText().toString().trim().replace(",",""));


                    storeInquiryToLoad(driver_id, load_id, price, InquiryActivity.this);
                    // The title changes as soon as the request is queued, before the server has
                    // answered.
                    txt_list_title.setText("لیست قیمت های پیشنهادی");
                }
            }
        });



    }

    public void storeInquiryToLoad(int driver_id, int load_id, int price, Context context) {
        // A separate blocking ProgressDialog is used here, so it can be shown while the list
        // refresh shows loadingDialog.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("لطفا صبر کنید...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/driver/storeInquiryToLoad");

        JSONObject params = new JSONObject();
        try {
            params.put("driver_id", driver_id);
            params.put("load_id", load_id);
            params.put("price", price);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The list is refetched before the result is read, so the screen refreshes
                    // whether the server accepted the price or not.
                    requestInquiriesOfLoad(driver_id);

                    int result = response.getInt("result");
                    switch (result) {
                        case SUCCESS:
                            customToast.makeText("درخواست شما ثبت شد.منتظر اعلام نتیجه باشید...", Toast.LENGTH_LONG);
                            break;
                        default:
                            final String messageError = response.getString("message");
                            customToast.makeText(messageError, Toast.LENGTH_LONG, CustomToast.WARNING);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed outside the try, so the dialog closes even when the response lacks the
                // expected fields.
                progressDialog.dismiss();
            }
        };
        // Any network or HTTP error only shows a generic error toast; nothing is retried
        // automatically.
        Response.ErrorListener errorListener = (VolleyError error) -> {
            customToast.makeText("خطا لطفا دوباره تلاش کنید", Toast.LENGTH_SHORT, CustomToast.DANGER);
            progressDialog.dismiss();
        };


        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), params, listener, errorListener);
        // A 30-second timeout with zero retries means a slow POST is not resent, so one click
        // never stores the price twice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Restarts the countdown from remainingTime seconds, replacing any timer that is already
     * running.
     */
    private void timer( int remainingTime) {
        try {
            // On the first call the field is still null; the exception is caught and printed, so a
            // new timer is still created.
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        countDownTimer = new CountDownTimer(remainingTime *1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds ;
                long minutes ;
                // Splits the remaining milliseconds into whole minutes and leftover seconds, for
                // example 125000 gives 2 minutes and (125000 − 120000) / 1000 = 5 seconds.
                minutes = (millisUntilFinished / (60 * 1000)) ;
                seconds = (millisUntilFinished - (60 * 1000 * minutes)) / 1000 ;
                // Each part gets a leading zero when below 10, so the example above reads 02:05,
                // while 754000 reads 12:34.
                if (minutes<10){
                    if (seconds<10){
                        txt_remaining_time.setText("0"+minutes + ":" + "0"+seconds + "");
                    }else{
                        txt_remaining_time.setText("0"+minutes + ":" + seconds + "");
                    }

                }else {
                    if (seconds<10){
                        txt_remaining_time.setText(minutes + ":" + "0"+seconds + "");
                    }else{
                        txt_remaining_time.setText(minutes + ":" + seconds + "");
                    }

                }

            }
            @Override
            public void onFinish() {
                // When the countdown reaches zero the driver is told that the proposal time is
                // over and the screen closes.
                customToast.makeText("زمان پیشنهاد قیمت به پایان رسیده است!", Toast.LENGTH_LONG, CustomToast.DANGER);
                finish();
            }
        }.start();

    }

    /**
     * Inquiries are matched against the activity's driver_id field, and the load comes from
     * load_id rather than from a parameter.
     */
    private void requestInquiriesOfLoad(int driver_id){
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/driver/requestInquiriesOfLoad/" + load_id );

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                try {

                    JSONArray inquiries = response.getJSONArray("inquiries");
                    // Every inquiry is scanned; the "your price" card stays hidden unless one
                    // belongs to this driver.
                    for (int x = 0; x < inquiries.length(); x++) {
                        JSONObject inquirie = (JSONObject) inquiries.get(x);
                        if (inquirie.getInt("driver_id") == InquiryActivity.this.driver_id){
                            myPrice = inquirie.getInt("price");
                            cvYourPrice.setVisibility(View.VISIBLE);
                            txtPrice.setText( ""  + String.format("%,d",myPrice) );
                        }
                    }

                    // Three states are handled: "noStart" hides the timer, "start" shows it and
                    // starts the countdown, and "finish" hides both the input area and the timer.
                    // Any other value leaves the views as they are.
                    if (response.getString("remainingTimeStatus").equals("noStart")){
                        linear_remaining_time.setVisibility(View.GONE);
                        txt_list_title.setText("قیمت پیشنهادی خود را وارد کنید. ");

                    }else if (response.getString("remainingTimeStatus").equals("start")){
                        // Each refresh in the "start" state calls timer again, which replaces the
                        // running countdown with the server's latest remaining time.
                        timer(response.getInt("remainingTime"));
                        linear_remaining_time.setVisibility(View.VISIBLE);
                        txt_list_title.setText("لیست قیمت های پیشنهادی");
                    }else if (response.getString("remainingTimeStatus").equals("finish")){
                        linear_price_suggestion.setVisibility(View.GONE);
                        linear_remaining_time.setVisibility(View.GONE);
                        txt_list_title.setText("زمان پیشنهاد قیمت تمام شده است.");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Dismissed after parsing whatever the outcome, because JSON errors are caught
                // above.
                loadingDialog.dismiss();

            }
        };
        // Fetch failures only close the loading dialog, leaving the previous screen state
        // unchanged and showing no message.
        Response.ErrorListener errorListener = (VolleyError error) -> {
            loadingDialog.dismiss();
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, listener, errorListener);

        AppController.getInstance().addToRequestQueue(request);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its custom fonts to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up button closes this screen instead of navigating to a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
