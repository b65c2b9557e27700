/*
 * Supplies rows for a country Spinner, each showing a flag image, the country text and the ISD
 * code with a plus sign. Both the closed view and the dropdown rows are built by one helper that
 * reuses a recycled view through a holder kept in its tag. A tap on the closed view reopens the
 * spinner, and a tap on a dropdown row is forwarded to the Events listener with that row's
 * position.
 */
package com.fenrofen.Application.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrofen.Application.Interface.Events;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.R;

import java.util.List;

public class AdapterSpnCountry extends ArrayAdapter<CountryModel> {

    LayoutInflater flater;
    Events events;
    Spinner spinner;

    /**
     * resouceId only reaches ArrayAdapter; rows are always inflated from item_spn_flag in rowview.
     */
    public AdapterSpnCountry(Activity context, int resouceId, List<CountryModel> list, Events eventListener, Spinner spinner1) {
        super(context, resouceId, list);
        events = eventListener;
        spinner = spinner1;
    }

    /**
     * The closed view reopens the dropdown by clicking the Spinner itself; the listener is set
     * again on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = rowview(convertView, position, "no");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick();
            }
        });
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position, "yes");
    }


    /**
     * isDropDown is "yes" for dropdown rows and "no" for the closed view; a fresh row gets a new
     * holder in its tag, and a recycled one reuses it.
     */
    private View rowview(View convertView, final int position, String isDropDown) {

        CountryModel rowItem = getItem(position);

        viewHolder holder;
        View rowview = convertView;
        if (rowview == null) {

            holder = new viewHolder();
            flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = flater.inflate(R.layout.item_spn_flag, null, false);

            holder.txtCountryIsoCode = (TextView) rowview.findViewById(R.id.country_name_tv);
            holder.imageView = (ImageView) rowview.findViewById(R.id.flag_imv);
            holder.txtCountryIsdCode = (TextView) rowview.findViewById(R.id.code_tv);
            holder.parentRelative = (LinearLayout) rowview.findViewById(R.id.main);

            rowview.setTag(holder);
        } else {
            holder = (viewHolder) rowview.getTag();
        }
        holder.imageView.setImageResource(rowItem.getCountryImg());
        holder.txtCountryIsoCode.setText(rowItem.getLang_country_iso());
        holder.txtCountryIsdCode.setText(rowItem.getCountryIsdCodeWithPlus());

        if (isDropDown.equalsIgnoreCase("yes")) {
            final viewHolder finalHolder = holder;
            rowview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the parent of the main layout, cast to AdapterView, with id 0; that
                    // parent must be an AdapterView or the cast throws.
                    events.onItemSelectedLister((AdapterView) finalHolder.parentRelative.getParent(), finalHolder.parentRelative, position, 0);
                }
            });
        }
        return rowview;
    }


    private class viewHolder {
        TextView txtCountryIsoCode;
        ImageView imageView;
        TextView txtCountryIsdCode;
        LinearLayout parentRelative;
    }

}
