/*
 * Shows the user's total credit and a paged credit history list inside WalletActivity. init styles
 * the header, mirrors the back icon for Arabic, attaches a scroll listener and requests the first
 * page. The callback in getCreditHistory parses the response with Gson, appends the entries to
 * userHistories, updates the total, and creates or refreshes the adapter bound to that list.
 * Paging treats offset as a count of loaded items, taken from the last visible position.
 */
package com.fenrofen.Application.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Activity.WalletActivity;
import com.fenrofen.Application.Adapter.AdapterCreditHistory;
import com.fenrofen.Application.Model.CreditHistoryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Response;

public class FragmentWallet extends Fragment {
    Context context;
    Activity activity;
    ImageView img_back,right_back_img;
    LinearLayout relativeMain,total_credits;
    View view;
    TextView label_Credit_History,txt_total_credits_tag,text_credits;
    RelativeLayout relativeToolbar,layout_list_history;
    private ArrayList<CreditHistoryModel.UserHistory> userHistories = new ArrayList<>();
    RecyclerView listCredits;
    AdapterCreditHistory adapter = null;
    public String offset = "0";
    /**
     * offset counts the items already loaded, not pages, and limit is the page size sent with each
     * request.
     */
    public String limit = "10";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_zemaas_creadits, container, false);
        context = getActivity();
        // The cast requires the host to be WalletActivity; any other host throws here.
        activity = ((WalletActivity) getActivity());
        init();
        return view;
    }

    public void init(){
        relativeToolbar =  view.findViewById(R.id.relative_toolbar);
        // The layout's own toolbar is hidden in this fragment.
        relativeToolbar.setVisibility(View.GONE);
        text_credits =  view.findViewById(R.id.text_credits);
        label_Credit_History =  view.findViewById(R.id.label_Credit_History);
        listCredits =  view.findViewById(R.id.listCredits);
        layout_list_history = view.findViewById(R.id.layout_list_history);
        relativeMain =  view.findViewById(R.id.main);

        img_back = view.findViewById(R.id.img_back);
        right_back_img = view.findViewById(R.id.right_back_img);

        total_credits = view.findViewById(R.id.total_credits);
        txt_total_credits_tag = view.findViewById(R.id.txt_total_credits_tag);

        total_credits.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        txt_total_credits_tag.setTextColor(ContextCompat.getColor(activity,R.color.btn_grey_color));
        text_credits.setTextColor(ContextCompat.getColor(activity,R.color.btn_color));

        // For Arabic the right-side back image replaces the left one and the history label is
        // right-aligned. Otherwise the left image is shown.
        if(Content.getUserLangName(getContext()).equals("ar")) {
            img_back.setVisibility(View.GONE);
            right_back_img.setVisibility(View.VISIBLE);
            label_Credit_History.setGravity(Gravity.RIGHT);
        }else{
            img_back.setVisibility(View.VISIBLE);
            right_back_img.setVisibility(View.GONE);
        }

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listCredits.setLayoutManager(mLayoutManager);
        listCredits.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load more history once the last loaded item becomes visible
                if (userHistories.size() > Integer.valueOf(limit) - 1
                        && mLayoutManager.findLastVisibleItemPosition() == userHistories.size() - 1) {

                    // The next offset equals the number of rows loaded. Example: 10 rows ending at
                    // position 9 give 10. If that page adds 7 rows, the next offset is 17, and an
                    // empty reply leaves it at 17, so no further call is made.
                    int o = mLayoutManager.findLastVisibleItemPosition() + 1;

                    // Each offset is asked for once, so further scrolls at the bottom (pending
                    // request or last page) fetch no page twice.
                    if (!offset.equals("" + o)) {
                        offset = "" + o;
                        getCreditHistory();
                    }
                }
            }
        });
        // Requests the first page with the current offset, which is 0 on a new instance.
        getCreditHistory();
    }

    public void getCreditHistory() {
            new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        // Gson maps the response body straight onto CreditHistoryModel. A null
                        // body or missing data throws and lands in the catch below.
                        CreditHistoryModel historyModel = new Gson().fromJson(response.body(), CreditHistoryModel.class);



                        if (historyModel.isStatus()) {
                            // Pages are appended, so userHistories holds every entry loaded so far
                            // and the adapter shows all of them.
                            userHistories.addAll(historyModel.getData().getUser_histroy());

                            // The history section stays hidden while no entries have loaded.
                            if(userHistories.size()>0){
                                layout_list_history.setVisibility(View.VISIBLE);
                            }else{
                                layout_list_history.setVisibility(View.GONE);
                            }

                            // The total credit is taken from each response, so the value from the
                            // latest page is the one shown.
                            text_credits.setText(historyModel.getData().getUser_total_credit());

                            // The adapter is built on the first successful response and only
                            // refreshed afterwards.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new AdapterCreditHistory(getActivity(), userHistories);
                                listCredits.setAdapter(adapter);
                            }

                        } else {
                            Content.showSnackbar(getContext(), relativeMain, historyModel.getMessage());
                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getContext(), relativeMain, getString(R.string.sorry_plz_try_again));

                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(getActivity()).get_user_credit_history(Content.getString(getContext(), Content.USER_LANG_ID),
                    "webservice", Content.getString(getContext(), Content.USER_ID),
                    offset, Content.getString(getContext(), Content.USER_ROLE_ID), limit), false);
    }
}
