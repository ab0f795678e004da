/*
 * Feeds ModelSlider.Result entries to an auto image slider. Each page is inflated from
 * item_image_slider_new_loads and shows the entry's image through Picasso. Taps are reported back
 * through the InterfaceSlider passed to the constructor. getCount and onBindViewHolder both read
 * the list reference the caller passed in.
 */
package com.calralin.app.driver.Function.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calralin.app.driver.Function.Interfaces.InterfaceSlider;
import com.calralin.app.driver.Function.models.ModelSlider;
import com.calralin.app.driver.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    private Context context;

    private List<ModelSlider.Result> listSlider;
    /**
     * Called with the entry of whichever page is tapped.
     */
    private InterfaceSlider interfaceSlider;


    static class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        /**
         * Kept so onBindViewHolder can attach the click listener to the whole page, not just the
         * image.
         */
        View itemView;
        ImageView imageViewBackground;

        private SliderViewHolder(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }

    public SliderAdapter(Context context, List<ModelSlider.Result> listSlider, InterfaceSlider interfaceSlider) {
        this.context = context;
        this.listSlider = listSlider;
        this.interfaceSlider = interfaceSlider;


    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {

        // Inflated with a null parent, so no parent layout params are applied to the page root.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_slider_new_loads, null);
        return new SliderViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, final int position) {

        // final so the anonymous click listener can capture this page's entry.
        final ModelSlider.Result slider = listSlider.get(position);

        // A null or empty image string falls back to a bundled drawable instead of a URL, so every
        // page shows an image. The placeholder covers the loading time in both branches.
        if (slider.getImage() != null && !slider.getImage().equals("")) {
            Picasso.get()
                    .load(slider.getImage())
                    .placeholder(R.drawable.downoladimage)
                    .into(viewHolder.imageViewBackground);
        } else {
            Picasso.get()
                    .load(R.drawable.logo_green_bg)
                    .placeholder(R.drawable.downoladimage)
                    .into(viewHolder.imageViewBackground);
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interfaceSlider.onClickSlider(slider);
            }
        });
    }

    @Override
    public int getCount() {
        return listSlider.size();
    }
}
