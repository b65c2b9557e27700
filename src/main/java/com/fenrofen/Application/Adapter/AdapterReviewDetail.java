/*
 * Builds list rows for driver reviews, each showing a rating bar, the reviewer's display name and
 * the comment. The row layout is picked per call from the user language stored by Content: an
 * Arabic-specific layout for "ar", the default one otherwise. Data comes from the same list passed
 * to the ArrayAdapter superclass.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrofen.Application.Model.DriverReviewModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterReviewDetail extends ArrayAdapter<DriverReviewModel> {

    View view;
    Context context;
    ArrayList<DriverReviewModel> arrayResult;

    public AdapterReviewDetail(Context context, int textViewResourceId, ArrayList<DriverReviewModel> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.arrayResult = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Content.getUserLangName(context).equalsIgnoreCase("ar")) {
            view = Inflater.inflate(R.layout.item_review_ar, null);
        } else {
            view = Inflater.inflate(R.layout.item_review, null);
        }
        RatingBar RateBar = (RatingBar) view.findViewById(R.id.ratingBar);
        TextView txtName = (TextView) view.findViewById(R.id.txt_user_name);
        TextView txtReview = (TextView) view.findViewById(R.id.txt_comment);

        // The rating is converted to a float for the bar; a value that is not a number throws
        // NumberFormatException.
        RateBar.setRating(Float.valueOf(arrayResult.get(position).getRating()));
        txtName.setText(arrayResult.get(position).getDisplay_name());
        txtReview.setText(arrayResult.get(position).getComment());
        return view;
    }

    @Override
    public int getCount() {
        return arrayResult.size();
    }
}
