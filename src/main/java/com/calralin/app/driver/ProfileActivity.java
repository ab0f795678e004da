/*
 * Shows the signed-in driver's profile and lets the driver change fleet type through a two-level
 * list. onCreate calls initialize, which binds the views, fills several static fields and sends a
 * GET for the profile. Tapping the edit icon fetches all fleets, and setFleetsListInfo copies
 * those whose parent_id matches into RegisterActivity.fleetModels, the list the adapter displays.
 * setFleet_id stores a chosen id and posts it through changeFleetType. The dialog, list container,
 * adapter and ids live in static fields, so the static methods work only after initialize has run,
 * and they act on the most recently created instance.
 */
package com.calralin.app.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.adapters.FleetsListAdapter;
import com.calralin.app.driver.Function.models.FleetModel;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileActivity extends AppCompatActivity
{
    /**
     * Every entry from the last fleets reply, kept so setFleetsListInfo can be called again with
     * another parent id without a new request.
     */
    static JSONArray arrayOfFleetsList;
    /**
     * These are static so that setFleetsListInfo, setFleet_id and changeFleetType can reach them;
     * initialize sets each one and replaces it whenever a new instance is created.
     */
    static LoadingDialog loadingDialog;
    static int driver_id;
    static LinearLayout fleetsList;
    static FleetsListAdapter fleetsListAdapter;
    public static TextView txtFleet;
    /**
     * The fleet picked last; changeFleetType sends it together with driver_id.
     */
    static int fleet_id;
    /**
     * The value of the profile reply's result field that marks success; any other value leaves the
     * views as they are.
     */
    final int SUCCESS = 1;
    CircleImageView imgTruckerPic;
    RecyclerView rcFleetsList;
    TextView txtName;
    ImageView imgEditFleet;
    TextView txtSmartCode;
    TextView txtMobileNumber;
    SharedPreferences preferences;
    private CustomToast customToast;
    
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_profile);
        this.customToast = new CustomToast(this);
        this.initialize();
    }
    
    /**
     * Rebuilds the shared fleetModels list from arrayOfFleetsList, keeping the entries whose
     * parent_id equals the argument; 0 selects the top level. Given entries {id 5, parent_id 0}
     * and {id 9, parent_id 5}, a call with 0 keeps only id 5 and a call with 5 keeps only id 9.
     * arrayOfFleetsList and fleetsListAdapter must be set first, or a NullPointerException is
     * thrown.
     */
    public static void setFleetsListInfo(final int parent_id) {
        try {
            // Clearing first makes the old level disappear even when no entry matches, because the
            // adapter displays this same list object.
            RegisterActivity.fleetModels.clear();
            for (int count = ProfileActivity.arrayOfFleetsList.length(), i = 0; i < count; ++i) {
                final JSONObject object = ProfileActivity.arrayOfFleetsList.getJSONObject(i);
                // A missing id, parent_id, title or pic key throws and ends the loop, leaving only
                // the entries added so far.
                final int id = object.getInt("id");
                final int parentId = object.getInt("parent_id");
                final String fleetTitle = object.getString("title");
                final String fleetPic = object.getString("pic");
                if (parentId == parent_id) {
                    RegisterActivity.fleetModels.add(new FleetModel(id, parentId, fleetTitle, fleetPic, "profileActivity"));
                    ProfileActivity.fleetsListAdapter.notifyDataSetChanged();
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The chosen fleet is stored before the request is built, because changeFleetType reads it
     * from the static field rather than from a parameter.
     */
    public static void setFleet_id(final int fleet_id, final Context context) {
        ProfileActivity.fleet_id = fleet_id;
        changeFleetType(context);
    }
    
    private void initialize() {
        this.setSupportActionBar(this.findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This is 0 when no driver id is stored, and the profile request then asks for driver 0.
        ProfileActivity.driver_id = this.preferences.getInt("driverId", 0);
        ProfileActivity.loadingDialog = new LoadingDialog(this);
        ProfileActivity.loadingDialog.setMessage("لطفا صبر کنید...");
        ProfileActivity.loadingDialog.setCancelable(false);
        // The adapter wraps RegisterActivity.fleetModels itself, so setFleetsListInfo changes what
        // is shown just by editing that list and notifying.
        ProfileActivity.fleetsListAdapter = new FleetsListAdapter(this, RegisterActivity.fleetModels);
        this.imgTruckerPic = this.findViewById(R.id.imgTruckerPic);
        this.rcFleetsList = this.findViewById(R.id.rcFleetsList);
        ProfileActivity.fleetsList = this.findViewById(R.id.fleetsList);
        this.rcFleetsList.setLayoutManager(new LinearLayoutManager(this));
        this.rcFleetsList.setAdapter(ProfileActivity.fleetsListAdapter);
        this.txtName = this.findViewById(R.id.txtName);
        this.imgEditFleet = this.findViewById(R.id.imgEditFleet);
        this.txtSmartCode = this.findViewById(R.id.txtSmartCode);
        this.txtMobileNumber = this.findViewById(R.id.txtMobileNumber);
        ProfileActivity.txtFleet = this.findViewById(R.id.txtFleet);
        // Sent only after every view is found, because its reply writes into txtName,
        // txtSmartCode, txtMobileNumber, txtFleet and the picture.
        this.requestDriverProfileInfo();
        this.imgEditFleet.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // An open list closes; a closed one fetches the fleets again and opens. INVISIBLE
                // matches neither branch and is ignored.
                if (ProfileActivity.fleetsList.getVisibility() == View.VISIBLE) {
                    ProfileActivity.fleetsList.setVisibility(View.GONE);
                }
                else if (ProfileActivity.fleetsList.getVisibility() == View.GONE) {
                    ProfileActivity.this.requestAllFleetsList();
                    ProfileActivity.fleetsList.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Wraps the base context with Calligraphy so that the activity's text views get its configured
     * fonts.
     */
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    
    /**
     * Shows the blocking dialog, then GETs the profile for driver_id. Both listeners dismiss the
     * dialog, so it closes on success, on a parse error and on a network error.
     */
    private void requestDriverProfileInfo() {
        ProfileActivity.loadingDialog.show();
        final Server server = new Server();
        server.setUrl("api/v1/driver/requestDriverProfileInfo/" + ProfileActivity.driver_id);
        final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            public void onResponse(final JSONObject response) {
                try {
                    if (response.getInt("result") == SUCCESS) {
                        final JSONObject driver = response.getJSONObject("driver");
                        final String name = driver.getString("name");
                        final String lastName = driver.getString("lastName");
                        final String smartCode = driver.getString("smartCode");
                        final String mobileNumber = driver.getString("mobileNumber");
                        final String fleet = driver.getString("fleet");
                        final String fleetParentTitle = driver.getString("fleetParentTitle");
                        final String profilePhoto = driver.getString("pic");
                        // The photo path goes through a second Server's setUrl and getUrl, the
                        // same way the API paths do, before Picasso loads it; ic_person shows
                        // while the picture loads.
                        final Server server = new Server();
                        server.setUrl(profilePhoto);
                        Picasso.get().load(server.getUrl()).placeholder(ProfileActivity.this.getResources().getDrawable(R.drawable.ic_person)).into(ProfileActivity.this.imgTruckerPic);
                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this);
                        final SharedPreferences.Editor editor = preferences.edit();
                        // Stored under driverName in the default preferences, with the first and
                        // last name joined by one space.
                        editor.putString("driverName", name + " " + lastName);
                        editor.apply();
                        ProfileActivity.this.txtName.setText(name + " " + lastName);
                        ProfileActivity.this.txtMobileNumber.setText(mobileNumber);
                        ProfileActivity.this.txtSmartCode.setText(smartCode);
                        // Shown as the parent title, then " - ", then the fleet title.
                        ProfileActivity.txtFleet.setText(fleetParentTitle + " - " + fleet);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                ProfileActivity.loadingDialog.dismiss();
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(final VolleyError error) {
                ProfileActivity.loadingDialog.dismiss();
            }
        };
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, successListener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }
    
    /**
     * Fetches the whole fleet tree each time the list opens and shows its top level. The policy
     * gives a 20-second timeout and no retries, so a slow reply becomes an error after a single
     * attempt.
     */
    private void requestAllFleetsList() {
        ProfileActivity.loadingDialog.show();
        final Server server = new Server();
        server.setUrl("api/v1/customer/requestAllFleetsList");
        final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            public void onResponse(final JSONObject response) {
                Log.d("fleet_list", "onResponse: " + response);
                try {
                    ProfileActivity.arrayOfFleetsList = response.getJSONArray("fleets");
                    // Parent id 0 selects the top-level fleets.
                    setFleetsListInfo(0);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                ProfileActivity.loadingDialog.dismiss();
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(final VolleyError error) {
                ProfileActivity.loadingDialog.dismiss();
                Log.d("yy", "onErrorResponse: " + error);
            }
        };
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, successListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }
    
    /**
     * Posts driver_id and fleet_id as a JSON body. Any JSON reply counts as success; the result
     * field is not read.
     */
    private static void changeFleetType(final Context context) {
        // This method is static, so it shows and hides the dialog and the list of the last
        // initialized instance; the context argument is used only for the toasts.
        ProfileActivity.loadingDialog.show();
        final Server server = new Server();
        server.setUrl("api/v1/driver/changeFleet");
        final JSONObject params = new JSONObject();
        try {
            params.put("driver_id", ProfileActivity.driver_id);
            params.put("fleet_id", ProfileActivity.fleet_id);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            public void onResponse(final JSONObject response) {
                ProfileActivity.loadingDialog.dismiss();
                Toast.makeText(context, "نوع ناوگان با موفقیت ویرایش شد.", Toast.LENGTH_SHORT).show();
                // Hides the list once the server replies, the same as a second tap on the edit
                // icon does.
                ProfileActivity.fleetsList.setVisibility(View.GONE);
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(final VolleyError error) {
                Toast.makeText(context, "خطا! لطفا دوباره تلاش کنید.", Toast.LENGTH_SHORT).show();
                ProfileActivity.loadingDialog.dismiss();
            }
        };
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, server.getUrl(), params, successListener, errorListener);
        // Unlike the fleet list request, this one is retried up to three times after a timeout,
        // starting from a 20-second timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }
    
    /**
     * Back first closes an open fleet list, and leaves the screen only when the list is not
     * VISIBLE.
     */
    public void onBackPressed() {
        if (ProfileActivity.fleetsList.getVisibility() == View.VISIBLE) {
            ProfileActivity.fleetsList.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }
    
    /**
     * The toolbar's up arrow, enabled in initialize, finishes the activity; every other item goes
     * to the default handling.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finish();
        return true;
    }
}
