/*
 * A full-screen filter dialog where the driver picks a fleet type plus origin and destination
 * cities, then hands a Filter back through CallbackResult. On creation it prefills its fields from
 * static values kept from an earlier save and requests the city list that feeds both autocomplete
 * fields. Tapping the selected-fleet row requests the fleet list and shows its top-level entries
 * in a RecyclerView. Saving maps the typed names to city ids, stores them in the static fields and
 * calls sendResult with the code given to setRequestCode. setOnCallbackResult must be called
 * before Save is tapped.
 */
package com.calralin.app.driver.View.Fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.adapters.FleetsListAdapter;
import com.calralin.app.driver.Function.models.Filter;
import com.calralin.app.driver.Function.models.FleetModel;
import com.calralin.app.driver.R;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.HideKeyboard;
import com.calralin.app.driver.utility.LineItemDecoration;
import com.calralin.app.driver.utility.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFullScreenFragment extends DialogFragment
{
    AutoCompleteTextView acCity;
    AutoCompleteTextView acDischarges;
    CustomToast customToast;
    public static String fleetTitle;
    public static String destinationName;
    public static String originName;
    public static String fleetPic;
    /**
     * An id of 0 means nothing chosen; onCreateView only prefills a field when its id is non-zero,
     * and these static values outlive each dialog instance.
     */
    public static int fleetId;
    public static int dischargeId;
    public static int loadingId;
    private int request_code=0;
    /**
     * Static, so these refer to the views of the most recently created dialog.
     */
    public static TextView txtFleetTitle;
    public static ImageView imgFleetPic;
    LinearLayout selectedFleet;
    public static LinearLayout fleetsList;
    static LoadingDialog loadingDialog;
    /**
     * Raw server entries are kept so sendDataResult can compare against the unmodified names;
     * mCityList and mCityListId are parallel, index i in each coming from entry i here.
     */
    private JSONArray cities;
    ArrayList<String> mCityList;
    ArrayList<Integer> mCityListId;
    ArrayAdapter mAdapter;
    int driver_id;
    SharedPreferences preferences;
    RecyclerView rcFleetsList;
    public static LinearLayout linear_filter;
    /**
     * Holds the whole fleet response; setFleetsListInfo filters it into fleetModels, the list
     * backing the shared adapter.
     */
    static JSONArray arrayOfFleetsList;
    static List<FleetModel> fleetModels=new ArrayList<>();
    static FleetsListAdapter fleetsListAdapter;

    /**
     * sendDataResult calls this without a check, so it must be set through setOnCallbackResult
     * before Save is tapped.
     */
    public CallbackResult callbackResult;
    public interface CallbackResult{
        void sendResult(int requestCode, Object result);
    }
    public void setOnCallbackResult(CallbackResult callbackResult){
        this.callbackResult = callbackResult;
    }
    private View root_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root_view = inflater.inflate(R.layout.dialog_filter, container, false);
        customToast = new CustomToast(getContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        driver_id = preferences.getInt("driverId", 0);
        // Built over the static fleetModels, so entries from an earlier load remain until
        // setFleetsListInfo clears them.
        fleetsListAdapter=new FleetsListAdapter(getActivity(),fleetModels);
        fleetsList=root_view.findViewById(R.id.fleetsList);
        linear_filter=root_view.findViewById(R.id.linear_filter);
        rcFleetsList=root_view.findViewById(R.id.rcFleetsList);
        rcFleetsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcFleetsList.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rcFleetsList.setHasFixedSize(true);
        rcFleetsList.setAdapter(fleetsListAdapter);
        final Server server=new Server();
        imgFleetPic=root_view.findViewById(R.id.imgFleetPic);
        txtFleetTitle=root_view.findViewById(R.id.txtFleetTitle);
        loadingDialog = new LoadingDialog(getActivity());
        acCity = root_view.findViewById(R.id.acCity);
        acDischarges = root_view. findViewById(R.id.acDischarges);
        selectedFleet=root_view.findViewById(R.id.selectedFleet);
        // The picture path goes through Server like the API paths below; Picasso shows the truck
        // icon while loading and on failure.
        if (fleetId!=0)
        {
            txtFleetTitle.setText(fleetTitle);
            server.setUrl(fleetPic);
            Picasso.get()
                    .load(server.getUrl())
                    .error(R.drawable.ic_truck)
                    .placeholder(R.drawable.ic_truck)
                    .into(imgFleetPic);
        }

        if (loadingId!=0)
        {
            acCity.setText(originName);

        }
        if (dischargeId!=0)
        {
            acDischarges.setText(destinationName);
        }

        // Each tap sends a new request; the list panel is shown at once and filled when the
        // response arrives.
        selectedFleet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                requestAllFleetsList();
                fleetsList.setVisibility(View.VISIBLE);
            }
        });

        acCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                HideKeyboard.hideKeyboard(getActivity());
            }
        });

        acDischarges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                HideKeyboard.hideKeyboard(getActivity());
            }
        });

        root_view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        root_view.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before dismiss, while the text fields still hold what the driver typed.
                sendDataResult();
                HideKeyboard.hideKeyboard(getActivity());
                dismiss();
            }
        });

        acCity.setAdapter(mAdapter);
        acDischarges.setAdapter(mAdapter);

        // Fresh lists for each created view, so the city response below appends to empty lists;
        // mAdapter displays mCityList.
        mCityList = new ArrayList<>();
        mCityListId = new ArrayList<>();
        mAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, mCityList);
        requestAllCitiesList();
        return root_view;
    }

    private void requestAllFleetsList()
    {
        // Dismissed in both listeners; a JSONException in the response is caught and still reaches
        // the dismiss at the end.
        loadingDialog.show();
        final Server server=new Server();
        server.setUrl("api/v1/customer/requestAllFleetsList");
        Response.Listener<JSONObject> response_listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    arrayOfFleetsList = response.getJSONArray("fleets");
                    // Parent id 0 selects the top-level fleet entries.
                    setFleetsListInfo(0);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                loadingDialog.dismiss();
            }
        };

        Response.ErrorListener error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                customToast.makeText("خطا در دریافت اطلاعات.", Toast.LENGTH_LONG, CustomToast.DANGER);
            }
        };

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,server.getUrl(),null,response_listener,error_listener);
        // Twenty-second timeout, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Rebuilds fleetModels with the entries whose parent_id equals the argument, in response
     * order. For entries {id 1, parent 0} and {id 5, parent 1}, an argument of 0 lists only id 1
     * and an argument of 1 lists only id 5. Static, so it acts on the shared list and adapter.
     */
    public static void setFleetsListInfo(int parent_id)
    {
        try
        {
            fleetModels.clear();
            for (int i = 0; i < arrayOfFleetsList.length(); i++)
            {
                final JSONObject object = arrayOfFleetsList.getJSONObject(i);
                int fleet_id = object.getInt("id");
                int fleet_parent_id = object.getInt("parent_id");
                String fleet_name = object.getString("title");
                // A missing key throws out of the whole loop, so entries added before that item
                // stay in the list and later ones are skipped.
                String fleet_pic = object.getString("pic");
                if (fleet_parent_id==parent_id)
                {
                    fleetModels.add(new FleetModel(fleet_id,fleet_parent_id,fleet_name,fleet_pic,"DialogFullScreenFragment"));
                    fleetsListAdapter.notifyDataSetChanged();
                }

            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * No retry policy is set here, so Volley's default one applies.
     */
    public void requestAllCitiesList()
    {
        loadingDialog.show();
        final Server server=new Server();
        server.setUrl("api/v1/bearing/requestAllCitiesList");
        Response.Listener<JSONObject> response_listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    cities = response.getJSONArray("cities");
                    for (int i = 0; i < cities.length(); i++) {
                        JSONObject object = cities.getJSONObject(i);
                        // Letter variants are swapped to the forms shown in the dropdown;
                        // sendDataResult swaps them back before matching.
                        mCityList.add(object.getString("name").replace("ي","ی").replace("ك","ک"));
                        mCityListId.add(object.getInt("id"));
                    }
                    // Attached again here because mAdapter now exists and holds the names.
                    acCity.setAdapter(mAdapter);
                    acDischarges.setAdapter(mAdapter);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                loadingDialog.dismiss();
            }
        };

        Response.ErrorListener error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customToast.makeText("خطا در دریافت اطلاعات",
                        Toast.LENGTH_SHORT, CustomToast.DANGER);
                loadingDialog.dismiss();
            }
        };

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,server.getUrl(),null,response_listener,error_listener);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Matches both typed names against the city list, stores names and ids in the static fields
     * for the next dialog, and sends a Filter built from them.
     */
    private void sendDataResult(){

        originName =acCity.getText().toString();
        destinationName=acDischarges.getText().toString();
        // A field that matches no city, or is empty, gives an id of 0 and so no filter on it. A
        // match takes the id fetched with that city.
        loadingId = 0;
        dischargeId = 0;
        // If the city request failed, mCityListId is empty and this loop never runs, so both ids
        // stay 0.
        for (int i = 0; i < mCityListId.size(); i++) {
            try
            {
                // The typed text has its letters swapped back to the server's forms so it equals
                // the raw name. Example: a name shown with the swapped letters matches entry i
                // after the reverse swap, giving loadingId = mCityListId.get(i). If two entries
                // share a name, the later one wins because the loop keeps overwriting.
                if (acCity.getText().toString().replace("ی","ي").replace("ک","ك").equals(cities.getJSONObject(i).getString("name")))
                {
                    loadingId=mCityListId.get(i);
                }

                if (acDischarges.getText().toString().replace("ی","ي").replace("ک","ك").equals(cities.getJSONObject(i).getString("name")))
                {
                    dischargeId=mCityListId.get(i);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        Filter filter=new Filter();
        filter.fleetId = fleetId;
        // No packing type is chosen in this dialog, so it is always 0.
        filter.packingTypeId = 0;
        filter.originId =  loadingId;
        filter.dischargeId = dischargeId;
         // request_code stays 0 unless setRequestCode was called first.
         callbackResult.sendResult(request_code,filter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog with the MyTheme style; the layout set here is the same one
        // onCreateView inflates.
        Dialog dialog = new Dialog(getActivity(), R.style.MyTheme);
        dialog.setContentView(R.layout.dialog_filter);
        return dialog;
    }
    public void setRequestCode(int request_code)
    {
        this.request_code=request_code;
    }
}
