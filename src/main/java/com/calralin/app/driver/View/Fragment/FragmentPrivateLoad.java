/*
 * Shows the private loads for the stored driver id. onCreateView starts the ApiLoad request and
 * returns the view at once. onResponseGetLoadPrivate later fills the list or shows a text instead.
 * A successful but empty list gets a fixed notice, while a failure shows the message from the API
 * layer.
 */
package com.calralin.app.driver.View.Fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calralin.app.driver.Api.ApiLoad;
import com.calralin.app.driver.Function.Interfaces.InterfaceLoad;
import com.calralin.app.driver.Function.adapters.PrivateLoadAdapter;
import com.calralin.app.driver.Function.models.ModelPrivateLoad;
import com.calralin.app.driver.R;

import java.util.List;

/**
 * The loads that are offered to this driver alone.
 */
public class FragmentPrivateLoad extends Fragment implements InterfaceLoad {

    RecyclerView rcPrivateLoads;
    TextView txtMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_load, container, false);
        rcPrivateLoads = view.findViewById(R.id.rcPrivateLoads);
        txtMessage = view.findViewById(R.id.txtMessage);
        // 0 when no driver id is stored; it is sent as is.
        int driverId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("driverId", 0);
        new ApiLoad(getActivity()).getLoadPrivate(this, driverId);
        return view;
    }

    @Override
    public void onResponseGetLoadPrivate(boolean success, List<ModelPrivateLoad.Result> modelPrivateLoads, String message) {
        // The flag is checked first because the list is null on failure.
        if (success && !modelPrivateLoads.isEmpty()) {
            rcPrivateLoads.setAdapter(new PrivateLoadAdapter(getActivity(), modelPrivateLoads));
        } else {
            txtMessage.setVisibility(View.VISIBLE);
            // Here success can only mean an empty list, since the first branch took the non-empty
            // case.
            txtMessage.setText(success ? "بار اختصاصی برای شما نیست" : message);
        }
    }
}
