/*
 * Shows whether the user currently has a promo code applied and offers a button that opens the
 * entry screen. Each onResume calls checkForPromocode, so coming back from PromocodeEnterActivity
 * refreshes the panels. The server's status decides which of the two panels is visible, and the
 * applied panel is filled with the code's label and HTML description. Arabic users get the
 * right-hand back arrow and right-aligned text.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONObject;

import retrofit2.Response;

public class PromocodeActivity extends CommonActivity {
    View view;
    ImageView imgBackLeft, imgBackRight;
    TextView txtTitle;

    RelativeLayout relativeAddPromocode, relativeAppliedPromocode;
    Button btnAddPromocode;
    public static int i = 0;
    TextView txtNoPromoCodeApplied, txtPromoCodeApplied, txtMainDescOfPromocode, txtSubDescOfPromoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocode);
        MaasRide.setContext(this);
        init();
        // arabicView has to run after init because it uses the views that init looks up.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
            arabicView();

    }

    private void init() {
        imgBackLeft = (ImageView) findViewById(R.id.img_back);
        imgBackRight = (ImageView) findViewById(R.id.right_back_img);
        // Both back arrows do the same thing; arabicView decides which one is visible.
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

        txtTitle = (TextView) findViewById(R.id.txt_title);
        relativeAddPromocode = (RelativeLayout) findViewById(R.id.relative_add_promocode);
        relativeAppliedPromocode = (RelativeLayout) findViewById(R.id.relative_applied_promo_code);
        btnAddPromocode = (Button) findViewById(R.id.btn_add_promocode);
        txtNoPromoCodeApplied = (TextView) findViewById(R.id.txt_no_promocode);
        txtPromoCodeApplied = (TextView) findViewById(R.id.txt_applied_promocode);
        txtMainDescOfPromocode = (TextView) findViewById(R.id.txt_main_about_promocode);
        txtSubDescOfPromoCode = (TextView) findViewById(R.id.txt_sub_about_promocode);
        btnAddPromocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry screen is started without asking for a result; the new state is read
                // back by checkForPromocode when this screen resumes.
                Intent intent = new Intent(PromocodeActivity.this, PromocodeEnterActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // The check is sent before the notification test, so a request can still go out while the
        // screen is finishing.
        checkForPromocode();
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    /**
     * Shows the right-side back arrow in place of the left one and right-aligns the title and
     * promo texts for right-to-left reading.
     */
    public void arabicView() {
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
        txtNoPromoCodeApplied.setGravity(Gravity.RIGHT);
        txtPromoCodeApplied.setGravity(Gravity.RIGHT);
        txtMainDescOfPromocode.setGravity(Gravity.RIGHT);
        txtSubDescOfPromoCode.setGravity(Gravity.RIGHT);
    }

    public void checkForPromocode() {
        // Calls add_promocode with the user, role, language and country ids and an empty last
        // argument; the reply's status picks which panel is shown.
        new ServiceGenerator(PromocodeActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--addSOSUser", "@@" + jsonObject);
                    // optBoolean gives false when status is missing, which shows the add panel.
                    if (jsonObject.optBoolean("status")) {
                        // getJSONObject throws when data is missing even with a true status; the
                        // catch then logs it and leaves both panels as they were.
                        JSONObject data = jsonObject.getJSONObject("data");
                        relativeAddPromocode.setVisibility(View.GONE);
                        relativeAppliedPromocode.setVisibility(View.VISIBLE);
                        txtMainDescOfPromocode.setText(data.optString("lang_promocode_label"));
                        // Html.fromHtml turns the markup in promocode_description into styled
                        // text.
                        txtSubDescOfPromoCode.setText(Html.fromHtml(data.optString("promocode_description")));
                    } else {
                        relativeAddPromocode.setVisibility(View.VISIBLE);
                        relativeAppliedPromocode.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).add_promocode(Content.getString(getApplicationContext(), Content.USER_ID), Content.getString(getApplicationContext(), Content.USER_ROLE_ID),
                Content.getUserLangId(getApplicationContext()), Content.getString(getApplicationContext(), Content.USER_COUNTRY_ID), ""), false);
    }
}
