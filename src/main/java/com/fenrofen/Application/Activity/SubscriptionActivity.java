/*
 * Shows the subscription plans fetched from the server in a vertical list and lets the user buy
 * one by tapping it. init wires the back arrows, binds AdapterSubscription to the shared arrayList
 * and starts getSubscriptionList. The load callback refills that same list, refreshes the adapter
 * and only then attaches the item click listener, so taps before a successful load do nothing
 * here. A tap sends the plan's subscription_id to the purchase endpoint, and a successful purchase
 * shows a snackbar whose OK button closes the screen.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterSubscription;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.SubscriptionModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionActivity extends CommonActivity {

    ImageView imgBackLeft,imgBackRight;
    TextView txtTitle;
    RelativeLayout main;
    RecyclerView recyclerViewSubscription;
    AdapterSubscription adapterSubscription;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<SubscriptionModel.Data> arrayList = new ArrayList<>();
    AdapterSubscription adapter;
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        MaasRide.setContext(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // Checked on every resume, including the first, so the screen closes while a pending
        // notification object exists.
        if (Content.LATEST_NOTIFY_OBJECT!=null){
            finish();
        }
    }

    public void init()
    {
        imgBackLeft=findViewById(R.id.img_back);
        imgBackRight=findViewById(R.id.right_back_img);
        txtTitle=findViewById(R.id.txt_title);
        main=findViewById(R.id.main);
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
        recyclerViewSubscription=findViewById(R.id.list_subscription);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewSubscription.setLayoutManager(linearLayoutManager);
        arrayList.clear();
        adapterSubscription = new AdapterSubscription(SubscriptionActivity.this, arrayList);
        recyclerViewSubscription.setAdapter(adapterSubscription);

        // Arabic shows the right-hand back arrow and hides the left; here "ar" must match exactly,
        // while both arrows go back the same way.
        if (Content.getUserLangName(getApplicationContext()).equals("ar")){
            imgBackLeft.setVisibility(View.GONE);
            imgBackRight.setVisibility(View.VISIBLE);
        }else {
            imgBackLeft.setVisibility(View.VISIBLE);
            imgBackRight.setVisibility(View.GONE);
        }
        getSubscriptionList();
    }


    /**
     * Requests the plans for the saved user id, country id and language id.
     */
    public void getSubscriptionList() {
        ServiceGenerator.ServiceGeneratorInterface serviceGeneratorInterface = new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                SubscriptionModel subscriptionModel = new Gson().fromJson(response.body(), SubscriptionModel.class);
                // The list is emptied whether or not the response has a true status; only a true
                // status refills it and refreshes the adapter.
                arrayList.clear();
                if (subscriptionModel.isStatus()) {
                    arrayList.addAll(subscriptionModel.getData());
                    adapterSubscription.notifyDataSetChanged();
                    // The item click listener is set only after a successful load and again on
                    // each later one.
                    adapterItemOnClick();
                }
            }
        };
        Call<JsonObject> call = ServiceGenerator.CreateAPi(this).get_subscription_plan_details(Content.getString(getApplicationContext(), Content.USER_ID), Content.getString(getApplicationContext(), Content.USER_COUNTRY_ID), Content.getUserLangId(getApplicationContext()));
        ServiceGenerator serviceGenerator = new ServiceGenerator(SubscriptionActivity.this, serviceGeneratorInterface, call, false);
    }

    public void adapterItemOnClick() {
        adapterSubscription.setOnClickListener(new AdapterSubscription.OnClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                // Guards against an empty list; position comes from the adapter row that was
                // tapped.
                if (arrayList.size() > 0) {
                    buySubscriptionItem(arrayList.get(position).getSubscription_id());
                }
            }
        });
    }


    /**
     * Purchase result handling: a true "status" shows the server message until the user presses
     * OK, a false one shows the message briefly.
     */
    public void buySubscriptionItem(String subsribe_id) {
        ServiceGenerator.ServiceGeneratorInterface serviceGeneratorInterface = new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (jsonObject.optBoolean("status")) {
                        // LENGTH_INDEFINITE keeps the message up until OK is pressed, which
                        // dismisses it and closes the screen.
                        snackbar = Snackbar.make(main, jsonObject.optString("message"), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        snackbar.dismiss();
                                        finish();
                                    }
                                });
                        snackbar.show();
                    } else {
                        Content.showSnackbar(getApplicationContext(), main, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a null body, shows the generic retry message and
                    // logs the error.
                    Content.showSnackbar(getApplicationContext(), main, getString(R.string.sorry_plz_try_again));
                    Loger.LogError("BuySubscription Error==>", e.toString());
                    e.printStackTrace();
                }
            }
        };
        // Sends the saved user id, the tapped plan's id and the language id; the call and callback
        // are handed to the ServiceGenerator constructor and the instance is not kept.
        Call<JsonObject> call = ServiceGenerator.CreateAPi(this).subscription_buy(Content.getString(getApplicationContext(), Content.USER_ID), subsribe_id, Content.getUserLangId(getApplicationContext()));
        ServiceGenerator serviceGenerator = new ServiceGenerator(SubscriptionActivity.this, serviceGeneratorInterface, call, false);
    }



}
