/*
 * Shows the driver's loads in a pull-to-refresh list, but only after the server confirms the
 * driver's status. When the view is created, a status request runs first. A result of 1 or 2
 * starts a second request for the loads list, while 0 shows the not-authorized panel. The loads
 * response refills the shared myLoads list that the adapter renders, and records in default shared
 * preferences whether an active load exists and its id. A pull-to-refresh sets isSwipeRefresh so
 * the blocking loading dialog is not shown for the requests it starts.
 */
package com.calralin.app.driver.View.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.adapters.MyloadsAdapter;
import com.calralin.app.driver.Function.models.MyLoadsModel;
import com.calralin.app.driver.R;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this fragment.
 */
public class FragmentMyLoads extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    RecyclerView        rcMyLoads;
    MyloadsAdapter      myloadsAdapter;
    /**
     * The adapter receives this same list instance, so every change here must be followed by
     * notifyDataSetChanged to show up on screen.
     */
    List<MyLoadsModel>  myLoads = new ArrayList<>();
    SwipeRefreshLayout  swipe_load_list;
    /**
     * Set only by onRefresh; while true, the requests skip showing the loading dialog because the
     * swipe spinner already shows progress.
     */
    boolean             isSwipeRefresh = false;
    SharedPreferences   preferences;
    LinearLayout        linear_not_authorized_user;
    TextView            txtMessage;
    LinearLayout        linear_no_load,linear_load;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_my_loads,container,false);
        initialize(rootView);
        return rootView;
    }


    private void initialize(View rootView)
    {

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The adapter is built before the RecyclerView is looked up, and both are ready before any
        // request can add rows.
        myloadsAdapter = new MyloadsAdapter(getActivity(),myLoads);
        rcMyLoads = rootView.findViewById(R.id.rcMyLoads);
        rcMyLoads.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcMyLoads.setAdapter(myloadsAdapter);

        swipe_load_list = rootView.findViewById(R.id.swipe_load_list);
        swipe_load_list.setOnRefreshListener(this);

        // The dialog must exist before requestDriverStatus runs below, since that call may show it
        // right away.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("درحال دریافت اطلاعات...");
        loadingDialog.setCancelable(false);

        linear_not_authorized_user = rootView.findViewById(R.id.linear_not_authorized_user);
        txtMessage = rootView.findViewById(R.id.txtMessage);
        linear_no_load = rootView.findViewById(R.id.linear_no_load);
        linear_load = rootView.findViewById(R.id.linear_load);

        // The status check comes first; the loads list is only requested from its response.
        requestDriverStatus();
    }


    //region Request list of user's loads
    private void requestDriverLoadsList()
    {
        // Empties the list before the request so rows from an earlier fetch are not shown while
        // waiting.
        myLoads.clear();
        myloadsAdapter.notifyDataSetChanged();

        if (!isSwipeRefresh)
            loadingDialog.show();

        Server server = new Server();
        // The driver id from MainActivity is appended as the last path segment.
        server.setUrl("api/v1/driver/requestDriverLoadsList/"+MainActivity.driverId);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try {
                    if (response.getInt("result") == 1)
                    {
                        // Cleared first so HAS_LOAD reflects only the loads in this response and
                        // not a previous one.
                        preferences.edit().putBoolean("HAS_LOAD",false).apply();
                        linear_no_load.setVisibility(View.GONE);
                        linear_load.setVisibility(View.VISIBLE);
                        myLoads.clear();
                        JSONArray loads = response.getJSONArray("loads");
                        for (int i = 0; i < loads.length(); i++) {

                            JSONObject loadItem = loads.getJSONObject(i);
                            int   id          = loadItem.getInt("id");
                            int   status      = loadItem.getInt("status");
                            String from        = loadItem.getString("from");
                            String to          = loadItem.getString("to");
                            String title       = loadItem.getString("title");
                            String statusTitle = loadItem.getString("statusTitle");

                            // Only statuses 5, 6 and 7 count as active. For statuses 3, 6 and 7 in
                            // that order, HAS_LOAD becomes true and active_load_id ends up as the
                            // id of the status-7 load, because each match overwrites the previous
                            // id.
                            if(status<8 && status>4){
                                preferences.edit().putBoolean("HAS_LOAD",true).apply();
                                preferences.edit().putInt("active_load_id",id).apply();
                            }
                            // Only id, title, from, to and statusTitle go to the model; the
                            // numeric status is used just for the active-load check above.
                            myLoads.add(new MyLoadsModel(id, title, from, to, statusTitle));
                            myloadsAdapter.notifyDataSetChanged();
                        }
                    }
                    else if(response.getInt("result") == 0)
                    {
                        // A result of 0 means the driver has no loads: the empty-state panel
                        // replaces the list area.
                        linear_no_load.setVisibility(View.VISIBLE);
                        linear_load.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    // A missing or mistyped field stops parsing partway, but the dialog is still
                    // dismissed below.
                    e.printStackTrace();
                }

                if (!isSwipeRefresh)
                    loadingDialog.dismiss();

                // Resets the flag so the next request not started by a swipe shows the dialog
                // again.
                isSwipeRefresh = false;
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failed requests only close the dialog; the list stays empty because it was
                // cleared before sending.
                if (!isSwipeRefresh)
                    loadingDialog.dismiss();
            }
        };
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, responseListener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonRequest);

    }
    //endregion

    //region Check driver authorization status
    LoadingDialog loadingDialog;

    /**
     * Routes by the result code. 1 and 2 both hide the not-authorized panel and fetch loads, while
     * 0 hides the load area and shows the panel. When the loads list is fetched, that request owns
     * dismissing the dialog.
     */
    private void requestDriverStatus()
    {
        if (!isSwipeRefresh)
            loadingDialog.show();

        Server server = new Server();
        server.setUrl("api/v1/driver/requestStatus/"+MainActivity.driverId);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try {

                    if (response.getInt("result") == 1)
                    {
                        linear_not_authorized_user.setVisibility(View.GONE);
                        requestDriverLoadsList();
                    }
                    else if(response.getInt("result") == 0) //driver is not authorized
                    {

                        // Closed here because no loads request follows to dismiss it.
                        if (!isSwipeRefresh)
                            loadingDialog.dismiss();

                        linear_not_authorized_user.setVisibility(View.VISIBLE);
                        linear_load.setVisibility(View.GONE);

                    }
                    else if(response.getInt("result") == 2)
                    {
                        requestDriverLoadsList();
                        linear_not_authorized_user.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after requestDriverLoadsList has already read the flag, so that request
                // also skipped showing the dialog during a swipe.
                isSwipeRefresh = false;
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isSwipeRefresh)
                    loadingDialog.dismiss();
            }
        };

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, responseListener, errorListener);
        // Sets an initial timeout of 0 ms and keeps Volley's default retry count and backoff
        // multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }
    //endregion

    @Override
    public void onRefresh() {
        isSwipeRefresh = true;
        // Waits one second on the main thread, then stops the swipe spinner and reruns the full
        // status-then-loads sequence.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is stopped before the request, so no progress indicator is visible
                // during a swipe refresh.
                swipe_load_list.setRefreshing(false);
                requestDriverStatus();
            }
        }, 1000);
    }
}
