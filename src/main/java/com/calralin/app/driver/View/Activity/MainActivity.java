/*
 * Main screen for a signed-in driver, with a side drawer and a bottom bar. The bottom bar swaps
 * three load-list fragments into one container, each under a fixed tag, and local broadcasts about
 * loads switch the screen to the my-loads list. onCreate builds the views and preferences through
 * initialize(), shows new loads first and installs the broadcast receiver. onResume registers that
 * receiver and onPause unregisters it, so it only reacts while the screen is in front. Drawer
 * items open support, send an SOS with the last known location, open the payment page, share the
 * app or log out. The drawer's switch posts the notification setting to the server and stores it
 * locally.
 */
package com.calralin.app.driver.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.ProfileActivity;
import com.calralin.app.driver.R;
import com.calralin.app.driver.View.Fragment.FragmentMyLoads;
import com.calralin.app.driver.View.Fragment.FragmentNewLoads;
import com.calralin.app.driver.View.Fragment.FragmentPrivateLoad;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Preference key for the notification switch's saved state, read in onResume with a default of
     * true and written whenever the switch changes.
     */
    public static final String IS_NOTIFICATION_ENABLE = "isNotificationEnable";
    public static Toolbar toolbar;
    /**
     * Static, so it is shared by every instance. It is loaded from preferences in initialize()
     * with 0 when absent and sent as driver_id in the SOS, notification and payment requests.
     */
    public static int driverId;
    public static String token;
    public static BottomNavigationView navigation;
    String driverName, link;
    ImageButton img_profile;
    NavigationView navigationView;
    DrawerLayout drawer;
    private CustomToast customToast;
    String mobileNumber;
    SharedPreferences preferences;
    LoadingDialog loadingDialog;
    SwitchCompat notificationSwitch;
    private AppController appController;

    SharedPreferences.Editor editor;
    FragmentNewLoads fragmentNewLoads;
    FragmentMyLoads fragmentMyLoads;
    FragmentPrivateLoad fragmentPrivateLoad;
    LinearLayout linearSupportNumber;

    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        customToast = new CustomToast(this);

        appController = (AppController) this.getApplicationContext();
        if (getIntent().getExtras() != null) {
            // Runs only when the launching intent carries extras. It shows the bearing_FcmToken
            // extra and the load_id extra, which falls back to 0, on two lines.
            Toast.makeText(this, getIntent().getStringExtra("bearing_FcmToken") + "\n" + getIntent().getIntExtra("load_id", 0), Toast.LENGTH_LONG).show();
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);



        // initialize() must run before any fragment is loaded or resumed, because it creates
        // preferences, the bottom bar and the notification switch that onResume uses.
        initialize();
        //start with NEW LOADS fragment
        loadFragment(new FragmentNewLoads(), "NEW_LOADS");

        // replaces the receiver created in initialize()
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast with no action is ignored. Each of the four handled actions replaces
                // the current fragment with a fresh my-loads list, and any other action does
                // nothing.
                if (intent.getAction() != null) {
                    String action = intent.getAction();
                    switch (action) {
                        case "NEW_LOAD":
                            loadFragment(new FragmentMyLoads(), "MY_LOADS");
                            break;

                        case "AUTHORISE":
                            loadFragment(new FragmentMyLoads(), "MY_LOADS");
                            break;
                        case "SALARY_PAID":
                            loadFragment(new FragmentMyLoads(), "MY_LOADS");
                            break;
                        case "selectDriverForLoad":
                            // These extras come from the broadcast intent. load_id falls back to 0
                            // when absent.
                            Toast.makeText(MainActivity.this, intent.getIntExtra("load_id", 0) + intent.getStringExtra("bearing_FcmToken"), Toast.LENGTH_LONG).show();
                            loadFragment(new FragmentMyLoads(), "MY_LOADS");
                            break;

                    }

                }

            }
        };


    }

    /**
     * Bottom bar handler. Returning true marks the tapped item as selected, and returning false
     * for an unknown id leaves the selection as it was. Calling setSelectedItemId from code also
     * runs this listener.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {

                case R.id.navigation_my_privet_loads:
                    loadFragment(new FragmentPrivateLoad(),"PRIVET_LOADS");
                    return true;
                case R.id.navigation_new_loads:
                    loadFragment(new FragmentNewLoads(), "NEW_LOADS");
                    return true;


                case R.id.navigation_my_loads:
                    loadFragment(new FragmentMyLoads(),  "MY_LOADS");
                    return true;

            }
            return false;
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the drawer header below shows the name currently stored
        // under driverName.
        driverName = preferences.getString("driverName", "رانندگان");
        // setChecked notifies the switch listener whenever the state actually changes. On the
        // first resume the unchecked switch becomes true by default, so this can also send the
        // notification request and rewrite the same preference.
        notificationSwitch.setChecked(preferences.getBoolean(IS_NOTIFICATION_ENABLE, true));

        try {
            // Takes the name of the top back-stack entry as a fragment tag. loadFragment never
            // adds to the back stack, so an empty stack makes this throw, and the catch below then
            // leaves the current fragment and selection unchanged.
            int fragmentEntryCount = getSupportFragmentManager().getBackStackEntryCount() - 1;

            String tag = getSupportFragmentManager().getBackStackEntryAt(fragmentEntryCount).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

            // setSelectedItemId below runs the bottom listener, which replaces this fragment with
            // a fresh instance of the type that matches its tag. A tag other than the two named
            // ones selects my loads.
            loadFragment(fragment, fragment.getTag());


            if (fragment.getTag().equals("NEW_LOADS")) {
                navigation.setSelectedItemId(R.id.navigation_new_loads);
            } else if (fragment.getTag().equals("PRIVET_LOADS")) {
                navigation.setSelectedItemId(R.id.navigation_my_privet_loads);
            } else {
                navigation.setSelectedItemId(R.id.navigation_my_loads);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View v = navigationView.getHeaderView(0);
        TextView txtDriverName = v.findViewById(R.id.txtDriverName);
        txtDriverName.setText(driverName);

        // Hands this activity to the application object each time it returns to the front.
        appController.setCurrentActivity(this);

        // The same receiver is registered once per action, four filters in all, on every resume,
        // and unregistered in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("AUTHORISE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("NEW_LOAD"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("SALARY_PAID"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("selectDriverForLoad"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A single unregister call removes the receiver from all four action filters registered in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Replaces whatever is in the main container and records the given tag. onBackPressed and
     * onResume find fragments by these tags: NEW_LOADS, MY_LOADS and PRIVET_LOADS.
     */
    private void loadFragment(Fragment fragment, String tag) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container_main, fragment, tag);
        // commitAllowingStateLoss does not throw when state is already saved, for example when a
        // broadcast arrives late. The price is that such a change can be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Wires the toolbar and drawer, the profile and support-call buttons, preferences, the bottom
     * bar and the loading dialog. It also handles the update dialog, a receiver and the
     * notification switch.
     */
    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's hamburger button to the drawer, and syncState makes its
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        img_profile = findViewById(R.id.img_profile);
        navigationView = findViewById(R.id.nav_view);
        linearSupportNumber = findViewById(R.id.linearSupportNumber);
        navigationView.setNavigationItemSelectedListener(this);

        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            }
        });
        linearSupportNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number from the supportNumber string
                // resource filled in, so no call permission is needed.
                callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.supportNumber)));
                startActivity(callIntent);
            }
        });
        // The default shared preferences hold driverId, driverName and mobileNumber. logout()
        // clears driverId and mobileNumber in the same store.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mobileNumber = preferences.getString("mobileNumber", "");
        driverName = preferences.getString("driverName", "رانندگان");
        driverId = preferences.getInt("driverId", 0);

        editor = preferences.edit();

        navigation = findViewById(R.id.bottom_navigation_main);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        loadingDialog = new LoadingDialog(this);

        loadingDialog.setMessage("درحال دریافت اطلاعات...");
        loadingDialog.setCancelable(false);
        link = getIntent().getStringExtra("link");

        // The update dialog appears only when the launching intent has a link extra. The positive
        // button opens that link with ACTION_VIEW, and the negative button only closes the dialog.
        if (link != null) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
            builder1.setTitle("بروزرسانی برنامه");
            builder1.setMessage("شما می توانید نسخه ی جدید نرم افزار را با لمس دکمه ی زیر دریافت کنید.");
            builder1.setPositiveButton(
                    "دریافت بروزرسانی",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(intent);
                        }
                    });

            builder1.setNegativeButton(
                    "بعدا دریافت می کنم",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();

        }


        // This receiver handles only NEW_LOAD and is replaced in onCreate right after initialize()
        // returns.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Objects.requireNonNull exists only from API 19 (KITKAT), which is why the call
                // is guarded. On a null action it throws instead of being skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    switch (Objects.requireNonNull(intent.getAction())) {
                        case "NEW_LOAD":

                            loadFragment(new FragmentMyLoads(), "MY_LOADS");
                            break;
                    }
                }
            }
        };

        // The drawer menu's fourth item, index 3, must have a SwitchCompat as its action view, or
        // this cast fails.
        notificationSwitch = (SwitchCompat) navigationView.getMenu().getItem(3).getActionView();

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The server request is sent before the new value is stored locally, and the local
                // preference is written whether or not the request succeeds.
                changeNotificationStatus(isChecked);
                editor.putBoolean(IS_NOTIFICATION_ENABLE, isChecked);
                editor.apply();
            }
        });

    }

    /**
     * Shows a blocking dialog, then POSTs
     * {"userType":"driver","function":"enable"|"disable","driver_id":driverId} through the app's
     * Volley queue. The dialog closes on either a success or an error response.
     */
    private void changeNotificationStatus(boolean isChecked) {

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("لطفا صبر کنید...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Server server = new Server();
        server.setUrl("api/v1/driver/changeNotificationFunction");

        // If put throws a JSONException, the request is still sent with whatever fields were added
        // before the failure.
        JSONObject param = new JSONObject();
        try {
            param.put("userType", "driver");
            if (isChecked) {
                param.put("function", "enable");
            } else {
                param.put("function", "disable");
            }
            param.put("driver_id", driverId);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The body of the response is not read: any success reply only closes the dialog.
                loadingDialog.dismiss();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                customToast.makeText("خطا دوباره تلاش کنید", Toast.LENGTH_SHORT, CustomToast.DANGER);
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), param, responseListener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * POSTs latitude, longitude and driver_id to the SOS endpoint behind a non-cancelable dialog.
     * The confirmation toast shows only when the reply's result field is 1.
     */
    private void requestSOS(double latitude, double longitude) {


        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("در حال اعلام وضعیت خطر...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Server server = new Server();
        server.setUrl("api/v1/driver/requestSOS");
        JSONObject param = new JSONObject();
        try {
            param.put("latitude", latitude);
            param.put("longitude", longitude);
            param.put("driver_id", driverId);
            Log.d("sos", "lat:\n" + latitude + "long:\n" + longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("result") == 1) {
                        customToast.makeText("اعلام خطر شما با موفقیت گزارش داده شد،همکاران ما به زودی با شما تماس خواهند گرفت.", Toast.LENGTH_LONG);
                    }
                    // Inside the try, so this runs only after the result field was read. The error
                    // listener dismisses the dialog separately.
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                customToast.makeText("خطا دوباره تلاش کنید", Toast.LENGTH_SHORT, CustomToast.DANGER);
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), param, responseListener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Set by the first back press on the new-loads screen and cleared 2000 ms later by a Handler,
     * so only a second press within that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        // Order matters: an open drawer is closed first. Otherwise the visible tagged fragment
        // decides what happens, and only an untagged screen pops the back stack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {

            fragmentNewLoads = (FragmentNewLoads) getSupportFragmentManager().findFragmentByTag("NEW_LOADS");
            fragmentMyLoads = (FragmentMyLoads) getSupportFragmentManager().findFragmentByTag("MY_LOADS");
            fragmentPrivateLoad = (FragmentPrivateLoad) getSupportFragmentManager().findFragmentByTag("PRIVET_LOADS");

            if (fragmentNewLoads != null && fragmentNewLoads.isVisible()) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                doubleBackToExitPressedOnce = true;

                customToast.makeText("برای خروج دوباره بازگشت را لمس کنید!", Toast.LENGTH_SHORT, CustomToast.DANGER);

                // Example: a press at t=0 sets the flag and shows the toast. A press at t=1.5 s
                // reaches super.onBackPressed, while a press at t=2.5 s finds the flag cleared and
                // starts over.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            } else if (fragmentMyLoads != null && fragmentMyLoads.isVisible()) {

                // Both the my-loads and private-loads screens go back to new loads rather than
                // exiting, and this selection call also runs the bottom listener.
                navigation.setSelectedItemId(R.id.navigation_new_loads);
                loadFragment(new FragmentNewLoads(), "NEW_LOADS");
            } else if (fragmentPrivateLoad != null && fragmentPrivateLoad.isVisible()) {

                navigation.setSelectedItemId(R.id.navigation_new_loads);
                loadFragment(new FragmentNewLoads(), "NEW_LOADS");}

                else {
                getSupportFragmentManager().popBackStack();

            }
        }
    }

    /**
     * Assigned in initialize() and then replaced in onCreate. onResume registers it and onPause
     * unregisters it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_support) {

            startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
        } else if (id == R.id.nav_request_sos) {
            getLastLocationForSOS();

        } else if (id == R.id.nav_pay_salary) {
            Server server = new Server();
            // The payment path is the driver id appended to increaseDriverWalletCharge/, for
            // example 42 gives increaseDriverWalletCharge/42. The URL that Server builds from it
            // is opened with ACTION_VIEW.
            server.setUrl("increaseDriverWalletCharge/" + driverId);
            Intent payIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getUrl()));
            startActivity(payIntent);
        } else if (id == R.id.nav_logout) {
            logout();
        } else if (id == R.id.nav_share) {

            // Sends plain text through the system chooser, so the user picks the target app and
            // nothing is posted by this activity itself.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "دعوت دوستان به سامانه  شوفربار");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "با سامانه شوفربار ، بار مناسب ناوگان خود را در هرجای ایران سریع و بدون واسطه پیدا کن\nhttp://www.freight-app.example");
            startActivity(Intent.createChooser(sendIntent, "ارسال از طریق ..."));

        }

        drawer.closeDrawer(GravityCompat.START);
        return true;


    }

    /**
     * Uses the fused provider's cached last fix and does not request a new one. The result arrives
     * asynchronously, after this method has returned.
     */
    private void getLastLocationForSOS() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices
                .getFusedLocationProviderClient(this);

        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null location, meaning no cached fix, sends nothing and shows no
                        // message. Only a task failure produces the GPS toast.
                        if (location != null) {
                            requestSOS(location.getLatitude(), location.getLongitude());

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        customToast.makeText("GPS گوشی را روشن کنید.", Toast.LENGTH_SHORT, CustomToast.DANGER);
                    }
                });
    }

    /**
     * Clears driverId to 0 and mobileNumber to an empty string, keeping driverName. It then starts
     * SplashActivity and finishes this screen, so back does not return here.
     */
    private void logout() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("driverId", 0);
        editor.putString("mobileNumber", "");
        editor.apply();

        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the fonts it configures apply to views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
