/*
 * Shows the invite-for-free-rides screen: a title, text, the user's invitation code, a link to an
 * explanation and a share button. init wires the views and then requests the details at once. The
 * response fills the labels and stores the description and share text in fields. The two click
 * handlers read these fields later, and they do nothing until the fields are non-empty. In Arabic
 * the back arrow, text alignment and illustration are mirrored.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FreeRidesActivity extends CommonActivity {

    ImageView imgBackLeft,imgBackRight,imgFreeRides;
    TextView txtTitle,txtMainForFreeRide,txtDescForFreeRide,txtShareCode,txtShareCodeValue;
    /**
     * Both stay "" until a successful response, which makes the invite link and the share button
     * inert before the data loads or when loading fails.
     */
    String strDescription = "",strShareContent = "";
    Button btnShare;
    RelativeLayout main;
    LinearLayout linearHowInviteWorks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_rides);

        MaasRide.setContext(FreeRidesActivity.this);
        init();

        // Runs after init has already sent the request, but it changes only view alignment, so the
        // order doesn't affect the loaded text.
        if(Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            arabicView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(FreeRidesActivity.this);

        // A pending notification object makes this screen finish on every resume.
        if(Content.LATEST_NOTIFY_OBJECT!=null){
            finish();
        }
    }

    public void init(){
        main = findViewById(R.id.main);
        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtTitle = findViewById(R.id.txt_title);
        imgFreeRides = findViewById(R.id.img_free_ride);
        txtMainForFreeRide = findViewById(R.id.txt_main_for_free_rides);
        txtDescForFreeRide = findViewById(R.id.txt_free_ride_desc);
        txtShareCode = findViewById(R.id.txt_share_code);
        txtShareCodeValue = findViewById(R.id.txt_share_code_value);
        linearHowInviteWorks = findViewById(R.id.linear_txt_how_invite_works);
        btnShare = findViewById(R.id.btn_share);


        linearHowInviteWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HowInviteWorksActivity only once a description has arrived from the
                // server.
                if(!strDescription.equalsIgnoreCase("")){
                    Intent intent = new Intent(FreeRidesActivity.this, HowInviteWorksActivity.class);
                    intent.putExtra("description",strDescription);
                    startActivity(intent);
                }
            }
        });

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

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!strShareContent.equalsIgnoreCase("")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The server's share text may hold HTML markup; Html.fromHtml turns it into
                    // plain text before it goes into EXTRA_TEXT.
                    CharSequence sequence = Html.fromHtml(strShareContent);
                    String strShareMessage = sequence.toString();
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ZeMaas FreeRide");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                    // The chooser lets the user pick any app that accepts ACTION_SEND with
                    // text/plain.
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            }
        });

        // Placed at the end of init so that every view and field the callback writes to has
        // already been assigned.
        getDetailOfFreeRide();
    }

    public void arabicView() {
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
        txtMainForFreeRide.setGravity(Gravity.RIGHT);
        txtDescForFreeRide.setGravity(Gravity.RIGHT);
        txtShareCode.setGravity(Gravity.RIGHT);
        txtShareCodeValue.setGravity(Gravity.RIGHT);
        linearHowInviteWorks.setGravity(Gravity.RIGHT);
        // A horizontal scale of -1 mirrors the illustration left to right for the right-to-left
        // layout.
        imgFreeRides.setScaleX(-1);
    }

    /**
     * Sends the user id, role id, language id and country id, and uses optString for the labels so
     * that a missing key shows an empty label instead of failing.
     */
    public void getDetailOfFreeRide(){
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response.body().toString());

                    if(jsonResponse.optBoolean("status")){
                        // With a true status but no "data" object, objData is null; the next line
                        // then throws, and the catch shows the generic retry message.
                        JSONObject objData = jsonResponse.optJSONObject("data");
                        txtMainForFreeRide.setText(objData.optString("title"));
                        txtDescForFreeRide.setText(objData.optString("content"));
                        strDescription = objData.optString("description");
                        txtShareCodeValue.setText(objData.optString("invitation_code"));
                        // Checked with has() so that a missing key leaves the earlier share text
                        // alone instead of setting it to "".
                        if (objData.has("share_content")) {
                            strShareContent = objData.optString("share_content");
                        }
                    }else {
                        Content.showSnackbar(FreeRidesActivity.this.getApplicationContext(), main, jsonResponse.optString("message"));
                    }

                } catch (Exception e) {
                    // Also reached when the response body is null, because toString is called on
                    // it above.
                    Content.showSnackbar(getApplicationContext(), main, getString(R.string.sorry_plz_try_again));
                    Loger.LogError("GetDetailOfFreeRide Error==>", e.toString());
                }
            }
        },ServiceGenerator.CreateAPi(this).free_ride_share(Content.getString(getApplicationContext(), Content.USER_ID),Content.getString(getApplicationContext(), Content.USER_ROLE_ID),Content.getUserLangId(getApplicationContext()),Content.getString(getApplicationContext(), Content.USER_COUNTRY_ID)),false);

    }
}
