/*
 * Collects a refund reason and a comment for a ride help topic and posts them to the server.
 * onCreate picks the Arabic or default layout by stored user language and registers a receiver for
 * the "com.fenrofen.general" broadcast that closes the screen. init then reads the HelpId,
 * ride_request_id, is_ride_comment and title extras, wires the clicks and calls getReason.
 * getReason fills two parallel lists from the server: arrayRefundReason holds ids and names, and
 * arrayReason holds the names for the drop-down. Picking a name stores its index, and
 * sendRefundRequest uses that index to send the matching reason id with the comment.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.RefundReasonModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class RefundActivity extends CommonActivity implements View.OnClickListener {

    ImageView img_back;
    AutoCompleteTextView auto_Refund;
    Snackbar snackbar;
    EditText edtComment;
    /**
     * HelpId and ride_request_id come from the intent. Both are sent with the refund comment and
     * passed on to ViewAllCommentsActivity.
     */
    String HelpId, comment, ride_request_id;
    RelativeLayout linearMain;
    BroadcastReceiver generalBroadcast;
    /**
     * Index i of arrayRefundReason and arrayReason always describes the same reason, because
     * getReason resets both lists together and appends to both in the same loop step.
     */
    ArrayList<RefundReasonModel> arrayRefundReason = new ArrayList<RefundReasonModel>();
    ArrayList<String> arrayReason = new ArrayList<String>();
    /**
     * Holds the picked index as text. It stays "" until the user picks an item, and
     * sendRefundRequest treats "" as no reason chosen.
     */
    String selectedReasonPosition = "";
    String is_ride_comment = "";
    String title = "";
    Button btnSubmit;
    TextView txtViewAllComments;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. The null check covers an activity
        // destroyed before the receiver was created.
        if (generalBroadcast != null)
            unregisterReceiver(generalBroadcast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
            setContentView(R.layout.acivity_refund_ar);
        else
            setContentView(R.layout.acivity_refund);
        MaasRide.setContext(this);

        // Used for notify
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    JSONObject json = new JSONObject(intent.getStringExtra("jsonObject"));
                    finish();
                } catch (Exception ex) {
                }
            }
        };
        IntentFilter inn = new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, inn);

        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        if (Content.LATEST_NOTIFY_OBJECT != null)
            finish();
    }

    private void init() {
        txtViewAllComments = (TextView) findViewById(R.id.txt_view_comments);
        txtViewAllComments.setOnClickListener(this);
        HelpId = getIntent().getStringExtra("HelpId");
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        is_ride_comment = getIntent().getStringExtra("is_ride_comment");
        title = getIntent().getStringExtra("title");
        img_back = (ImageView) findViewById(R.id.img_back);
        auto_Refund = (AutoCompleteTextView) findViewById(R.id.auto_Refund);
        edtComment = (EditText) findViewById(R.id.edtComment);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        linearMain = (RelativeLayout) findViewById(R.id.main);

        img_back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        auto_Refund.setOnClickListener(this);

        auto_Refund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered list, so the picked name is looked up in
                // arrayReason, which lines up with arrayRefundReason by index.
                String picked = (String) auto_Refund.getAdapter().getItem(position);
                selectedReasonPosition = "" + arrayReason.indexOf(picked);
            }
        });

        getReason();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the field opens the full list only after the reasons have loaded. With an
            // empty list nothing happens.
            case R.id.auto_Refund:
                if (arrayReason.size() > 0)
                    auto_Refund.showDropDown();
                break;
            case R.id.btnSubmit:
                sendRefundRequest();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_view_comments:
                // Passes HelpId under the key "help_id", together with ride_request_id and title,
                // to the comments screen.
                Intent intent = new Intent(this, ViewAllCommentsActivity.class);
                intent.putExtra("help_id", HelpId);
                intent.putExtra("ride_request_id", ride_request_id);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
        }


    }

    public void getReason() {
        // Both lists are replaced before the request, so repeated calls don't append to old
        // entries. The adapter is set only after the reply has filled them.
        arrayRefundReason = new ArrayList<RefundReasonModel>();
        arrayReason = new ArrayList<String>();

        new ServiceGenerator(RefundActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jobject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Get Refund Reasons", "@@" + jobject);
                    if (jobject.optBoolean("status")) {
                        JSONArray jArr = jobject.getJSONArray("data");
                        // An empty "data" array leaves the field without an adapter, so the
                        // drop-down never opens.
                        if (jArr.length() > 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject item = jArr.getJSONObject(i);
                                String reason_id = item.getString("reason_id");
                                String reason_name = item.getString("lang_reason_name");

                                //Added item in array list
                                arrayRefundReason.add(new RefundReasonModel(reason_id, reason_name));
                                arrayReason.add(reason_name);
                            }
                            ArrayAdapter<String> adapterParking = new
                                    ArrayAdapter<String>(getApplicationContext(),
                                    R.layout.spinner_item, arrayReason);
                            auto_Refund.setAdapter(adapterParking);
                        }
                    } else {
                        Content.showSnackbar(getApplicationContext(), linearMain, jobject.getString("message"));
                    }

                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(RefundActivity.this).get_refund_reason(Content.getUserLangId(getApplicationContext())), false);
    }

    public void sendRefundRequest() {
        String comment = edtComment.getText().toString().trim();
        // The checks stop at the first failure. An empty comment is flagged first, so the reason
        // error appears only once a comment has been entered.
        if (Content.isEmpty(comment)) {
            edtComment.setError(getString(R.string.this_feild_required));
        } else if (Content.isEmpty(selectedReasonPosition)) {
            auto_Refund.setError(getString(R.string.this_feild_required));
        } else {

            // Example: picking the third name stores "2". That selects arrayRefundReason.get(2),
            // whose reason id goes into the request.
            int position = Integer.valueOf(selectedReasonPosition);

            new ServiceGenerator(RefundActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject jobject = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--Phone format", "@@" + jobject);
                        if (jobject.optBoolean("status")) {
                            // The indefinite snackbar stays until OK is tapped, which dismisses it
                            // and closes the screen. The snackbar field holds the reference that
                            // the action's dismiss call needs.
                            snackbar = Snackbar.make(linearMain, getString(R.string.ur_refund_request_submitted_successfully), Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                            finish();
                                        }
                                    });
                            snackbar.show();
                        } else {
                            Content.showSnackbar(getApplicationContext(), linearMain, jobject.getString("message"));
                        }

                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(RefundActivity.this).ride_help_comment(Content.getString(getApplicationContext(), Content.USER_ID),
                    Content.getString(getApplicationContext(), Content.USER_ROLE_ID), ride_request_id, HelpId, comment, arrayRefundReason.get(position).getReason_id(),
                    is_ride_comment, Content.getUserLangId(getApplicationContext())), false);
        }
    }
}
