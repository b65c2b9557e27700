/*
 * Shows emergency contacts through an ArrayAdapter, one row per contact with full name, phone
 * number and email. Each getView call inflates a new row from item_emergency_sos, sets
 * right-to-left direction for Arabic users, and fills the row from the item at that position.
 * getCount reads the same list that is passed to the ArrayAdapter superclass.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrofen.Application.Model.EmergencySOSModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterEmergencySOS extends ArrayAdapter<EmergencySOSModel> {

    Context context;
    ArrayList<EmergencySOSModel> arrayResult = new ArrayList<>();
    /**
     * Holds the row most recently built by getView; each call overwrites it before returning it.
     */
    View view;

    public AdapterEmergencySOS(Context context, int textViewResourceId,
                               ArrayList<EmergencySOSModel> arrayResult) {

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
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the list.
        view = layoutInflater.inflate(R.layout.item_emergency_sos, null);
        String lang = Content.getUserLangName(context);
        if (lang.equalsIgnoreCase("ar"))
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        final TextView txt_full_name = view.findViewById(R.id.txt_full_name);
        final TextView txt_num = view.findViewById(R.id.txt_num);
        final TextView txt_email = view.findViewById(R.id.txt_email);

        txt_full_name.setText(arrayResult.get(position).getFull_name());
        // The phone is shown as the ISD code, a space, then the number, e.g. code 44 and number
        // 12345 give "44 12345".
        txt_num.setText(arrayResult.get(position).getIsd_code() + " " + arrayResult.get(position).getPhone_no());
        txt_email.setText(arrayResult.get(position).getEmail());

        return view;
    }
}
