/*
 * Builds the pages of a slider for a ViewPager. Each page inflates layout_slider, gets a title and
 * a description chosen by its position, and loads the image at that position with Picasso.
 * instantiateItem adds the inflated view to the container and returns that same view as the page
 * key. isViewFromObject matches a page by identity, and destroyItem removes the view it is given.
 * The page count is the size of the image list.
 */
package com.fenrofen.Application.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.fenrofen.R;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {
    ArrayList<Integer> image_arraylist;
    Activity activity;
    private LayoutInflater layoutInflater;

    public SliderPagerAdapter(Activity activity, ArrayList<Integer> image_arraylist) {
        this.activity = activity;
        this.image_arraylist = image_arraylist;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_slider, container, false);

        ImageView im_slider = view.findViewById(R.id.im_slider);
        TextView txt_header = view.findViewById(R.id.txt_header);
        TextView txt_sub = view.findViewById(R.id.txt_sub);

        // Positions 0 and 1 get their own texts, and every later position shares the third pair,
        // so with five images pages 2 to 4 all show wizard_title_3 and wizard_desc_3.
        if (position==0){
            txt_header.setText(activity.getResources().getString(R.string.wizard_title_1));
            txt_sub.setText(activity.getResources().getString(R.string.wizard_desc_1));
        } else if (position==1){
            txt_header.setText(activity.getResources().getString(R.string.wizard_title_2));
            txt_sub.setText(activity.getResources().getString(R.string.wizard_desc_2));
        }else {
            txt_header.setText(activity.getResources().getString(R.string.wizard_title_3));
            txt_sub.setText(activity.getResources().getString(R.string.wizard_desc_3));
        }
        // Each Integer in the list is loaded as an image resource, and the launcher icon shows
        // while it loads and when it fails.
        Picasso.get().load(image_arraylist.get(position)).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(im_slider);

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return image_arraylist.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The view returned by instantiateItem is itself the key, so a reference comparison is
        // enough.
        return view == object;
    }
}
