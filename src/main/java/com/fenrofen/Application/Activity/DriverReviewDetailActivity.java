/*
 * Shows one driver's average rating, review count and the list of rider reviews for a single ride
 * request. onCreate picks the Arabic or default layout from the saved language and registers a
 * receiver that can close the screen. It then calls init, which binds the views and calls
 * getReviewData. getReviewData sends the ride request id and language id through ServiceGenerator,
 * fills the driver fields and arrayList from the reply's "data" object, and copies them into the
 * header views and the list. The screen also closes itself whenever it resumes while
 * Content.LATEST_NOTIFY_OBJECT is set.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterReviewDetail;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.DriverReviewModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class DriverReviewDetailActivity extends CommonActivity {

    ListView listReviewOfUserForDriver;
    AdapterReviewDetail adapter;
    ArrayList<DriverReviewModel> arrayList = new ArrayList<>();
    CircleImageView imgDriver;
    TextView txtDriverName,txtDriverAvgRate;
    RatingBar ratingDriver;
    TextView txtTotalReviewCount;
    String ride_request_id = "";
    String driver_img = "",driver_name = "",driver_avg_rating = "",count = "";
    BroadcastReceiver generalBroadcast;
    ImageView imgBtnCancel;
    RelativeLayout relativeMain;

    /**
     * Unregisters the receiver that onCreate registered; the null check only matters if onCreate
     * ended before the receiver was assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (generalBroadcast != null) {
            unregisterReceiver(generalBroadcast);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            setContentView(R.layout.activity_driver_review_detail_ar);
        }
        else {
            setContentView(R.layout.activity_driver_review_detail);
        }
        MaasRide.setContext(DriverReviewDetailActivity.this);

        // An intent with action com.fenrofen.general closes this screen only when its "jsonObject"
        // extra parses as JSON. A missing or malformed extra throws inside the try, the exception
        // is swallowed, and the screen stays open.
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject jObjData = new JSONObject(intent.getStringExtra("jsonObject"));
                    finish();

                } catch (Exception e) {

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, intentFilter);
        init();
    }

    /**
     * Re-points MaasRide at this activity each time it returns to the foreground, then finishes if
     * a notification object is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(DriverReviewDetailActivity.this);
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }

    }

    /**
     * ride_request_id must be read from the intent before getReviewData runs, because that call
     * sends it as the request key; a missing extra makes it null rather than "".
     */
    public void init(){


        relativeMain = (RelativeLayout)findViewById(R.id.main);
        ride_request_id = getIntent().getStringExtra("ride_request_id");

        imgBtnCancel = (ImageView) findViewById(R.id.img_back);
        imgBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });




        listReviewOfUserForDriver = (ListView)findViewById(R.id.list_of_reviews);
        imgDriver = (CircleImageView) findViewById(R.id.img_driver);
        txtDriverName = (TextView) findViewById(R.id.txt_driver_name);
        txtDriverAvgRate = (TextView) findViewById(R.id.txt_driver_rate);
        ratingDriver = (RatingBar)findViewById(R.id.ratingBar);
        txtTotalReviewCount = (TextView) findViewById(R.id.txt_review_count);

        getReviewData();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the driver_rating_detail call with ride_request_id and the language id, and hands it
     * to ServiceGenerator. ServiceGenerator calls OnSuccess with the JSON body.
     */
    public void getReviewData(){

    // driver_rating_detail  --   ride_request_id,language_id

        Call<JsonObject> call = ServiceGenerator.CreateAPi(DriverReviewDetailActivity.this).driver_rating_detail(ride_request_id, Content.getUserLangId(getApplicationContext()));
        new ServiceGenerator(DriverReviewDetailActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {

            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getReviewData", "@@" + jsonObject);

                    // When "status" is false, the server's "message" is shown in a snackbar and no
                    // view is updated.
                    if (jsonObject.getBoolean("status")) {

                        JSONObject happyObject = jsonObject.getJSONObject("data");
                        driver_img = happyObject.getString("user_image");
                        driver_name = happyObject.getString("display_name");
                        driver_avg_rating = happyObject.getString("avg_rating");
                        count = happyObject.getString("count");
                        JSONArray jsonRatingDetail = happyObject.getJSONArray("rating_detail");


                        // Each rating_detail entry must have display_name, rating and comment. A
                        // missing key throws a JSONException, which jumps to the catch, so the
                        // header fields are never set.
                        for (int i = 0; i < jsonRatingDetail.length(); i++) {

                            JSONObject jsonObject1 = jsonRatingDetail.getJSONObject(i);

                            String display_name = jsonObject1.getString("display_name");
                            String rating = jsonObject1.getString("rating");
                            String comment = jsonObject1.getString("comment");

                            arrayList.add(new DriverReviewModel(display_name, rating, comment));
                        }

                        // The adapter is attached only when at least one review was parsed, so an
                        // empty rating_detail array leaves the list without an adapter.
                        if (arrayList.size() > 0) {
                            adapter = new AdapterReviewDetail(getApplicationContext(), R.layout.item_review, arrayList);
                            listReviewOfUserForDriver.setAdapter(adapter);
                        }

                        if (!Content.isEmpty(driver_img)) {
                            Content.loadS3Img(imgDriver, driver_img, DriverReviewDetailActivity.this);
                        }
                        txtDriverName.setText(driver_name);
                        txtDriverAvgRate.setText("(" + driver_avg_rating + ")");
                        // avg_rating must be numeric: "4.5" fills four and a half stars, while ""
                        // throws NumberFormatException. In that case the name and the "(…)" rating
                        // text are already set, but the count stays unset and the catch shows the
                        // retry snackbar.
                        ratingDriver.setRating(Float.valueOf(driver_avg_rating));
                        txtTotalReviewCount.setText("(" + count + ")");

                    } else {

                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("GET ERROR IN CATCH", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }

            }
        }, call, false);


    }
}
