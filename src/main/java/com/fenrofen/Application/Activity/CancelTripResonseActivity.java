/*
 * Shows the server's cancellation reasons for a ride and cancels the ride with the reason the user
 * taps. setCancelReson fills the list, and the adapter reports a tap back through CancelTrip. A
 * reason of type "other" detours through OtherResonsActivity, whose RESULT_OK is handled in
 * onActivityResult; every other type calls cancel_ride directly. Both paths end the same way: all
 * notifications are cleared, and class_name decides the result returned and whether
 * SEARCHING_RIDE_REQUEST_ID is reset.
 */
package com.fenrofen.Application.Activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterCancelTripReason;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CancellResonModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

public class CancelTripResonseActivity extends CommonActivity implements View.OnClickListener, AdapterCancelTripReason.CancelTrip {
    ImageView img_back;
    RecyclerView rcyCancelResonlist;
    String ride_request_id;
    BroadcastReceiver cancelRideBroadCast;
    /**
     * Backing list shared with the adapter; it is cleared on every response and refilled only when
     * the status is true.
     */
    ArrayList<CancellResonModel.Data> cancelReson = new ArrayList<>();
    AdapterCancelTripReason adapterCancelTripReson;
    /**
     * Holds this activity as the callback handed to the adapter.
     */
    AdapterCancelTripReason.CancelTrip cancelTrip;
    /**
     * Read from the launching intent; it picks how a successful cancellation finishes.
     */
    String class_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_canceltripresonse_ar);
        } else {
            setContentView(R.layout.activity_canceltripresonse);
        }
        MaasRide.setContext(CancelTripResonseActivity.this);

        cancelTrip = this;

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(CancelTripResonseActivity.this);
        // Closes this screen whenever Content.LATEST_NOTIFY_OBJECT is non-null on resume.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    private void init() {
        img_back = (ImageView) findViewById(R.id.img_back);
        rcyCancelResonlist = (RecyclerView) findViewById(R.id.rcyCancelResonlist);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CancelTripResonseActivity.this);
        rcyCancelResonlist.setLayoutManager(linearLayoutManager);

        setCancelReson();
        img_back.setOnClickListener(this);

        ride_request_id = getIntent().getStringExtra("ride_request_id");
        class_name = getIntent().getStringExtra("class_name");

    }


    /**
     * Requests the reasons for the user's language and role id. A true status rebuilds the list
     * and sets a new adapter, while a false status leaves the list empty and no adapter set.
     */
    private void setCancelReson() {
        new ServiceGenerator(CancelTripResonseActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                CancellResonModel cancellResonModel = new Gson().fromJson(response.body(), CancellResonModel.class);
                cancelReson.clear();
                if (cancellResonModel.isStatus()) {
                    cancelReson.addAll(cancellResonModel.getData());
                    adapterCancelTripReson = new AdapterCancelTripReason(CancelTripResonseActivity.this, cancelReson, cancelTrip,ride_request_id);
                    rcyCancelResonlist.setAdapter(adapterCancelTripReson);
                }
            }
        }, ServiceGenerator.CreateAPi(CancelTripResonseActivity.this).get_cancellation_reason(Content.getUserLangId(getApplicationContext()), Content.getString(getApplicationContext(), Content.USER_ROLE_ID)), false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void CancelTrip(String cancelId, String type) {
        if (type.equalsIgnoreCase("other")) {
            Intent intent = new Intent(CancelTripResonseActivity.this, OtherResonsActivity.class);
            intent.putExtra("ride_request_id", ride_request_id);
            intent.putExtra("reson_id", cancelId);
            startActivityForResult(intent, 1);
        } else {
            cancelTrip(cancelId);
        }
    }

    /**
     * Sends the cancellation with the user id and language id. On a true status all notifications
     * are cancelled and the screen closes. An empty class_name returns RESULT_OK, "HomeActivity"
     * also resets SEARCHING_RIDE_REQUEST_ID to "-1", and any other name finishes without a result,
     * so the caller sees RESULT_CANCELED. A false status leaves the screen open.
     */
    private void cancelTrip(String cancelId) {
        new ServiceGenerator(CancelTripResonseActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject result = new JSONObject(response.body().toString());
                    if (result.getBoolean("status")) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        if (class_name.equalsIgnoreCase("")) {
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (class_name.equals("HomeActivity")) {
                            Content.setString(getApplicationContext(), Content.SEARCHING_RIDE_REQUEST_ID, "-1");
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(CancelTripResonseActivity.this).cancel_ride(ride_request_id, Content.getString(getApplicationContext(), Content.USER_ID), cancelId, "", Content.getUserLangId(getApplicationContext())), false);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            if (class_name.equalsIgnoreCase("")) {
                setResult(RESULT_OK, getIntent());
                finish();
            } else if (class_name.equals("HomeActivity")) {
                Content.setString(getApplicationContext(), Content.SEARCHING_RIDE_REQUEST_ID, "-1");
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                finish();
            }
        }
    }
}
