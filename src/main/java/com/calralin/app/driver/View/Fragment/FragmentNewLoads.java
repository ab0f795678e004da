/*
 * Shows the driver a list of available loads under an image slider, with a filter dialog and
 * pull-to-refresh. Without a filter, a status request for the current driver decides whether the
 * load list is fetched, whether the not-authorized panel is shown, and whether the expense and
 * message requests also run. With a filter, a search POST fills the list instead. The filter state
 * lives in static fields here and in DialogFullScreenFragment, so a recreated fragment restores it
 * in initialize. The isSwipRefresh flag suppresses the loading dialog for requests started by a
 * pull-to-refresh.
 */
package com.calralin.app.driver.View.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calralin.app.driver.Api.ApiSlider;
import com.calralin.app.driver.Function.Interfaces.InterfaceSlider;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.adapters.NewLoadAdapter;
import com.calralin.app.driver.Function.adapters.SliderAdapter;
import com.calralin.app.driver.Function.models.Filter;
import com.calralin.app.driver.Function.models.ModelSlider;
import com.calralin.app.driver.Function.models.NewLoadModel;
import com.calralin.app.driver.R;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.View.Activity.WebViewActivity;
import com.calralin.app.driver.VollayApp.AppController;
import com.calralin.app.driver.utility.CustomToast;
import com.calralin.app.driver.utility.LoadingDialog;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener for the swipe layout and as the InterfaceSlider callback, so
 * both slider data and slider clicks come back to this instance.
 */
public class FragmentNewLoads extends Fragment implements SwipeRefreshLayout.OnRefreshListener, InterfaceSlider {

    private LoadingDialog loadingDialog;
    private RecyclerView rcNewLoads;
    private NewLoadAdapter newloadsAdapter;
    /**
     * One list instance shared with the adapter for the fragment's lifetime; every request mutates
     * it in place and notifies the adapter, so it must never be reassigned.
     */
    private List<NewLoadModel> newLoads = new ArrayList<>();
    private CustomToast customToast;
    /**
     * Static so the filtered or unfiltered mode survives fragment recreation; initialize and
     * onRefresh read it to choose between the search request and the status request.
     */
    public static boolean IsLoadsFiltered;

    LinearLayout linear_not_authorized_user, linear_no_load, linear_load, linear_filter, btnDeleteFilter;
    TextView txtMessage;
    SwipeRefreshLayout swipe_load_list;
    /**
     * Set true when the status result is 1 and false when it is 2; result 0 leaves it unchanged.
     */
    public static boolean isSalaryPay;
    public static int salaryAmount;
    public static String salaryMessage;
    /**
     * True from onRefresh until a status or new-loads success response resets it; while true,
     * those paths neither show nor dismiss the loading dialog, because the swipe spinner already
     * gave feedback. filterLoadList does not read it.
     */
    boolean isSwipRefresh = false;

    /**
     * Passed to the filter dialog and checked in its callback, so only results tagged 300 are
     * applied as a filter.
     */
    public static final int DIALOG_QUEST_CODE = 300;

    private SliderAdapter sliderAdapter;
    private SliderView imageSliderHome;
    private ApiSlider apiSlider;

