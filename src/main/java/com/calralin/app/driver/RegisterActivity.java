/*
 * Collects a new driver's name, last name, national code, smart code and fleet, and registers them
 * for the number handed in by the previous screen. Each tap on the fleet field downloads the full
 * fleet list into the static arrayOfFleetsList. setFleetsListInfo then filters it by parent to
 * refill the shared fleetModels list behind the adapter, and setFleet_id records the final choice
 * and hides the list. Registration is refused until every field is filled and fleet_id is
 * non-zero. On success, the returned driver id and the number go into the default shared
 * preferences, which the launcher checks, and MainActivity opens.
 */
package com.calralin.app.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.adapters.FleetsListAdapter;
import com.calralin.app.driver.Function.models.FleetModel;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration of a new driver, whose number CodeActivity passes in "mobileNumber". The fleet is
 * picked from the two-level list; the statics serve FleetsListAdapter and ProfileActivity.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged then redraws it.
     */
    public static List<FleetModel> fleetModels = new ArrayList<>();
    public static TextView txtFleetTitle;
    public static ImageView imgFleetPic;
    /**
     * The whole flat fleet array from the last download, where each item names its parent through
     * "parent_id"; null until a download succeeds.
     */
    static JSONArray arrayOfFleetsList;
    static FleetsListAdapter fleetsListAdapter;
    static LinearLayout fleetsList;
    /**
     * 0 means no fleet picked yet, which register relies on to block submission; onCreate resets
     * it because the static outlives the activity.
     */
    static int fleet_id;
    EditText edtName, edtLastName, edtNationalCode, edtSmartCode;
    LoadingDialog loadingDialog;
    String mobileNumber;
    private CustomToast customToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        customToast = new CustomToast(this);
        // Null if the extra is missing.
        mobileNumber = getIntent().getStringExtra("mobileNumber");
        fleet_id = 0;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);
        edtName = findViewById(R.id.edtName);
        edtLastName = findViewById(R.id.edtLastName);
        edtNationalCode = findViewById(R.id.edtNationalCode);
        edtSmartCode = findViewById(R.id.edtSmartCode);
        txtFleetTitle = findViewById(R.id.txtFleetTitle);
        imgFleetPic = findViewById(R.id.imgFleetPic);
        fleetsList = findViewById(R.id.fleetsList);
        // The adapter is rebuilt over the static list each time the activity is created, so the
        // static methods below notify the current screen's adapter.
        fleetsListAdapter = new FleetsListAdapter(this, fleetModels);
        ((RecyclerView) findViewById(R.id.rcFleetsList)).setAdapter(fleetsListAdapter);
        // Each tap downloads the list again and starts over at the top level.
        findViewById(R.id.selectedFleet).setOnClickListener(v -> requestAllFleetsList());
        findViewById(R.id.btnRegister).setOnClickListener(v -> register());
    }

    /**
     * Lists the fleets whose parent is parent_id; 0 gives the top level.
     */
    public static void setFleetsListInfo(int parent_id) {
        try {
            // Cleared first so the list shows only the level being asked for.
            fleetModels.clear();
            for (int i = 0; i < arrayOfFleetsList.length(); i++) {
                JSONObject object = arrayOfFleetsList.getJSONObject(i);
                // Example: with items {id 3, parent 0} and {id 7, parent 3}, a call with 0 shows
                // only fleet 3, and a call with 3 then shows only fleet 7.
                if (object.getInt("parent_id") == parent_id) {
                    fleetModels.add(new FleetModel(object.getInt("id"), parent_id, object.getString("title"), object.getString("pic"), "registerActivity"));
                }
            }
        } catch (JSONException e) {
            // A bad item stops the loop, leaving only the items read before it; the adapter is
            // still notified below.
            e.printStackTrace();
        }
        // Runs even after a JSON error, so the view always matches fleetModels.
        fleetsListAdapter.notifyDataSetChanged();
    }

    /**
     * A child fleet was picked: keep it and close the list.
     */
    public static void setFleet_id(int id) {
        fleet_id = id;
        fleetsList.setVisibility(View.GONE);
    }

    private void requestAllFleetsList() {
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/customer/requestAllFleetsList");
        Response.Listener<JSONObject> listener = response -> {
            try {
                arrayOfFleetsList = response.getJSONArray("fleets");
                // Starts at the top level, whose items have parent_id 0.
                setFleetsListInfo(0);
                fleetsList.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Dismissed on both paths, including a reply without "fleets".
            loadingDialog.dismiss();
        };
        Response.ErrorListener errorListener = error -> {
            loadingDialog.dismiss();
            customToast.makeText("خطا در دریافت اطلاعات.", Toast.LENGTH_LONG, CustomToast.DANGER);
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, listener, errorListener);
        // 20 s timeout with zero retries, so a slow reply fails once instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void register() {
        String name = edtName.getText().toString().trim();
        String lastName = edtLastName.getText().toString().trim();
        String nationalCode = edtNationalCode.getText().toString().trim();
        String smartCode = edtSmartCode.getText().toString().trim();
        // The fields were trimmed above, so a field of only spaces counts as empty; fleet_id 0
        // means no fleet was chosen.
        if (name.isEmpty() || lastName.isEmpty() || nationalCode.isEmpty() || smartCode.isEmpty() || fleet_id == 0) {
            customToast.makeText("لطفا همه موارد و نوع ناوگان را وارد کنید", Toast.LENGTH_SHORT, CustomToast.WARNING);
            return;
        }
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/registerDriver");
        JSONObject postData = new JSONObject();
        try {
            postData.put("name", name);
            postData.put("lastName", lastName);
            postData.put("nationalCode", nationalCode);
            postData.put("smartCode", smartCode);
            postData.put("fleet_id", fleet_id);
            postData.put("mobileNumber", mobileNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = response -> {
            loadingDialog.dismiss();
            try {
                // A "result" of 1 means success; any other value shows the server's "message".
                if (response.getInt("result") == 1) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    // "driverId" is the key that SplashActivity and the fragments read; once it is
                    // non-zero, the launcher skips straight to MainActivity.
                    editor.putInt("driverId", response.getInt("id"));
                    editor.putString("mobileNumber", mobileNumber);
                    editor.apply();
                    startActivity(new Intent(this, MainActivity.class));
                    // Finishing here keeps the back button from returning to the filled form.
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
    public void onBackPressed() {
        // Back first closes an open fleet list instead of leaving the screen.
        if (fleetsList.getVisibility() == View.VISIBLE) {
            fleetsList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper lets the layouts' custom fonts apply to this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
