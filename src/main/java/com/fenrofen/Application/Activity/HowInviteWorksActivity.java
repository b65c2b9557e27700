/*
 * Shows the invite explanation passed in the "description" extra, mirroring title, text and back
 * arrow for Arabic; both back buttons just finish. The screen registers itself with MaasRide on
 * create and resume, and it closes on resume when a notification is pending.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

public class HowInviteWorksActivity extends CommonActivity {

    TextView txtTitle, txtDesc;
    ImageView imgBackLeft, imgBackRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_invites_work);
        MaasRide.setContext(HowInviteWorksActivity.this);
        init();
    }

    public void init() {
        txtTitle = findViewById(R.id.txt_title);
        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtDesc = findViewById(R.id.txt_desc);

        // For Arabic, text aligns right and the left back arrow is swapped for the right one;
        // other languages keep the layout defaults.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            txtTitle.setGravity(Gravity.RIGHT);
            txtDesc.setGravity(Gravity.RIGHT);
            imgBackLeft.setVisibility(View.GONE);
            imgBackRight.setVisibility(View.VISIBLE);
        }

        // A missing extra yields null, which TextView shows as empty text.
        txtDesc.setText(getIntent().getStringExtra("description"));

        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(HowInviteWorksActivity.this);
        // A pending notification object closes this screen on each resume.
        if (Content.LATEST_NOTIFY_OBJECT != null){
            finish();
        }
    }

}
