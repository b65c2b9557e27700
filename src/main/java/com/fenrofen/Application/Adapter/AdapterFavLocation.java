/*
 * Builds favourite-location rows for an ArrayAdapter, each showing the location title and address
 * beside a pick-up icon. One layout serves both languages and holds two icons. For Arabic it shows
 * img_pick_up_ar, hides img_pick_up and right-aligns both texts; for other languages it swaps the
 * icons and keeps the layout's gravity. Each getView call inflates a new row, so none of these
 * settings carry over between rows.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrofen.Application.Model.FavLocationModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterFavLocation extends ArrayAdapter<FavLocationModel> {

    Context context;
    ArrayList<FavLocationModel> arrayResult = new ArrayList<>();
    /**
     * Holds the row most recently built by getView; each call overwrites it before returning it.
     */
    View view;

    public AdapterFavLocation(Context context, int textViewResourceId,
                              ArrayList<FavLocationModel> arrayResult) {

        super(context, textViewResourceId, arrayResult);
        this.context = context;
        this.arrayResult = arrayResult;
    }

    @Override
    public int getCount() {
        return arrayResult.size();
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.item_fav_location, null);

        ImageView img_pick_up_ar = view.findViewById(R.id.img_pick_up_ar);
        ImageView img_pick_up = view.findViewById(R.id.img_pick_up);
        final TextView txt_location_name = view.findViewById(R.id.txt_location_name);
        final TextView txt_location_address = view.findViewById(R.id.txt_location_address);

        // Each branch sets the visibility of both icons, so exactly one is shown whatever the
        // layout's defaults are. Gravity is only changed for Arabic.
        if (Content.getUserLangName(context).equalsIgnoreCase("ar")) {

            img_pick_up.setVisibility(View.GONE);
            img_pick_up_ar.setVisibility(View.VISIBLE);
            txt_location_name.setGravity(Gravity.RIGHT);
            txt_location_address.setGravity(Gravity.RIGHT);

        } else {
            img_pick_up.setVisibility(View.VISIBLE);
            img_pick_up_ar.setVisibility(View.GONE);
        }
        // The title and address come from the item at this position, getLocation_title() and
        // getLocation() respectively.
        txt_location_name.setText(arrayResult.get(position).getLocation_title());
        txt_location_address.setText(arrayResult.get(position).getLocation());

        return view;
    }
}
