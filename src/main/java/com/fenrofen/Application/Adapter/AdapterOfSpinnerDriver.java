/*
 * Supplies the drop-down rows of a spinner, one per FavDriverModel, each showing the driver name.
 * Only getDropDownView builds a row. Text is right-aligned for Arabic, decided by either the
 * device locale or the app's ConstantData.LANGUAGE setting.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fenrofen.Application.Model.FavDriverModel;
import com.fenrofen.ConstantData;
import com.fenrofen.R;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterOfSpinnerDriver extends BaseAdapter {

    View view;
    Context context;
    ArrayList<FavDriverModel> arrayResult;

    public AdapterOfSpinnerDriver(Context context, int textViewResourceId, ArrayList<FavDriverModel> arrayLang) {
        this.context = context;
        this.arrayResult = arrayLang;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is, and only a new one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_drop_down_item, parent, false);
        }
        CheckedTextView tv = (CheckedTextView) convertView.findViewById(R.id.text1);
        // Either source being "ar" is enough; when neither is, the gravity set by the layout is
        // left untouched.
        if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar") || ConstantData.LANGUAGE.equals("ar")) {
            tv.setGravity(Gravity.RIGHT);
        }
        tv.setText(arrayResult.get(position).getDriver_name());
        return convertView;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in, so changes to that list show after the spinner
        // refreshes.
        return arrayResult.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
