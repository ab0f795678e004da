/*
 * Shows one load's details to a driver and lets the driver move the load through its status steps,
 * cancel it, offer a price, leave a comment or open the signature screen. initialize binds views,
 * reads the load id and load type from the intent and the driver from default preferences, and
 * wires the click handlers. Every onResume calls requestLoadInfo, whose GET response goes to
 * setLoadInfo; that method fills the views, stores the load's status and bearing id in fields, and
 * shows or hides the action controls. changeStatus and cancelLoad POST to the server and use those
 * stored fields: a successful status change fetches the details again, and a successful cancel
 * closes the screen. The price offer goes through ApiDriver, which reports back through
 * onReceiveSuggestionPriceDriver.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calralin.app.driver.Api.ApiDriver;
import com.calralin.app.driver.Function.Interfaces.InterfaceDriver;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.controller.ViewLoading;
import com.calralin.app.driver.Function.models.ModelInfoDriver;
import com.calralin.app.driver.R;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the click listener for the two relative layouts, and as the InterfaceDriver callback
 * that ApiDriver uses, since ApiDriver is built with this activity.
 */
public class LoadInfoActivity extends AppCompatActivity implements View.OnClickListener,InterfaceDriver {

    FloatingActionButton fab_origin_location;
    LinearLayout bearingInfo;
    ImageView imgLoadPic;
    TextView txtBearingTitle, txtBearingPhoneNumber, txtBearingMobileNumber, txtTitle, txtWidth, txtLength, txtHeight;
    TextView txtSuggestedPrice, txtWeight, txtFromToCity, txtSenderMobileNumber;
    TextView txtLoadingDate, txtDischargeTime, txtFleet, txtLoadMode, txtDescription;
    Button btnChangeStatusToOnLoading , btnChangeTheStatusToCarriage ;
    LoadingDialog loadingDialog;
    Intent thisActivityIntent;
    /**
     * Static, so it holds the id from the most recent initialize call across instances; it is 0
     * when the intent carries no "load_id" extra, and every request URL or body here uses it.
     */
    public static int load_id;
    LinearLayout linearCancelLoad ,linearLayoutGetSignatureFromReceiver;
    ConstraintLayout constraintCancleLoad;
    RelativeLayout relative_comment, relative_I_Ready ;
    SharedPreferences preferences;
    /**
     * driverId comes from preferences and defaults to 0; bearing_id stays 0 until a response
     * reaches setLoadInfo, and cancelLoad sends whatever value it holds.
     */
    int driverId, bearing_id;
    String loadType ;
    /**
     * Last load status read by setLoadInfo; both status buttons pass it to changeStatus, so it is
     * 0 until the first successful load response.
     */
    int status;
    private String driverName;
    ApiDriver apiDriver;
    private CustomToast customToast ;
    private ViewLoading viewLoading ;
    Intent intent ;
    /**
     * Compared with the integer "result" field of every server response handled here.
     */
    final int SUCCESS =  1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_info);
        customToast = new CustomToast(this);
        // ApiDriver and ViewLoading are created after initialize, which is fine because only click
        // handlers that run later use them.
        initialize();
        apiDriver = new ApiDriver(this);
        viewLoading = new ViewLoading(this);
    }

    private void initialize() {
        setSupportActionBar(findViewById(R.id.toolbar));
        try {
            // Without a toolbar getSupportActionBar returns null; the exception is caught and
            // logged so the screen still opens without an up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        thisActivityIntent = getIntent();
        load_id = thisActivityIntent.getIntExtra("load_id", 0);
        // Checked once below; "NEW_LOAD" hides the cancel section before any server data arrives.
        loadType = thisActivityIntent.getStringExtra("loadType");

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        driverId = preferences.getInt("driverId", 0);
        driverName = preferences.getString("driverName", "بدون نام");

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("درحال دریافت اطلاعات...");
        // Not cancelable, so it stays up until a response or error listener dismisses it.
        loadingDialog.setCancelable(false);

        imgLoadPic = findViewById(R.id.imgLoadPic);
        fab_origin_location = findViewById(R.id.fab_origin_location);

        linearCancelLoad = findViewById(R.id.linearCancelLoad);
        constraintCancleLoad = findViewById(R.id.constraintCancleLoad);

        bearingInfo = findViewById(R.id.bearingInfo);

        txtBearingPhoneNumber = findViewById(R.id.txtBearingPhoneNumber);
        txtBearingMobileNumber = findViewById(R.id.txtBearingMobileNumber);
        txtBearingTitle = findViewById(R.id.txtBearingTitle);

        txtTitle = findViewById(R.id.txtTitle);
        txtWeight = findViewById(R.id.txtWeight);
        txtWidth = findViewById(R.id.txtWidth);
        txtSenderMobileNumber = findViewById(R.id.txtSenderMobileNumber);
        txtLength = findViewById(R.id.txtLength);
        txtHeight = findViewById(R.id.txtHeight);
        txtLoadingDate = findViewById(R.id.txtLoadingDate);
        txtDischargeTime = findViewById(R.id.txtDischargeTime);

        txtFleet = findViewById(R.id.txtFleet);
        txtSuggestedPrice = findViewById(R.id.txt_Suggested_Price);
        txtLoadMode = findViewById(R.id.txtLoadMode);
        txtDescription = findViewById(R.id.txtDescription);
        txtFromToCity = findViewById(R.id.txtFromToCity);
        linearLayoutGetSignatureFromReceiver = findViewById(R.id.linearLayoutGetSignatureFromReceiver);

        btnChangeStatusToOnLoading = findViewById(R.id.btnChangeStatusToOnLoading);
        btnChangeTheStatusToCarriage = findViewById(R.id.btnChangeTheStatusToCarriage);

        // Cancelling needs confirmation: only the positive button calls cancelLoad, and the null
        // negative listener just closes the dialog.
        linearCancelLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(LoadInfoActivity.this)
                        .setMessage("آیا برای لغو بار اطمینان دارید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelLoad();
                            }
                        }).setNegativeButton("خیر", null).show();
            }
        });

        if (loadType.equals("NEW_LOAD")) {
            constraintCancleLoad.setVisibility(View.GONE);
        }

        // Both buttons run the same code, because changeStatus picks its endpoint from the stored
        // status and not from which button was pressed.
        btnChangeStatusToOnLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus(status);
            }
        });
        btnChangeTheStatusToCarriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus(status);
            }
        });

        // Opens the signature screen with no extras.
        linearLayoutGetSignatureFromReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoadInfoActivity.this, DrawSignActivity.class));
            }
        });


        relative_comment = findViewById(R.id.relative_comment);
        relative_I_Ready = findViewById(R.id.relative_I_Ready);
        // Both layouts route to this activity's onClick, which tells them apart by view id.
        relative_I_Ready.setOnClickListener(this);
        relative_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.relative_I_Ready:
                this.IReadyDialog(this);
                break;
            case  R.id.relative_comment:
                intent = new Intent(this, CommentActivity.class);
                // The id is sent as text; load_id 42 becomes "42", paired with model "load".
                intent.putExtra("fk", "" + load_id);
                intent.putExtra("model","load");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The details are fetched on every resume, including the first start and returns from the
        // comment or signature screens, so the status and buttons show the server's current state.
        requestLoadInfo();
    }


    /**
     * The context is cast to LoadInfoActivity to get its inflater, so only this activity may be
     * passed in.
     */
    private void IReadyDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((LoadInfoActivity)context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.i_ready_and_send_mony , null);
        builder.setView(dialogView);
        Button btnDialogSend = dialogView.findViewById(R.id.btnSaveSuggestion_I_Ready);
        Button btnDialogDismiss = dialogView.findViewById(R.id.btnSaveSuggestion_I_Ready_Close);
        final TextView etSuggestedPrice = dialogView.findViewById(R.id.etSuggestedPrice_I_Ready);
        // Starts the field with the price currently shown on the screen.
        etSuggestedPrice.setText((txtSuggestedPrice.getText()) +"");
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own edges show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnDialogDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input shows a toast and keeps the dialog open.
                if (etSuggestedPrice.getText().toString().trim().length() == 0){
                    Toast.makeText(LoadInfoActivity.this, "لطفا قیمت پیشنهادی خود را وارد کنید", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        viewLoading.show();
                        // parseInt does not trim, so " 500" or a number above Integer.MAX_VALUE
                        // throws; the catch below then closes the loader and shows the exception
                        // message, and the dialog stays open.
                        int totalPrice = Integer.parseInt(etSuggestedPrice.getText().toString());
                        // The reply comes back later through onReceiveSuggestionPriceDriver, which
                        // closes viewLoading; the dialog is dismissed as soon as the request is
                        // handed off.
                        apiDriver.suggestionPriceDriver(LoadInfoActivity.this, load_id, "driver", driverId, totalPrice);
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        viewLoading.close();
                        customToast.makeText(e.getMessage(), 3000, CustomToast.DANGER);
                    }
                }
            }
        });
    }


    private void requestLoadInfo() {
        loadingDialog.show();
        Server server = new Server();
        // The path ends with the load id, so load 42 requests api/v1/customer/requestLoadInfo/42.
        server.setUrl("api/v1/customer/requestLoadInfo/" + load_id);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject loadInfoObj) {
                try {
                    int result = loadInfoObj.getInt("result");
                    // Any other result shows the server's "message" text and leaves the views as
                    // they were.
                    if (result == SUCCESS) {
                        setLoadInfo(loadInfoObj);
                    } else {
                        String message = loadInfoObj.getString("message");
                        Toast.makeText(LoadInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a JSONException, so the loader always closes
                // once a response arrives.
                loadingDialog.dismiss();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoadInfoActivity.this, "خطا در نمایش اطلاعات", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, listener, errorListener);
        // 30000 ms for the first attempt and up to five retries; Volley adds timeout × multiplier
        // on each retry, so with 1.0 the timeout doubles from 30 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 5, 1.0f));
        // Queued on the application-wide Volley queue that AppController provides.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reads the nested "loadInfo", "bearing" and "path" objects. A missing key throws
     * JSONException, which is caught at the end, so views and fields set before the failing key,
     * such as status, keep their new values and the rest stay unchanged.
     */
    private void setLoadInfo(JSONObject loadInfoObj) {
        JSONObject loadInfo, bearing, path;
        String bearingTitle, fromCity, toCity, bearingPhoneNumber, FCM_token, bearingMobileNumber, title, dischargeTime, fleet, loadMode, description;
        String loadingDate, loadPic, senderMobileNumber;
        int suggestedPrice, weight, height, width, length, numOfTrucks;
        final Object  finalOrigin_latitude, finalOrigin_longitude;

        try {
            loadInfo = loadInfoObj.getJSONObject("loadInfo");
            bearing = loadInfoObj.getJSONObject("bearing");
            FCM_token = bearing.getString("FCM_token");

            // The bearing's token is saved under "FCM_token" in default preferences, where other
            // code reading that key will see it.
            preferences.edit().putString("FCM_token",FCM_token).apply();
            path = loadInfoObj.getJSONObject("path");
            fromCity = path.getString("from");
            toCity = path.getString("to");
            title = loadInfo.getString("title");
            suggestedPrice = loadInfo.getInt("suggestedPrice");
            weight = loadInfo.getInt("weight");
            // Assigned to the field, not a local, because the buttons and changeStatus rely on it.
            status = loadInfo.getInt("status");
            width = loadInfo.getInt("width");
            length = loadInfo.getInt("length");
            height = loadInfo.getInt("height");
            Object inspect;
            Double origin_latitude = 0.0 , origin_longitude = 0.0;
            // get throws if the key is absent, so both coordinate keys must exist; each coordinate
            // stays 0.0 unless its raw value is non-null and its text is not "null".
            inspect = loadInfo.get("origin_latitude");
            if (inspect != null){
                if (inspect.toString() != "null"){
                    origin_latitude = loadInfo.getDouble("origin_latitude");
                }
            }
            // Copied into final variables so the map button's click listener below can capture
            // them.
            finalOrigin_latitude = origin_latitude;
            inspect = loadInfo.get("origin_longitude");
            if (inspect != null ){
                if (inspect.toString() != "null"){
                    origin_longitude = loadInfo.getDouble("origin_longitude");
                }
            }
            finalOrigin_longitude = origin_longitude;
            loadPic = loadInfo.getString("loadPic");
            loadingDate = loadInfo.getString("loadingDate");
            dischargeTime = loadInfo.getString("dischargeTime");
            bearing_id = loadInfo.getInt("bearing_id");

            fleet = loadInfo.getString("fleet");
            senderMobileNumber = loadInfo.getString("senderMobileNumber");

            String fleetParentTitle = loadInfo.getString("fleetParentTitle");
            numOfTrucks = loadInfo.getInt("numOfTrucks");

            loadMode = loadInfo.getString("loadMode");
            description = loadInfo.getString("description");

            // getString returns the text "null" for a JSON null, which is swapped for a
            // placeholder description.
            if(description.equals("null")) {
                description = "بدون توضیحات";
            }

            // A 0.0, 0.0 pair is treated as no origin and hides the map button.
            if(origin_latitude == 0.0 && origin_longitude == 0.0){
                fab_origin_location.setVisibility(View.GONE);
            }

            txtTitle.setText(title);

        // Above status 5 the whole cancel container is hidden, whatever the load type.
        if(status > 5){
            constraintCancleLoad.setVisibility(View.GONE);
        }

            bearingInfo.setVisibility(View.VISIBLE);
            fab_origin_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri.Builder b = new Uri.Builder()
                            .scheme("https").authority("www.google.com").appendPath("maps").appendPath("dir").appendPath("").appendQueryParameter("api", "1")
                            .appendQueryParameter("destination", finalOrigin_latitude +","+ finalOrigin_longitude);
                    Intent i = new Intent(Intent.ACTION_VIEW, b.build());
                    startActivity(i);
                }
            });
            // Status 5 shows cancel and the on-loading button, 6 the carriage button, 7 the
            // signature section, and 8 hides all three. Each step hides the one before it.
            if(status == 5){
                linearCancelLoad.setVisibility(View.VISIBLE);
                btnChangeStatusToOnLoading.setVisibility(View.VISIBLE);
            } else if (status == 6){
                btnChangeStatusToOnLoading.setVisibility(View.GONE);
                btnChangeTheStatusToCarriage.setVisibility(View.VISIBLE);
            } else if (status == 7){
                btnChangeTheStatusToCarriage.setVisibility(View.GONE);
                linearLayoutGetSignatureFromReceiver.setVisibility(View.VISIBLE);
            } else if (status == 8){
                linearLayoutGetSignatureFromReceiver.setVisibility(View.GONE);
                btnChangeTheStatusToCarriage.setVisibility(View.GONE);
                btnChangeStatusToOnLoading.setVisibility(View.GONE);
            }
            // Status 5 or 6 shows the map button even when the origin was 0.0, 0.0 and it was
            // hidden above; the destination is then "0.0,0.0".
            if(status > 4 && status < 7){
                fab_origin_location.setVisibility(View.VISIBLE);
            }

            // The same "bearing" object read earlier for the token, now read for its contact
            // fields.
            bearing = loadInfoObj.getJSONObject("bearing");
            bearingTitle = bearing.getString("title");
            bearingPhoneNumber = bearing.getString("phoneNumber");
            bearingMobileNumber = bearing.getString("mobileNumber");

            txtSuggestedPrice.setText("" + suggestedPrice);
            txtBearingTitle.setText(bearingTitle);
            txtBearingPhoneNumber.setText(bearingPhoneNumber);
            txtBearingMobileNumber.setText(bearingMobileNumber);
            txtWeight.setText("" + weight);
            txtWidth.setText("" + width);
            txtLength.setText("" + length);
            txtHeight.setText("" + height);
            txtLoadingDate.setText(loadingDate);
            txtDischargeTime.setText("" + dischargeTime);
            // Joins the truck count, a fixed word, the parent fleet title, " > " and the fleet
            // name; for 2 trucks the text starts with "2 ".
            txtFleet.setText(numOfTrucks + " دستگاه " + fleetParentTitle + " > " + fleet);
            txtLoadMode.setText(loadMode);
            txtDescription.setText(description);
            txtFromToCity.setText("از " + fromCity + " به " + toCity);
            txtSenderMobileNumber.setText(senderMobileNumber);

            // The picture path goes through Server.setUrl in the same way as API paths; the
            // no_image placeholder shows while loading.
            Server server = new Server();
            server.setUrl(loadPic);
            Picasso.get().load(server.getUrl()).placeholder(R.drawable.no_image).into(imgLoadPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parameter hides the status field. Status 5 selects the on-loading endpoint, 6 the
     * carriage endpoint and 7 the discharge endpoint; no other value sets a URL here.
     */
    private void changeStatus(int status) {
        loadingDialog.show();
        Server server = new Server();
        if (status == 5) {
            server.setUrl("api/v1/driver/changeStatusToOnLoading");
        }
        if (status == 6) {
            server.setUrl("api/v1/driver/changeTheStatusToCarriage");
        }
        if (status == 7) {
            server.setUrl("api/v1/driver/changeTheStatusToDischarge");
        }
        // The body carries only load_id and driver_id; the server side decides the new status from
        // the endpoint.
        JSONObject js = new JSONObject();
        try {
            js.put("load_id", load_id);
            js.put("driver_id", driverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the loader closes even if the response lacks
                // "result".
                loadingDialog.dismiss();
                Log.d("mk", "onResponse: "+response);
                try {
                    int result = response.getInt("result");
                    if (result == SUCCESS) {
                        // A discharged load is no longer active.
                        if (status == 7) {
                            preferences.edit().putBoolean("HAS_LOAD", false).apply();
                        }
                        // The details are fetched again so setLoadInfo stores the new status and
                        // switches the buttons; a non-success result only closes the loader.
                        requestLoadInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Toast.makeText(LoadInfoActivity.this, "خطا دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        };
        // No retry policy is set here, so the queue's default applies, unlike the 30 s policy in
        // requestLoadInfo.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), js, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts status 4 for this load to the bearing endpoint; on success it shows a notice and
     * closes the screen, and a non-success result only closes the loader.
     */
    private void cancelLoad() {
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/bearing/changeLoadStatus");
        JSONObject js = new JSONObject();
        try {
            js.put("status", 4);
            js.put("load_id", load_id);
            // Set by the last successful setLoadInfo; 0 if no details have loaded yet.
            js.put("bearing_id", bearing_id);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDialog.dismiss();
                try {
                    int result = response.getInt("result");
                    if (result == SUCCESS) {
                        customToast.makeText( "بار لغو شد.", Toast.LENGTH_SHORT );
                       finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                customToast.makeText( "خطا دوباره تلاش کنید", Toast.LENGTH_SHORT , CustomToast.DANGER);
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), js, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy's fonts apply to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Left empty; this screen asks ApiDriver only for price suggestions.
     */
    @Override
    public void onReceiveInfoDriver(boolean status, ModelInfoDriver modelInfoDriver, String message) {

    }

    @Override
    public void onReceiveSuggestionPriceDriver(boolean status, String message) {
        // Closes the loader that IReadyDialog opened; success and failure both just show the
        // server's message.
        viewLoading.close();
        if (!status) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onResponseRequestDriverStatus(boolean status, int driverOnlineStatus, String message) {

    }
}
