/*
 * Base activity for the app's screens. It records the latest created instance in a static field
 * and hands itself to MaasRide, clearing the static only when that same instance is destroyed. It
 * also offers a one-button message dialog built on the activity held by MaasRide.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.FavDriverModel;
import com.fenrofen.R;
import com.fenrofen.View.AutoCompleteTextView.AutoCompleteTextView_Regular;

import java.util.ArrayList;

public class CommonActivity extends AppCompatActivity {

    /**
     * Static handle to the most recently created instance. It is replaced on every onCreate and
     * cleared when that instance is destroyed.
     */
    public static Activity activity;
    Context context;

    ArrayList<FavDriverModel> arrayDriver = new ArrayList<>();
    public AutoCompleteTextView_Regular autoTextDriver;
    ArrayList<String> arrayDriverName = new ArrayList<>();
    String driver_id = "";
    RadioGroup radioGroup;
    TextView txt_nearby_driver_msg, txt_done;
    RelativeLayout mainNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that calls its own setContentView after super.onCreate replaces this layout,
        // so mainNew refers to a view from a layout that is no longer shown.
        setContentView(R.layout.activity_common);
        mainNew=(RelativeLayout)findViewById(R.id.main);
        activity = this;
        MaasRide.setContext(this);
    }

    @Override
    protected void onDestroy() {
        // The identity check stops an older instance being destroyed from clearing the handle to a
        // newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Shows msg in the popup_close layout with only the OK button, which just dismisses it.
     */
    public void showDialog(String msg) {
        // Built on MaasRide.activity, not on this, so the dialog belongs to whichever activity
        // MaasRide last received.
        final Dialog dialog = new Dialog(MaasRide.activity);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Window features have to be requested before setContentView; Android throws if they are
        // requested afterwards.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_close);
        dialog.setCancelable(true);
        TextView txtdesc = (TextView) dialog.findViewById(R.id.txt_desc);
        txtdesc.setText(msg);
        TextView btncancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        TextView btnok = (TextView) dialog.findViewById(R.id.txt_ok);
        btncancel.setVisibility(View.GONE);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
