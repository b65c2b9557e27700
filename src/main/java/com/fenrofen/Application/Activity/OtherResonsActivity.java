/*
 * Collects a free-text comment for cancelling a ride and sends it with the ride request id and
 * reason id taken from the launching intent. onClick checks that the comment is filled in before
 * cancelTrip calls cancel_ride; a true status clears all notifications and returns RESULT_OK. The
 * screen also closes when a "com.fenrofen.general" broadcast arrives, or on resume when
 * Content.LATEST_NOTIFY_OBJECT is set.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONObject;

import retrofit2.Response;

public class OtherResonsActivity extends CommonActivity implements View.OnClickListener {
    ImageView img_back;
    TextView btnSubmit;
    EditText edtComment;
    String ride_request_id;
    String reson_id;

    BroadcastReceiver generalBroadcast;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate and is unregistered here; the null check covers a
        // destroy before it was created.
        if (generalBroadcast != null)
            unregisterReceiver(generalBroadcast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arabic users get a separate layout rather than a direction change; both layouts need the
        // view ids that init looks up.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {

            setContentView(R.layout.activity_other_reasons_ar);
        } else {
            setContentView(R.layout.activity_other_reasons);
        }

        MaasRide.setContext(this);

        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {

                    // The activity finishes only if the "jsonObject" extra parses as JSON; a
                    // missing or malformed extra throws, the exception is ignored, and the screen
                    // stays open.
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonObject"));
                    finish();


                } catch (Exception e) {

                }


            }
        };

        IntentFilter filter = new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, filter);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // A pending notification object closes this screen whenever it comes back to the front.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    private void init() {
        img_back = (ImageView) findViewById(R.id.img_back);
        edtComment = (EditText) findViewById(R.id.edtComment);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        img_back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Both ids come from the launching intent and are null if the caller left them out.
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        reson_id = getIntent().getStringExtra("reson_id");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (Content.isEmpty(edtComment.getText().toString())) {
                    edtComment.setError(getString(R.string.this_feild_required));
                } else {
                    cancelTrip();
                }

                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void cancelTrip() {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());

                    // Only a true status closes the screen; a false status leaves the user here,
                    // and a missing status throws into the catch block.
                    if (jsonObject.getBoolean("status")) {
                        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();
                        // The launching intent is reused as the result data, so the caller gets
                        // back its own ride_request_id and reson_id extras.
                        Intent returnIntent = getIntent();
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, ServiceGenerator.CreateAPi(this).cancel_ride(ride_request_id,
                Content.getString(getApplicationContext(), Content.USER_ID), reson_id, edtComment.getText().toString(), Content.getUserLangId(getApplicationContext())), false);
    }
}
