/*
 * Shows the signed-in user's current subscription and a list of past subscriptions, all from one
 * server call. init wires the views, a vertical RecyclerView bound to arrayHistoryList, the
 * subscribe link and the two back arrows. onResume then runs getData each time the screen comes to
 * the foreground. getData clears the shared list, sends the request with the stored user id and
 * language id, then fills the active-plan card in its callback. It also appends one
 * SubscriptionHistoryModel per history entry before notifying the adapter, which init creates
 * earlier because onCreate precedes onResume.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterSubscriptionHistory;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.SubscriptionHistoryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SubscriptionHistoryActivity extends CommonActivity {

    /**
     * Looked up in init; getData switches their visibility according to the server response.
     */
    TextView txtNoSubscription,txtSubscriptionName,txtSubscriptionPlanDesc,txtPriceForSubscriptionPlan,txtDate,txtSubscriptionNow;
    LinearLayout main,linearActivePlan,linearHistoryOfPlan;
    /**
     * getData changes this same instance, the one passed to the adapter in init, and calls
     * notifyDataSetChanged after each change instead of replacing it.
     */
    ArrayList<SubscriptionHistoryModel> arrayHistoryList = new ArrayList<>();
    RecyclerView recyclerViewSubscription;
    AdapterSubscriptionHistory adapter = null;
    Snackbar snackbar;
    ImageView imgBack, right_back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_history);
        // init must run after setContentView, since every findViewById lookup resolves against
        // that layout.
        init();
    }

    public void init(){
        main = findViewById(R.id.main);
        imgBack = findViewById(R.id.img_back);
        right_back_img = findViewById(R.id.right_back_img);
        txtNoSubscription = findViewById(R.id.txt_no_subscription);
        linearActivePlan = findViewById(R.id.linear_active_plan);
        linearHistoryOfPlan = findViewById(R.id.linear_history_plan);
        txtSubscriptionName = findViewById(R.id.txt_subscription_name);
        txtSubscriptionPlanDesc = findViewById(R.id.txt_subscription_plan_desc);
        txtPriceForSubscriptionPlan = findViewById(R.id.txt_price_for_subscription_plan);
        txtDate = findViewById(R.id.txt_date);
        recyclerViewSubscription = findViewById(R.id.list_subscription);
        txtSubscriptionNow = findViewById(R.id.txt_subscription_now);

        // A LinearLayoutManager with default settings stacks rows vertically, one subscription per
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(SubscriptionHistoryActivity.this);
        recyclerViewSubscription.setLayoutManager(layoutManager);
        adapter = new AdapterSubscriptionHistory(SubscriptionHistoryActivity.this, arrayHistoryList);
        recyclerViewSubscription.setAdapter(adapter);

        // Opens SubscriptionActivity; onResume reruns getData on return, so this screen reflects
        // any change made there.
        txtSubscriptionNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscriptionHistoryActivity.this, SubscriptionActivity.class);
                startActivity(intent);
            }
        });
        // Exact, case-sensitive match on "ar": only then is right_back_img shown instead of
        // img_back. Both just finish the activity, so exactly one back control is visible.
        if(Content.getUserLangName(getApplicationContext()).equals("ar")){
            imgBack.setVisibility(View.GONE);
            right_back_img.setVisibility(View.VISIBLE);
        }
        else{
            imgBack.setVisibility(View.VISIBLE);
            right_back_img.setVisibility(View.GONE);
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(SubscriptionHistoryActivity.this);
        // The request is started before the LATEST_NOTIFY_OBJECT check below, so it is sent even
        // when the activity finishes right after.
        getData();
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    public void getData() {
        // Clearing before the request keeps repeated resumes from appending duplicate rows, and
        // the adapter is notified at once so its count matches the list.
        arrayHistoryList.clear();
        adapter.notifyDataSetChanged();
        new ServiceGenerator(SubscriptionHistoryActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    // The body is parsed as text into org.json; a null body throws here and falls
                    // through to the catch.
                    JSONObject ObjMain = new JSONObject(response.body().toString());
                    if (ObjMain.optBoolean("status")) {
                        JSONObject dataObj = ObjMain.optJSONObject("data");
                        // A missing data or active_subscription key makes optJSONObject return
                        // null, so the length call below throws and the catch shows the retry
                        // message.
                        JSONObject activeSubObj = dataObj.optJSONObject("active_subscription");
                        // An empty active_subscription object means no current plan. The
                        // no-subscription text and subscribe link are then shown, and the plan
                        // card is made INVISIBLE, which keeps its space in the layout unlike GONE.
                        if (activeSubObj.length() > 0) {
                            txtNoSubscription.setVisibility(View.GONE);
                            linearActivePlan.setVisibility(View.VISIBLE);
                            txtSubscriptionNow.setVisibility(View.GONE);
                            txtSubscriptionName.setText(activeSubObj.optString("lang_subscription_title"));
                            txtPriceForSubscriptionPlan.setText(activeSubObj.optString("price"));
                            txtSubscriptionPlanDesc.setText(activeSubObj.optString("lang_subscription_description"));
                            // Both dates go through Content.getDateCurrentTimeZone with the
                            // pattern "MMM dd, yyyy" and are joined as "start - end" in txtDate.
                            String startDate = Content.getDateCurrentTimeZone(activeSubObj.optString("subscription_start_date"),"MMM dd, yyyy");
                            String endDate = Content.getDateCurrentTimeZone(activeSubObj.optString("subscription_end_date"),"MMM dd, yyyy");
                            txtDate.setText(startDate + " - " + endDate);
                        } else {
                            txtNoSubscription.setVisibility(View.VISIBLE);
                            linearActivePlan.setVisibility(View.INVISIBLE);
                            txtSubscriptionNow.setVisibility(View.VISIBLE);
                        }

                        // As with active_subscription, a missing subscription_details key gives
                        // null here and the length call throws into the catch.
                        JSONArray listArray = dataObj.optJSONArray("subscription_details");
                        // With an empty array the list stays empty and is hidden.
                        if (listArray.length() > 0) {
                            for (int i = 0; i < listArray.length(); i++) {
                                // getJSONObject throws if an entry is not an object, which ends
                                // the loop. Rows already added stay in the list, but the
                                // notifyDataSetChanged below is skipped.
                                JSONObject obj = listArray.getJSONObject(i);

                                String user_subscription_id = obj.optString("user_subscription_id");
                                String user_id = obj.optString("user_id");
                                String subscription_id = obj.optString("subscription_id");
                                String subscription_distance_limit = obj.optString("subscription_distance_limit");
                                String subscription_ride_limit = obj.optString("subscription_ride_limit");
                                String price = obj.optString("price");
                                // History dates use the same pattern as the active plan. The other
                                // fields stay raw strings, and optString gives an empty string for
                                // a missing key.
                                String subscription_start_datee = Content.getDateCurrentTimeZone(obj.optString("subscription_start_date"),"MMM dd, yyyy");
                                String subscription_end_datee = Content.getDateCurrentTimeZone(obj.optString("subscription_end_date"),"MMM dd, yyyy");
                                String sub_status = obj.optString("sub_status");
                                String created_on = obj.optString("created_on");
                                String lang_subscription_title = obj.optString("lang_subscription_title");
                                String lang_subscription_description = obj.optString("lang_subscription_description");

                                // Arguments are positional, so their order must match the
                                // SubscriptionHistoryModel constructor; all twelve values are
                                // strings.
                                arrayHistoryList.add(new SubscriptionHistoryModel(user_subscription_id, user_id, subscription_id, subscription_distance_limit, subscription_ride_limit, price, subscription_start_datee, subscription_end_datee, sub_status, created_on, lang_subscription_title, lang_subscription_description));
                            }
                            // One notification after the loop redraws every row at once; for
                            // example, three history entries become three rows in a single pass.
                            adapter.notifyDataSetChanged();
                            linearHistoryOfPlan.setVisibility(View.VISIBLE);
                        } else {
                            linearHistoryOfPlan.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A false status hides every section, including the subscribe link, and
                        // shows the server's message text.
                        txtNoSubscription.setVisibility(View.VISIBLE);
                        linearActivePlan.setVisibility(View.INVISIBLE);
                        linearHistoryOfPlan.setVisibility(View.INVISIBLE);
                        txtSubscriptionNow.setVisibility(View.INVISIBLE);
                        Content.showSnackbar(getApplicationContext(), main, ObjMain.optString("message"));
                    }
                } catch (Exception e) {
                    // A parse error or a failed call shows a generic retry message; views keep
                    // whatever state they had.
                    Content.showSnackbar(getApplicationContext(), main, getString(R.string.sorry_plz_try_again));
                    Loger.LogError("BuySubscription Error==>", e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(SubscriptionHistoryActivity.this).subscription(Content.getString(getApplicationContext(), Content.USER_ID), Content.getUserLangId(getApplicationContext())), false);
    }
}