    public FragmentNewLoads() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_loads, container, false);
        // initialize already starts the first load request, before the slider request below is
        // sent.
        this.initialize(view);
        customToast = new CustomToast(getActivity());
        apiSlider = new ApiSlider(getActivity());
        // The result arrives asynchronously in onResponseGetSlider.
        apiSlider.getSlider(this);
        linear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogFullscreen();
            }
        });

        return view;
    }

    /**
     * Adds the dialog into the host activity's mainContainer and onto the back stack, so Back
     * removes it. commit is asynchronous, so the callback set just after it is in place before the
     * dialog's own lifecycle begins.
     */
    private void showDialogFullscreen() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogFullScreenFragment dialog = new DialogFullScreenFragment();
        dialog.setRequestCode(DIALOG_QUEST_CODE);
        fragmentManager.beginTransaction().add(R.id.mainContainer, dialog).addToBackStack(null).commit();

        dialog.setOnCallbackResult(new DialogFullScreenFragment.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Object result) {
                if (requestCode == DIALOG_QUEST_CODE) {
                    applyFilter((Filter) result);
                    btnDeleteFilter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A zero id means that criterion is unset. Any non-zero id switches to the search path. For
     * example, originId 5 with all others 0 sends fleet 0, packing 0, origin 5, destination 0. All
     * zeros clears the mode and falls back to the status flow.
     */
    private void applyFilter(Filter result) {
        if (result.originId != 0 || result.dischargeId != 0 || result.fleetId != 0 || result.packingTypeId != 0) {
            IsLoadsFiltered = true;
            filterLoadList(result.fleetId, result.packingTypeId, result.originId, result.dischargeId);
        } else {
            IsLoadsFiltered = false;
            requestDriverStatus();
        }
    }

    /**
     * Wires views, binds the adapter to the shared newLoads list, and makes the loading dialog
     * non-cancelable, so it closes only through the dismiss calls in the response handlers.
     */
    private void initialize(View view) {
        imageSliderHome = view.findViewById(R.id.image_slider_new_loads);
        newloadsAdapter = new NewLoadAdapter(getActivity(), newLoads);
        rcNewLoads = view.findViewById(R.id.rcNewLoads);
        rcNewLoads.setAdapter(newloadsAdapter);
        swipe_load_list = view.findViewById(R.id.swipe_load_list);
        swipe_load_list.setOnRefreshListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("درحال دریافت اطلاعات...");
        loadingDialog.setCancelable(false);
        linear_not_authorized_user = view.findViewById(R.id.linear_not_authorized_user);
        linear_filter = view.findViewById(R.id.linear_filter);
        btnDeleteFilter = view.findViewById(R.id.btnDeleteFilter);
        txtMessage = view.findViewById(R.id.txtMessage);
        linear_no_load = view.findViewById(R.id.linear_no_load);
        linear_load = view.findViewById(R.id.linear_load);

        // Resets the dialog's static ids as well, so a reopened dialog or a later refresh or
        // recreation does not reuse the old criteria. It then routes an all-zero Filter through
        // applyFilter, which takes the unfiltered path.
        btnDeleteFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsLoadsFiltered = false;
                DialogFullScreenFragment.loadingId = 0;
                DialogFullScreenFragment.dischargeId = 0;
                DialogFullScreenFragment.fleetId = 0;
                Filter filter = new Filter();
                filter.fleetId = 0;
                filter.packingTypeId = 0;
                filter.originId = 0;
                filter.dischargeId = 0;
                applyFilter(filter);
                btnDeleteFilter.setVisibility(View.GONE);
            }
        });


        // Restores the mode on recreation. Packing type is passed as 0 because the dialog statics
        // read here hold only fleet, loading and discharge ids.
        if (IsLoadsFiltered) {
            btnDeleteFilter.setVisibility(View.VISIBLE);
            filterLoadList(DialogFullScreenFragment.fleetId, 0,
                    DialogFullScreenFragment.loadingId, DialogFullScreenFragment.dischargeId);
        } else {
            btnDeleteFilter.setVisibility(View.GONE);
            requestDriverStatus();
        }

    }

    /**
     * Argument order is fleet, packing type, origin, destination, and it differs from the JSON
     * field order.
     */
    private void filterLoadList(int fleetId, int packingTypeId, int originId, int destinationId) {
        loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/driver/searchLoad");
        // Builds the POST body. For fleet 3 and origin 12 it becomes fleet_id 3, packing_type_id
        // 0, origin_city_id 12, destination_city_id 0.
        JSONObject js = new JSONObject();
        try {
            js.put("fleet_id", fleetId);
            js.put("packing_type_id", packingTypeId);
            js.put("origin_city_id", originId);
            js.put("destination_city_id", destinationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result 1 replaces the list with the returned loads; result 0 empties it and shows a
        // danger toast; any other result leaves the list untouched. The dialog is dismissed after
        // every outcome, including a JSON parse failure.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("result") == 1) {
                        linear_no_load.setVisibility(View.GONE);
                        linear_load.setVisibility(View.VISIBLE);
                        newLoads.clear();
                        newloadsAdapter.notifyDataSetChanged();
                        // A missing field in any element throws, and the catch block ends the
                        // loop, so the loads parsed before it stay in the list.
                        JSONArray loads = response.getJSONArray("loads");
                        for (int i = 0; i < loads.length(); ++i) {
                            JSONObject jsonObject = loads.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String from = jsonObject.getString("from");
                            String to = jsonObject.getString("to");
                            // read only to require the field; the value is not shown
                            jsonObject.getInt("proposedPriceForDriver");
                            int weight = jsonObject.getInt("weight");
                            String loadingDate = jsonObject.getString("loadingDate");
                            String title = jsonObject.getString("title");
                            String status = jsonObject.getString("statusTitle");
                            String mobile = jsonObject.getString("senderMobileNumber");
                            String fleetPic = jsonObject.getString("fleetPic");
                            // Builds a two-line label: the truck count with a fixed unit suffix
                            // and a newline, then the parent fleet title, " > " and the fleet
                            // title. For example, 2 trucks of parent A and fleet B give "2 … \nA >
                            // B".
                            String fleetInfo = jsonObject.getInt("numOfTrucks") + " دستگاه \n" +
                                    jsonObject.getString("fleetParentTitle") + " > " +
                                    jsonObject.getString("fleetTitle");
                            newLoads.add(new NewLoadModel(id, title, from, to, status, loadingDate, weight, mobile, fleetPic, fleetInfo));
                            // Notifies after each added item, so the list fills in progressively
                            // as the loop runs.
                            newloadsAdapter.notifyDataSetChanged();
                        }
                    } else if (response.getInt("result") == 0) {
                        newLoads.clear();
                        newloadsAdapter.notifyDataSetChanged();
                        customToast.makeText("باری با این شرایط نیست", Toast.LENGTH_LONG, CustomToast.DANGER);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.dismiss();
            }
        };

        // On a network error only the dialog is dismissed; the current list and panels are kept.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
            }
        };

        // Unlike the status request, this one uses Volley's default retry policy.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, server.getUrl(), js, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * GETs the driver's status. Result 1 hides the not-authorized panel and loads the list. Result
     * 0 shows that panel and hides the list. Result 2 also loads the list and starts the expense
     * request. For results 1 and 2 the dialog stays open, because the follow-up requests dismiss
     * it.
     */
    private void requestDriverStatus() {

        if (!isSwipRefresh)
            loadingDialog.show();

        Server server = new Server();
        // MainActivity.driverId is appended to the path, so it must be set before this fragment
        // issues any request.
        server.setUrl("api/v1/driver/requestStatus/" + MainActivity.driverId);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("result") == 1) {

                        linear_not_authorized_user.setVisibility(View.GONE);
                        requestNewLoadsForDriver();
                        isSalaryPay = true;
                        MainActivity.navigation.setVisibility(View.VISIBLE);
                    } else if (response.getInt("result") == 0) {
                        if (!isSwipRefresh)
                            loadingDialog.dismiss();
                        MainActivity.navigation.setVisibility(View.VISIBLE);
                        linear_not_authorized_user.setVisibility(View.VISIBLE);
                        linear_load.setVisibility(View.GONE);
                    } else if (response.getInt("result") == 2) {
                        getSallaryPrice();
                        requestNewLoadsForDriver();
                        isSalaryPay = false;
                        linear_load.setVisibility(View.VISIBLE);
                        linear_not_authorized_user.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The new-loads request started above has already read the flag to decide whether
                // to show the dialog. Resetting it here affects only how that request's response
                // handles dismissal.
                isSwipRefresh = false;
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isSwipRefresh)
                    loadingDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, listener, errorListener);
        // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1 for this
        // request only.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Clears the list before sending, so stale loads disappear while the response is pending.
     */
    private void requestNewLoadsForDriver() {
        newLoads.clear();
        newloadsAdapter.notifyDataSetChanged();
        if (!isSwipRefresh)
            loadingDialog.show();
        Server server = new Server();
        server.setUrl("api/v1/driver/requestNewLoadsForDriver/" + MainActivity.driverId);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Logs the full response body under the tag reqnewload.
                Log.d("reqnewload", "onResponse: " + response);
                try {
                    if (response.getInt("result") == 1) {
                        linear_no_load.setVisibility(View.GONE);
                        linear_load.setVisibility(View.VISIBLE);
                        // Clears again at response time, so overlapping calls (for example, a
                        // refresh during a pending load) each replace the list rather than append
                        // to it.
                        newLoads.clear();
                        JSONArray loads = response.getJSONArray("loads");
                        for (int i = 0; i < loads.length(); i++) {
                            JSONObject jsonObject = loads.getJSONObject(i);
                            int id = jsonObject.getInt("id");
                            String from = jsonObject.getString("from");
                            String to = jsonObject.getString("to");
                            int weight = jsonObject.getInt("weight");
                            String loadingDate = jsonObject.getString("loadingDate");
                            String title = jsonObject.getString("title");
                            // read only to require the field; the value is not shown
                            jsonObject.getInt("urgent");
                            String status = jsonObject.getString("statusTitle");
                            String mobile = jsonObject.getString("senderMobileNumber");
                            String fleetPic = jsonObject.getString("fleetPic");
                            String fleetInfo = jsonObject.getInt("numOfTrucks") + " دستگاه \n" +
                                    jsonObject.getString("fleetParentTitle") + " > " +
                                    jsonObject.getString("fleetTitle");

                            newLoads.add(new NewLoadModel(id, title, from, to, status, loadingDate,
                                    weight, mobile, fleetPic, fleetInfo));
                            newloadsAdapter.notifyDataSetChanged();
                        }
                    } else if (response.getInt("result") == 0) {
                        linear_no_load.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the list's layout space while the no-load panel shows;
                        // the result 1 branch makes it visible again.
                        linear_load.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isSwipRefresh)
                    loadingDialog.dismiss();
                isSwipRefresh = false;
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isSwipRefresh)
                    loadingDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches the expense amount into salaryAmount and overwrites MainActivity.token with the
     * returned token. It then chains getSallaryMessage, which handles the dialog dismissal on
     * success. If parsing fails, the message request is not sent.
     */
    private void getSallaryPrice() {
        Server server = new Server();
        server.setUrl("api/v1/driver/expenseForDriver");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    salaryAmount = response.getInt("expense");
                    MainActivity.token = response.getString("token");
                    getSallaryMessage();
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isSwipRefresh)
                    loadingDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Last link of the result-2 chain: it stores the message text and dismisses the dialog on both
     * success and error unless a swipe refresh is running.
     */
    private void getSallaryMessage() {
        Server server = new Server();
        server.setUrl("api/v1/driver/salaryMessageForDriver");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    salaryMessage = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isSwipRefresh)
                    loadingDialog.dismiss();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isSwipRefresh)
                    loadingDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, server.getUrl(), null, listener, errorListener);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The flag is set first so that requests started from the delayed runnable skip the dialog.
     * After 1000 ms the spinner stops and the same filtered or unfiltered choice as in initialize
     * is repeated. The no-argument Handler posts to the looper of the calling thread.
     */
    @Override
    public void onRefresh() {
        isSwipRefresh = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe_load_list.setRefreshing(false);
                if (IsLoadsFiltered) {
                    btnDeleteFilter.setVisibility(View.VISIBLE);
                    filterLoadList(DialogFullScreenFragment.fleetId, 0,
                            DialogFullScreenFragment.loadingId, DialogFullScreenFragment.dischargeId);
                } else {
                    requestDriverStatus();
                    btnDeleteFilter.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    /**
     * On failure, the service's message is shown as a toast; on success, a new adapter is built
     * from the returned items with this fragment as its click listener.
     */
    @Override
    public void onResponseGetSlider(boolean result, ModelSlider response, String message) {
        if (!result) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } else {
            sliderAdapter = new SliderAdapter(getActivity(), response.getResult(), this);
            imageSliderHome.setSliderAdapter(sliderAdapter);
        }
    }

    @Override
    public void onClickSlider(ModelSlider.Result slider) {
        // Only sliders of type "click" react; other types are ignored. A null or empty URL shows a
        // toast instead of opening the web view.
        if (slider.getType().equals("click")) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);

            if (slider.getUrl() != null && slider.getUrl().length() > 0) {
                intent.putExtra(WebViewActivity.URLWEBVIEW, slider.getUrl());
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), " URL پیدا نشد", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
