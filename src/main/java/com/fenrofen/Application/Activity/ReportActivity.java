/*
 * Shows a list of help items for a ride, either passed in by the caller or loaded from the server
 * for one help topic. init reads ride_request_id and help_topic_id from the intent. The value "@"
 * means the caller supplied a parcelable "helpList" extra, which is shown with AdapterHelp
 * straight away. Any other value is sent to help_sub_list, Gson parses the reply into model, and
 * each row opens TellUsMoreActivity with that item's details. On resume the screen finishes
 * whenever Content.LATEST_NOTIFY_OBJECT is set.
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterHelp;
import com.fenrofen.Application.Adapter.AdapterSublistOfReport;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.HelpModel;
import com.fenrofen.Application.Model.HelpSubListModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Response;

public class ReportActivity extends CommonActivity {

    ImageView img_back;
    LinearLayout main;
    RecyclerView rcyReportResonlist;
    String ride_request_id;
    TextView txtTitle;
    AdapterSublistOfReport adapter;
    AdapterHelp adapterHelp;
    String help_topic_id = "";
    /**
     * Kept as a field because the row click listener reads item details from it after the request
     * has completed. It stays null until a reply is parsed.
     */
    HelpSubListModel model = null;
    ArrayList<HelpModel> helpList = new ArrayList<HelpModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_canceltripresonse_ar);
        } else {
            setContentView(R.layout.activity_canceltripresonse);
        }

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
        img_back = (ImageView) findViewById(R.id.img_back);
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        help_topic_id = getIntent().getStringExtra("help_topic_id");
        rcyReportResonlist = (RecyclerView) findViewById(R.id.rcyCancelResonlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcyReportResonlist.setLayoutManager(layoutManager);
        main = (LinearLayout) findViewById(R.id.main);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        // The title defaults to the report string and is replaced with the FAQ string only when a
        // topic list is fetched.
        txtTitle.setText(getString(R.string.report));

        // "@" works as a marker: no topic is looked up, and the whole list comes from the intent.
        if (help_topic_id.equalsIgnoreCase("@")) {
            helpList.clear();
            // The extras list replaces helpList outright, so the clear above only empties the
            // initial list.
            helpList = getIntent().getExtras().getParcelableArrayList("helpList");
            adapterHelp = new AdapterHelp(ReportActivity.this, helpList, ride_request_id);
            rcyReportResonlist.setAdapter(adapterHelp);
        } else {
            txtTitle.setText(R.string.frequently_asked_question);
            setSubListForHelp();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void setSubListForHelp() {
        new ServiceGenerator(ReportActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {

                try {
                    // fromJson maps the reply body straight onto HelpSubListModel. Any exception
                    // while parsing or reading the model is caught below and shown as the generic
                    // retry message.
                    model = new Gson().fromJson(response.body(), HelpSubListModel.class);

                    if (model.isStatus()) {
                        if (model.getData().size() > 0) {

                            adapter = new AdapterSublistOfReport(ReportActivity.this, model.getData(), ride_request_id);
                            rcyReportResonlist.setAdapter(adapter);
                            // The row click listener is attached only here, once the adapter
                            // exists. An empty data list creates no adapter, so no listener is
                            // set.
                            adapterItemClick();
                        }
                    } else {
                        Content.showSnackbar(getApplicationContext(), main, model.getMessage());
                    }

                } catch (Exception ex) {
                    Content.showSnackbar(getApplicationContext(), main, getString(R.string.sorry_plz_try_again));
                }
            }
        }, ServiceGenerator.CreateAPi(ReportActivity.this).help_sub_list(Content.getString(getApplicationContext(), Content.USER_ID), Content.getString(getApplicationContext(), Content.USER_ROLE_ID), Content.getUserLangId(getApplicationContext()), help_topic_id), false);
    }


    public void adapterItemClick() {
        adapter.setOnClickListener(new AdapterSublistOfReport.OnClickListener() {
            @Override
            public void onClickListener(View v, int position) {
                // position indexes model.getData(), the same list the adapter was built from, so
                // row n opens item n. IsReason is always sent empty and ishtml always true.
                if (model != null) {
                    Intent intent = new Intent(getApplicationContext(), TellUsMoreActivity.class);
                    intent.putExtra("ride_request_id", ride_request_id);
                    intent.putExtra("Title", model.getData().get(position).getLang_help_title());
                    intent.putExtra("Description", model.getData().get(position).getLang_help_description());
                    intent.putExtra("HelpId", model.getData().get(position).getHelp_id());
                    intent.putExtra("IsReason", "");
                    intent.putExtra("is_ride_comment", model.getData().get(position).getIs_comment_show());
                    intent.putExtra("ishtml", true);
                    startActivity(intent);
                }
            }
        });
    }
}
