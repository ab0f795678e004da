/*
 * Recycler adapter for a two-level fleet picker shared by three hosts. Each row shows a fleet
 * title and an image whose address is the server base plus the fleet's pic path. A click
 * dispatches on the model's activityName. A top-level item (parent_id 0) hands its id to the
 * host's setFleetsListInfo. A child item writes the chosen id, title and image straight into the
 * host's static fields and views. State passes between clicks through parentTitle and those static
 * host members.
 */
package com.calralin.app.driver.Function.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.models.FleetModel;
import com.calralin.app.driver.ProfileActivity;
import com.calralin.app.driver.R;
import com.calralin.app.driver.RegisterActivity;
import com.calralin.app.driver.View.Fragment.DialogFullScreenFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FleetsListAdapter extends RecyclerView.Adapter<FleetsListAdapter.FleetsListViewHolder> {


    Context context;
    List<FleetModel> fleetModels;
    /**
     * Title of the last top-level item clicked for the profile host in this adapter instance; a
     * later child click for that host prefixes it to the child's title.
     */
    String parentTitle;

    public FleetsListAdapter(Context context, List<FleetModel> fleetModels) {
        this.context = context;
        this.fleetModels = fleetModels;
    }

    @NonNull
    @Override
    public FleetsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fleet_item, parent, false);

        return new FleetsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FleetsListViewHolder holder, int position) {

        final FleetModel fleetModel = fleetModels.get(position);


        final int id = fleetModel.getId();
        final int parent_id = fleetModel.getParent_id();
        final String title = fleetModel.getTitle();
        final String pic = fleetModel.getPic();
        final String activityName = fleetModel.getActivityName();

        holder.txtFleetTitle.setText(title);

        // A fresh Server per bind is needed because setUrl appends rather than replaces; reusing
        // one would chain every pic path onto the previous ones. The click listener captures this
        // same instance, so the host gets the identical address.
        final Server server = new Server();
        server.setUrl(pic);

        Picasso.get().load(server.getUrl()).
                error(R.drawable.ic_truck)
                .placeholder(R.drawable.ic_truck)
                .into(holder.imgFleetPic);

        holder.fleetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The strings must match exactly, case included; any other activityName value
                // makes the click do nothing.
                if (activityName.equals("DialogFullScreenFragment")) {

                    if (parent_id == 0) {
                        DialogFullScreenFragment.setFleetsListInfo(id);
                    } else {

                        DialogFullScreenFragment.txtFleetTitle.setText(title);
                        Picasso.get().load(server.getUrl()).
                                error(R.drawable.ic_truck)
                                .placeholder(R.drawable.ic_truck)
                                .into(DialogFullScreenFragment.imgFleetPic);

                        DialogFullScreenFragment.fleetPic = server.getUrl();
                        DialogFullScreenFragment.fleetTitle = title;
                        DialogFullScreenFragment.fleetId = id;
                        // After a child pick, the dialog host's list view is hidden.
                        DialogFullScreenFragment.fleetsList.setVisibility(View.GONE);
                    }

                } else if (activityName.equals("registerActivity")) {

                    // The register host stores the child id through its setter rather than through
                    // a public field, unlike the dialog host.
                    if (parent_id == 0) {
                        RegisterActivity.setFleetsListInfo(id);
                    } else {

                        RegisterActivity.setFleet_id(id);
                        RegisterActivity.txtFleetTitle.setText(title);

                        Picasso.get().load(server.getUrl()).
                                error(R.drawable.ic_truck)
                                .placeholder(R.drawable.ic_truck)
                                .into(RegisterActivity.imgFleetPic);

                    }

                } else if (activityName.equals("profileActivity")) {

                    if (parent_id == 0) {
                        ProfileActivity.setFleetsListInfo(id);
                        parentTitle = fleetModel.getTitle();
                    } else {
                        ProfileActivity.setFleet_id(id, context);
                        // With parent title A and child title B, the profile field reads "A - B".
                        ProfileActivity.txtFleet.setText(parentTitle +" - "+ title);
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return fleetModels.size();
    }

    public class FleetsListViewHolder extends RecyclerView.ViewHolder {

        LinearLayout fleetItem;
        TextView txtFleetTitle;
        ImageView imgFleetPic;


        public FleetsListViewHolder(View itemView) {
            super(itemView);

            fleetItem = itemView.findViewById(R.id.fleetItem);
            txtFleetTitle = itemView.findViewById(R.id.txtFleetTitle);
            imgFleetPic = itemView.findViewById(R.id.imgFleetPic);

        }
    }
}
