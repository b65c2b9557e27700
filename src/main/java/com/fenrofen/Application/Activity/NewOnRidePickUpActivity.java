/*
 * Shows a live ride and keeps it current. Each onResume reads ride_request_id and ride_status from
 * the current intent. getRideDetail then picks one of two endpoints by that status, and on success
 * it fills the driver card, stores the pickup and drop-off coordinates, and chains into getStops
 * to rebuild the stop list. A ride whose returned status is not one of the live ones closes the
 * screen. The add-stop buttons pass the stored coordinates on, and a local reject-stop broadcast
 * triggers another getStops for as long as the activity exists.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Adapter.AdapterViewstops;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.AllStopModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The live ride: its state and driver from the server, its stops (view and cancel), adding a stop
 * with or without a member, and the driver's reviews. Opened by the ride rows (type, ride_request_id,
 * ride_status) and by the ride pushes through HomeActivity (single top, so a new push reloads it).
 */
public class NewOnRidePickUpActivity extends CommonActivity implements View.OnClickListener {

    /**
     * linearStatus holds one child per live status; getRideDetail shows only the child at the
     * status's index and hides the rest.
     */
    LinearLayout linearMain, linearStatus;
    TextView txtDriverName, txtDriverRate, txtCarName, txtCarNumber, txtEta, txtPickUpValue, txtDropOffValue;
    RecyclerView recyclerStops;
    /**
     * The coordinates start empty and are filled only by a successful getRideDetail, so an
     * add-stop tap before that sends empty strings.
     */
    String ride_request_id = "", ride_status = "", pickup_lat = "", pickup_long = "", dropoff_lat = "", dropoff_long = "";
    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps listening while the
     * activity is in the background too.
     */
    BroadcastReceiver rejectStopBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_on_ride_pick_up);
        MaasRide.setContext(this);
        linearMain = findViewById(R.id.main);
        linearStatus = findViewById(R.id.linear_status);
        txtDriverName = findViewById(R.id.txt_driver_name);
        txtDriverRate = findViewById(R.id.txt_driver_rate);
        txtCarName = findViewById(R.id.txt_car_name);
        txtCarNumber = findViewById(R.id.txt_car_num);
        txtEta = findViewById(R.id.txt_eta);
        txtPickUpValue = findViewById(R.id.txt_pick_up_value);
        txtDropOffValue = findViewById(R.id.txt_drop_off_value);
        recyclerStops = findViewById(R.id.recycler_view);
        recyclerStops.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.relative_driver_detail).setOnClickListener(this);
        findViewById(R.id.txt_add_stop).setOnClickListener(this);
        findViewById(R.id.txt_add_stop_wid_member).setOnClickListener(this);

        // A rejected stop request (push) is announced here and the stops are read again.
        rejectStopBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonObject"));
                    // optString gives "" for a missing message, so such a push shows an empty
                    // snackbar but still reloads the stops.
                    Content.showSnackbar(getApplicationContext(), linearMain, jsonObject.optString("message"));
                    // Only the stop list is re-read; the ride status and driver card are not
                    // checked again.
                    getStops();
                } catch (Exception e) {
                    // A missing or malformed jsonObject extra makes the JSONObject constructor
                    // throw; the error is only logged and the stops are not reloaded.
                    Loger.LogError("rejectstop", "" + e);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering com.fenrofen.rejectstop here; the
        // sender must put the push payload as a JSON string in the jsonObject extra.
        ContextCompat.registerReceiver(this, rejectStopBroadcast, new IntentFilter("com.fenrofen.rejectstop"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets a new push take effect, because onResume runs
        // after onNewIntent and reads the ride id and status from getIntent().
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // Reading the extras on every resume, not once in onCreate, means returning from the
        // add-stop or reviews screen also reloads the ride and its stops.
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        ride_status = getIntent().getStringExtra("ride_status");
        getRideDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rejectStopBroadcast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.relative_driver_detail:
                startActivity(new Intent(this, DriverReviewDetailActivity.class).putExtra("ride_request_id", ride_request_id));
                break;
            case R.id.txt_add_stop:
            case R.id.txt_add_stop_wid_member:
                // Both buttons share one path and differ only in the target class. The stop list
                // still refreshes on return because onResume reloads the ride.
                Intent intent = new Intent(this, v.getId() == R.id.txt_add_stop ? AddStopActivity.class : AddStopWithMemberActivity.class);
                intent.putExtra("ride_request_id", ride_request_id);
                intent.putExtra("pickup_lat", pickup_lat);
                intent.putExtra("pickup_long", pickup_long);
                intent.putExtra("dropoff_lat", dropoff_lat);
                intent.putExtra("dropoff_long", dropoff_long);
                startActivityForResult(intent, 1);
                break;
        }
    }

    public void getRideDetail() {
        // Before the trip starts the driver is on the way; from the start (1, 7) the ride is on.
        Call<JsonObject> call = ride_status.equals("1") || ride_status.equals("7")
                ? ServiceGenerator.CreateAPi(this).on_ride_rider_view(ride_request_id, Content.getUserLangId(getApplicationContext()))
                : ServiceGenerator.CreateAPi(this).driver_on_the_way_rider_view(ride_request_id, Content.getUserLangId(getApplicationContext()));
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getRideDetail", "@@" + jsonObject);
                    if (jsonObject.getBoolean("status")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The server's status overrides the intent's for the checks below. The
                        // next onResume resets it from the intent before the next request.
                        ride_status = data.getString("ride_status");
                        // A ride that is no longer live (finished or cancelled) closes this screen.
                        if (ride_status.isEmpty() || !"4517".contains(ride_status)) {
                            finish();
                            return;
                        }
                        for (int i = 0; i < linearStatus.getChildCount(); i++) {
                            // The status's position in "4517" picks the child: for "7", indexOf
                            // gives 3, so only the fourth child stays visible.
                            linearStatus.getChildAt(i).setVisibility("4517".indexOf(ride_status) == i ? View.VISIBLE : View.GONE);
                        }
                        pickup_lat = data.getString("pickup_lat");
                        pickup_long = data.getString("pickup_long");
                        dropoff_lat = data.getString("dropoff_lat");
                        dropoff_long = data.getString("dropoff_long");
                        txtPickUpValue.setText(data.getString("pickup_location"));
                        txtDropOffValue.setText(data.getString("dropoff_location"));
                        txtDriverName.setText(data.getString("display_name"));
                        txtDriverRate.setText(data.getString("rating"));
                        txtCarName.setText(data.getString("brand_name") + " " + data.getString("model_name"));
                        txtCarNumber.setText(data.getString("number_plate"));
                        txtEta.setText(data.getString("eta_time"));
                        // Stops are requested only after the ride checks out as live, so a screen
                        // that is closing never asks for them.
                        getStops();
                    } else {
                        // A false status keeps the screen open with whatever it already showed.
                        Content.showSnackbar(getApplicationContext(), linearMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("GET ERROR IN CATCH", "" + e);
                    // A key missing from data makes getString throw and lands here, possibly after
                    // some of the views above were already filled.
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                }
            }
        }, call, false);
    }

    public void getStops() {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getStops", "@@" + jsonObject);
                    ArrayList<AllStopModel> arrayStops = new ArrayList<>();
                    // optJSONArray returns null when data is absent or not an array; the loop's
                    // null test then yields an empty list, so no stops are shown.
                    JSONArray data = jsonObject.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject s = data.getJSONObject(i);
                        arrayStops.add(new AllStopModel(s.getString("ride_stop_id"), s.getString("add_stop_type"), s.getString("pickup_location"),
                                s.getString("pickup_lat"), s.getString("pickup_long"), s.getString("dropoff_location"), s.getString("dropoff_lat"),
                                s.getString("dropoff_long"), s.getString("stop_status"), s.getString("request_time")));
                    }
                    // A new adapter is built for every load rather than the old one being updated.
                    recyclerStops.setAdapter(new AdapterViewstops(NewOnRidePickUpActivity.this, arrayStops, ride_request_id, NewOnRidePickUpActivity.this, linearMain));
                } catch (Exception e) {
                    Loger.LogError("GET ERROR IN CATCH", "" + e);
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                }
            }
        }, ServiceGenerator.CreateAPi(this).view_all_stop(ride_request_id, Content.getUserLangId(getApplicationContext())), false);
    }
}
