/*
 * Builds rows for a list of favourite drivers, each showing the driver's photo, name, rating, car
 * model and number plate. Each getView call inflates a new row, using the Arabic layout or the
 * default one according to the user language, then fills it from the item at that position. The
 * photo is loaded through Content.loadS3Img only when an image reference is present. The plate
 * view is hidden when the plate is an empty string.
 */
package com.fenrofen.Application.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrofen.Application.Model.FavDriverModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.View.CircleImageView;

import java.util.ArrayList;

public class AdapterFavDriver extends ArrayAdapter<FavDriverModel> {

    Activity context;
    ArrayList<FavDriverModel> arrayResult = new ArrayList<>();
    /**
     * Holds the row most recently built by getView; each call overwrites it before returning it.
     */
    View view;

    public AdapterFavDriver(Activity context, int textViewResourceId,
                            ArrayList<FavDriverModel> arrayResult) {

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

        // The language is read on every call, so each row follows the current setting.
        String lang = Content.getUserLangName(context);

        if (lang.equalsIgnoreCase("ar"))
            view = layoutInflater.inflate(R.layout.item_fav_driver_ar, null);
        else
            view = layoutInflater.inflate(R.layout.item_fav_driver, null);

        final CircleImageView driver_img = view.findViewById(R.id.driver_img);
        final TextView txt_driver_name = view.findViewById(R.id.txt_driver_name);
        final TextView txt_driver_rate = view.findViewById(R.id.txt_driver_rate);
        final TextView txt_car_num = view.findViewById(R.id.txt_car_num);
        final TextView txt_car_model = view.findViewById(R.id.txt_car_model);

        // With no image reference, driver_img keeps whatever the freshly inflated layout shows.
        if (!Content.isEmpty(arrayResult.get(position).getDriver_img_url())) {

            Content.loadS3Img(driver_img, arrayResult.get(position).getDriver_img_url(), context);
        }
        txt_driver_name.setText(arrayResult.get(position).getDriver_name());
        txt_driver_rate.setText(arrayResult.get(position).getDriver_rating());
        txt_car_model.setText(arrayResult.get(position).getModel_name());

        // getNumber_plate() must not be null. Only an exactly empty string hides the plate; the
        // row is newly inflated, so hiding it here cannot affect any other row.
        if (arrayResult.get(position).getNumber_plate().equals(""))
            txt_car_num.setVisibility(View.GONE);
        else
            txt_car_num.setText(arrayResult.get(position).getNumber_plate());

        return view;
    }
}
