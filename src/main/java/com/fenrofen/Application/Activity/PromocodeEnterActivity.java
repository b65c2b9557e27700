/*
 * Lets the user type a promo code and submit it to the server, closing the screen when the server
 * accepts it. onCreate inflates the layout, registers this activity with MaasRide and calls init.
 * init binds the views, wires Cancel and both back arrows to onBackPressed and Apply to
 * addPromocode, then mirrors the layout through arabicView when the stored user language is "ar".
 * addPromocode checks the field locally before it hands the request and a result callback to
 * ServiceGenerator. onResume closes the screen whenever Content.LATEST_NOTIFY_OBJECT is set.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONObject;

import retrofit2.Response;

public class PromocodeEnterActivity extends CommonActivity {
    Button btnApply, btnCancel;
    ImageView imgBackLeft, imgBackRight;
    EditText edtPromocode;
    TextView txtPromocode, txtTitle;
    LinearLayout linearBtnOption;
    RelativeLayout relativeMain;
    View view;
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_promocode);
        MaasRide.setContext(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context is registered again on every resume, not only in onCreate, so MaasRide
        // points back at this screen after another activity has set its own.
        MaasRide.setContext(this);
        // While Content.LATEST_NOTIFY_OBJECT holds a value, the screen finishes as soon as it
        // comes to the front.
        if (Content.LATEST_NOTIFY_OBJECT != null)
            finish();
    }

    public void init() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        imgBackLeft = (ImageView) findViewById(R.id.img_back);
        imgBackRight = (ImageView) findViewById(R.id.right_back_img);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        linearBtnOption = (LinearLayout) findViewById(R.id.linear_btn_options);
        btnApply = (Button) findViewById(R.id.btn_apply);
        edtPromocode = (EditText) findViewById(R.id.edt_promocode);
        relativeMain = (RelativeLayout) findViewById(R.id.main);


        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPromocode();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The language check runs only after every view is bound, because arabicView uses
        // linearBtnOption, both back images, the title and the input field.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            arabicView();
        }
    }

    /**
     * Reorders the button row for right-to-left reading without a separate layout. The children
     * are copied out, the row is emptied, and index 1 is added before index 0, so a row of A then
     * B becomes B then A. The row must hold at least two children.
     */
    public void arabicView() {
        //To swap view in layout dynamically
        int childCount = linearBtnOption.getChildCount();
        View[] views = new View[childCount];
        for (int ind = 0; ind < childCount; ind++) {
            views[ind] = linearBtnOption.getChildAt(ind);
        }

        linearBtnOption.removeAllViews();

        linearBtnOption.addView(views[1]);
        linearBtnOption.addView(views[0]);

        // Both arrows already call onBackPressed, so only the arrow's position changes here.
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
        edtPromocode.setGravity(Gravity.RIGHT);
    }


    public void addPromocode() {
        // A blank or whitespace-only code sets a required-field error on the input and sends
        // nothing.
        if (edtPromocode.getText().toString().trim().equalsIgnoreCase("")) {
            edtPromocode.setError(getString(R.string.this_feild_required));
        } else {
            try {
                new ServiceGenerator(PromocodeEnterActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                    @Override
                    public void OnSuccess(Response<JsonObject> response) {

                        try {
                            JSONObject jobject = new JSONObject(response.body().toString());
                            // optBoolean returns false when "status" is absent or not a boolean,
                            // so such a reply goes to the message branch. If "message" is also
                            // missing, getString throws and the generic retry snackbar is shown
                            // instead.
                            if (jobject.optBoolean("status")) {
                                finish();
                            } else {
                                Content.showSnackbar(getApplicationContext(), relativeMain, jobject.getString("message"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        }
                    }
                }, ServiceGenerator.CreateAPi(PromocodeEnterActivity.this).add_promocode(Content.getString(getApplicationContext(), Content.USER_ID),
                        Content.getString(getApplicationContext(), Content.USER_ROLE_ID), Content.getUserLangId(getApplicationContext()),
                        Content.getString(getApplicationContext(), Content.USER_COUNTRY_ID), edtPromocode.getText().toString().trim()), false);
            } catch (Exception ex) {

            }
        }
    }
}
