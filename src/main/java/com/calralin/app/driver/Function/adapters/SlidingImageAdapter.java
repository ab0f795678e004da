/*
 * Pages through a list of drawable resource ids in a ViewPager, inflating one slideimage_layout
 * per page. Each page's ImageView is set straight from its resource id. instantiateItem adds the
 * page to the container and returns that same View as the page key. That is why isViewFromObject
 * compares by equality and destroyItem casts the key back to a View to remove it.
 */
package com.calralin.app.driver.Function.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calralin.app.driver.R;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {

    private ArrayList<Integer> IMAGES;
    private LayoutInflater inflater;
    private Context context;

    public SlidingImageAdapter(Context context, ArrayList<Integer> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slideimage_layout, view, false);

        final ImageView imageView = imageLayout
                .findViewById(R.id.img_imageslider);


        // The image is set synchronously from the integer resource id, with no network load.
        imageView.setImageResource(IMAGES.get(position));

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the pager stores no adapter state, which matches the empty restoreState
     * above.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
