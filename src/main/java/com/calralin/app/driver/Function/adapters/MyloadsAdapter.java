/*
 * Recycler adapter that lists the driver's own loads, one row per model with title, origin,
 * destination and status text. Tapping a row opens the load detail activity with the load's id and
 * the type tag MY_LOAD. The new-load list opens the same activity with NEW_LOAD instead.
 */
package com.calralin.app.driver.Function.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calralin.app.driver.Function.models.MyLoadsModel;
import com.calralin.app.driver.R;
import com.calralin.app.driver.View.Activity.LoadInfoActivity;

import java.util.List;

public class MyloadsAdapter extends RecyclerView.Adapter<MyloadsAdapter.NewLoadViewHolder> {

    Context context;
    List<MyLoadsModel> loads;

    public MyloadsAdapter(Context context, List<MyLoadsModel> loads) {
        this.context = context;
        this.loads = loads;
    }

    @NonNull
    @Override
    public NewLoadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_item, parent, false);
        return new NewLoadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewLoadViewHolder holder, int position) {

        final MyLoadsModel myLoadsModel = loads.get(position);

        // The id is copied to a final local so the anonymous click listener can capture it; it is
        // the value bound at this position and is not read again at click time.
        final int id = myLoadsModel.getId();
        String title = myLoadsModel.getTitle();
        String from = myLoadsModel.getFrom();
        String to = myLoadsModel.getTo();
        String statusTitle = myLoadsModel.getStatusTitle();

        holder.txtTitle.setText(title);
        holder.txtOrigin.setText(from);
        holder.txtDestination.setText(to);
        // Texts are set straight from the model with no fallback, so a null field shows as an
        // empty view.
        holder.txtStatusTitle.setText(statusTitle);

        holder.loadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoadInfoActivity.class);

                intent.putExtra("load_id", id);
                intent.putExtra("loadType", "MY_LOAD");

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return loads.size();
    }

    /**
     * Caches the row container and the four text views, found once per inflated row.
     */
    public class NewLoadViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loadItem;

        TextView txtTitle, txtDestination, txtStatusTitle, txtOrigin;

        public NewLoadViewHolder(View view) {
            super(view);

            loadItem = view.findViewById(R.id.loadItem);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDestination = view.findViewById(R.id.txtDestination);
            txtStatusTitle = view.findViewById(R.id.txtStatusTitle);
            txtOrigin = view.findViewById(R.id.txtOrigin);

        }
    }
}
