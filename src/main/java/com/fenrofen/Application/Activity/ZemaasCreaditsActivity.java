/*
 * Shows the user's credit total and a paged list of credit history entries. initView sets up the
 * header for the language direction, a RecyclerView with a paging scroll listener, and the first
 * fetch. getCreditHistory requests one page at the current offset and limit and appends the
 * returned entries to userHistories, which the adapter displays. The scroll listener moves offset
 * forward when the last loaded row comes into view and requests the next page.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterCreditHistory;
import com.fenrofen.Application.Model.CreditHistoryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Response;

public class ZemaasCreaditsActivity extends AppCompatActivity {

    TextView label_Credit_History, text_credits;
    RelativeLayout layout_list_history;
    RecyclerView listCredits;
    ImageView img_back, right_back_img;
    LinearLayout relativeMain;
    /**
     * The adapter holds this same list, so pages appended here appear after notifyDataSetChanged
     * without handing the list over again.
     */
    private ArrayList<CreditHistoryModel.UserHistory> userHistories = new ArrayList<>();
    /**
     * Stays null until the first successful page; after that, each page only notifies the existing
     * adapter.
     */
    AdapterCreditHistory adapter = null;

    /**
     * Both are strings as sent to the API; offset is the number of rows already requested, and
     * limit is the page size.
     */
    public String offset = "0";
    public String limit = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zemaas_creadits);


        initView();

    }

    public void initView() {
        text_credits = findViewById(R.id.text_credits);
        label_Credit_History = findViewById(R.id.label_Credit_History);
        listCredits = findViewById(R.id.listCredits);
        layout_list_history = findViewById(R.id.layout_list_history);
        img_back = findViewById(R.id.img_back);
        right_back_img = findViewById(R.id.right_back_img);
        relativeMain = findViewById(R.id.main);
        // Arabic mirrors the header: the back arrow moves to the right side and the history label
        // aligns right.
        if (Content.getUserLangName(getApplicationContext()).equals("ar")) {
            img_back.setVisibility(View.GONE);
            right_back_img.setVisibility(View.VISIBLE);
            label_Credit_History.setGravity(Gravity.RIGHT);
        } else {
            img_back.setVisibility(View.VISIBLE);
            right_back_img.setVisibility(View.GONE);
        }

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(ZemaasCreaditsActivity.this);
        listCredits.setLayoutManager(mLayoutManager);
        listCredits.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is visible
                if (userHistories.size() > Integer.valueOf(limit) - 1) {
                    if (mLayoutManager.findLastVisibleItemPosition() == userHistories.size() - 1) {
                        // The next offset is the count of items already loaded. For example, last
                        // index 9 gives offset "10". Each offset is requested only once.
                        int nextOffset = mLayoutManager.findLastVisibleItemPosition() + 1;
                        if (!offset.equals("" + nextOffset)) {
                            offset = "" + nextOffset;
                            getCreditHistory();
                        }
                    }
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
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

        // The first page is requested at offset "0".
        getCreditHistory();

    }

    /**
     * Builds the request from the stored language id, user id and role id, plus the current offset
     * and limit, and handles the reply in OnSuccess.
     */
    private void getCreditHistory() {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    CreditHistoryModel creditHistoryModel = new Gson().fromJson(response.body(), CreditHistoryModel.class);
                    // A false status leaves the list unchanged and shows the server's message
                    // instead.
                    if (creditHistoryModel.isStatus()) {
                        userHistories.addAll(creditHistoryModel.getData().getUser_histroy());
                        // The history section is shown only when at least one row has been loaded
                        // across all pages.
                        if (userHistories.size() > 0) {
                            layout_list_history.setVisibility(View.VISIBLE);
                        } else {
                            layout_list_history.setVisibility(View.GONE);
                        }
                        // The total is replaced with the value from each page, so the latest reply
                        // wins.
                        text_credits.setText(creditHistoryModel.getData().getUser_total_credit());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new AdapterCreditHistory(ZemaasCreaditsActivity.this, userHistories);
                            listCredits.setAdapter(adapter);
                        }
                    } else {
                        Content.showSnackbar(ZemaasCreaditsActivity.this, relativeMain, creditHistoryModel.getMessage());
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(ZemaasCreaditsActivity.this, relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_user_credit_history(Content.getString(getApplicationContext(), Content.USER_LANG_ID), "webservice", Content.getString(getApplicationContext(), Content.USER_ID), offset, Content.getString(getApplicationContext(), Content.USER_ROLE_ID), limit), false);
    }
}
