/*
 * Recycler adapter for the new-load list. Each row shows the title, route, fleet name and image,
 * loading date and weight. The call button and the row itself both check the static
 * FragmentNewLoads.isSalaryPay flag when tapped. With the flag set, the call button opens the
 * dialer on the sender's number and the row opens the load detail activity tagged NEW_LOAD.
 * Without it, both open paySalaryDialog, which shows FragmentNewLoads.salaryMessage and a button
 * that sends the driver to a wallet-charge page in the browser.
 */
package com.calralin.app.driver.Function.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.calralin.app.driver.Function.Server.Server;
import com.calralin.app.driver.Function.models.NewLoadModel;
import com.calralin.app.driver.R;
import com.calralin.app.driver.View.Activity.LoadInfoActivity;
import com.calralin.app.driver.View.Activity.MainActivity;
import com.calralin.app.driver.View.Fragment.FragmentNewLoads;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewLoadAdapter extends RecyclerView.Adapter<NewLoadAdapter.NewLoadViewHolder> {

    Context context;
    List<NewLoadModel> loads;

    public NewLoadAdapter(Context context, List<NewLoadModel> loads) {
        this.context = context;
        this.loads = loads;
    }

    @NonNull
    @Override
    public NewLoadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_load_item, parent, false);
        return new NewLoadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewLoadViewHolder holder, int position) {

        final NewLoadModel newLoadModel = loads.get(position);

        final int id = newLoadModel.getId();

        String title = newLoadModel.getTitle();
        String from = newLoadModel.getFrom();
        String to = newLoadModel.getTo();
        int weight = newLoadModel.getWeight();
        String loadingDate = newLoadModel.getLoadingDate();
        String fleetName = newLoadModel.getFleetName();

        // Selecting the title view is what starts a marquee scroll when the layout ellipsizes it
        // that way.
        holder.txtTitle.setSelected(true);

        holder.txtTitle.setText(title);
        holder.txtOrigin.setText(from);
        holder.txtDestination.setText(to);
        holder.txtFleetName.setText(fleetName);

        // A new Server on each bind keeps the fleet image address to the base plus this row's pic
        // path, since setUrl appends.
        Server server = new Server();
        server.setUrl(newLoadModel.getFleetPic());
        Picasso.get().load(server.getUrl()).into(holder.imgFleetPic);

        holder.btnCallSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is read at click time, so a change in payment state takes effect on the
                // next tap without rebinding.
                if (FragmentNewLoads.isSalaryPay) {
                    // ACTION_DIAL only fills in the dialer and the user still places the call, so
                    // no call permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", newLoadModel.getSenderMobileNumber(), null));
                    context.startActivity(intent);

                } else {

                    paySalaryDialog(context);

                }

            }
        });

        holder.txtLoadingDate.setText(loadingDate);
        // The weight is shown as an integer inside a fixed label with its unit.
        holder.txtWeight.setText("وزن: " + weight + " تُن");

        holder.loadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FragmentNewLoads.isSalaryPay) {

                    Intent intent = new Intent(context, LoadInfoActivity.class);

                    intent.putExtra("load_id", id);
                    intent.putExtra("loadType", "NEW_LOAD");


                    context.startActivity(intent);
                } else {

                    paySalaryDialog(context);
                }

            }
        });
    }

    /**
     * Builds and shows a fresh dialog on every call. The context must be a MainActivity, because
     * its layout inflater is taken through a cast that throws otherwise.
     */
    private void paySalaryDialog(Context context) {

        AlertDialog.Builder mybuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();

        View myView = inflater.inflate(R.layout.non_paid_salary, null);
        mybuilder.setView(myView);

        Button btnPaySalary = myView.findViewById(R.id.btnPaySalary);
        TextView txtSalary = myView.findViewById(R.id.txtSalary);

        txtSalary.setText(FragmentNewLoads.salaryMessage);

        btnPaySalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Server server = new Server();
                // The wallet-charge path is appended to the base address together with
                // MainActivity.driverId; for driver 42 the browser opens the base plus
                // increaseDriverWalletCharge/42.
                server.setUrl("increaseDriverWalletCharge/" + MainActivity.driverId);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getUrl()));
                context.startActivity(intent);

            }
        });

        AlertDialog paySalaryDialog = mybuilder.create();

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        paySalaryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paySalaryDialog.show();

    }


    @Override
    public int getItemCount() {
        return loads.size();
    }

    public class NewLoadViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loadItem;

        TextView txtTitle, txtFleetName, txtDestination, txtOrigin, txtLoadingDate, txtWeight;

        MaterialRippleLayout btnCallSender;

        ImageView imgFleetPic;

        public NewLoadViewHolder(View view) {
            super(view);

            loadItem = view.findViewById(R.id.loadItem);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtFleetName = view.findViewById(R.id.txtFleetName);
            txtDestination = view.findViewById(R.id.txtDestination);
            txtOrigin = view.findViewById(R.id.txtOrigin);
            txtLoadingDate = view.findViewById(R.id.txtLoadingDate);
            txtWeight = view.findViewById(R.id.txtWeight);
            btnCallSender = view.findViewById(R.id.btnCallSender);
            imgFleetPic = view.findViewById(R.id.imgFleetPic);

        }
    }
}
