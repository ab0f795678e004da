/*
 * Shows a list of ModelPrivateLoad.Result entries as RecyclerView rows inflated from
 * new_load_item. onCreateViewHolder inflates a row, and the nested holder looks up its views once.
 * onBindViewHolder reads one result by position, fills the text fields and the fleet image, and
 * wires two click handlers. One handler opens the phone dialer with the sender's number; the other
 * starts LoadInfoActivity with the load id. The list given to the constructor is kept as the same
 * reference and is read on every bind and count.
 */
package com.calralin.app.driver.Function.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.models.ModelPrivateLoad;
import com.calralin.app.driver.R;
import com.calralin.app.driver.View.Activity.LoadInfoActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrivateLoadAdapter extends RecyclerView.Adapter<PrivateLoadAdapter.PrivateLoadViewHolder>{

    private static final String TAG = "PrivateLoadAdapter";
    /**
     * Kept for the click handlers, which call startActivity on it; inflation uses the parent's
     * context instead.
     */
    private final Context context;
    private List<ModelPrivateLoad.Result> resultList;

    public PrivateLoadAdapter(Context context, List<ModelPrivateLoad.Result> resultList) {
        this.context = context;
        this.resultList = resultList;
    }

    @NonNull
    @Override
    public PrivateLoadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the XML layout params of the row root are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_load_item, parent, false);
        return new PrivateLoadViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PrivateLoadViewHolder holder, int position) {
        // The id is captured at bind time, so a row tap opens the load bound to this row now. The
        // dialer click reads the sender number from the same captured result when tapped.
        ModelPrivateLoad.Result result = resultList.get(position);
        int id = result.getId();
        String title = result.getTitle();
        String loadingAddress = result.getLoadingAddress();
        String dischargeAddress = result.getDischargeAddress();
        int weight = result.getWeight();
        String date = result.getDate();
        String fleetTitle=result.getFleetTitle();
        // A TextView's marquee ellipsize scrolls only while the view is selected, so this lets a
        // long title scroll if the layout enables marquee.
        holder.txtTitle.setSelected(true);
        holder.txtTitle.setText(title);
        holder.txtOrigin.setText(loadingAddress);
        holder.txtDestination.setText(dischargeAddress);
        holder.txtFleetName.setText(fleetTitle);
        // A new Server is made on each bind. The fleet image address goes in through setUrl, and
        // the string from getUrl is what Picasso loads into the fleet image.
        Server server = new Server();
        server.setUrl(result.getImageFleet());
        Picasso.get().load(server.getUrl()).into(holder.imgFleetPic);
        holder.btnCallSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts builds a tel: URI, so ACTION_DIAL opens the dialer with the number
                // filled in but does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", result.getSenderMobileNumber(), null));
                context.startActivity(intent);
            }
        });
        holder.txtLoadingDate.setText(date);
        // The weight integer is placed between a fixed label and a fixed unit text. For example,
        // weight 12 gives the label, then 12, then the unit.
        holder.txtWeight.setText("وزن: " + weight + " تُن");
        holder.loadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadInfoActivity.class);
                // LoadInfoActivity reads these extra keys. loadType is always NEW_LOAD when the
                // activity is opened from this adapter.
                intent.putExtra("load_id", id);
                intent.putExtra("loadType", "NEW_LOAD");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }


    /**
     * Caches the row's views so findViewById runs once per created row instead of on every bind.
     */
    static class PrivateLoadViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtFleetName, txtDestination, txtOrigin, txtLoadingDate, txtWeight;
        LinearLayout loadItem;
        MaterialRippleLayout btnCallSender;
        ImageView imgFleetPic;

        PrivateLoadViewHolder(View itemView) {
            super(itemView);
            loadItem = itemView.findViewById(R.id.loadItem);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtFleetName = itemView.findViewById(R.id.txtFleetName);
            txtDestination = itemView.findViewById(R.id.txtDestination);
            txtOrigin = itemView.findViewById(R.id.txtOrigin);
            txtLoadingDate = itemView.findViewById(R.id.txtLoadingDate);
            txtWeight = itemView.findViewById(R.id.txtWeight);
            btnCallSender = itemView.findViewById(R.id.btnCallSender);
            imgFleetPic = itemView.findViewById(R.id.imgFleetPic);
        }
    }
}
