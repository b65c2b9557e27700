/*
 * Shows the signed-in user's ride inbox as a scrolling list that loads in pages of limit rows.
 * init sets up the views, lays them out right to left for Arabic, and adds a scroll listener that
 * advances offset and calls getRideInbox when the last loaded row comes into view. getRideInbox
 * sends the user id, role, offset, limit and language to the server. It appends the parsed items
 * to inboxModels, the same list the adapter holds, then refreshes the list or shows the no-data
 * text.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.Application.Adapter.InboxListAdapter;
import com.fenrofen.Application.Model.InboxModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class InboxActivity extends AppCompatActivity {
    LinearLayout linearMain;
    RecyclerView recycler_inbox;
    TextView txt_no_data;
    LinearLayout relativeMain;
    /**
     * Created once in the constructor and never replaced, so the adapter built in init keeps
     * seeing every page appended to it.
     */
    ArrayList<InboxModel> inboxModels;
    /**
     * offset and limit are kept as strings because they go straight into the request; the scroll
     * listener parses them with Integer.valueOf to do arithmetic.
     */
    public String offset = "0";
    public String limit = "10";

    ImageView img_back;
    InboxListAdapter inboxListAdapter;
    public InboxActivity() {
        inboxModels = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        init();
    }

    public void init() {
        linearMain = (LinearLayout) findViewById(R.id.main);

        if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {

            linearMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        recycler_inbox = (RecyclerView) findViewById(R.id.recycler_inbox);
        relativeMain = (LinearLayout) findViewById(R.id.relativeMain);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_inbox.setLayoutManager(mLayoutManager);
        // The adapter shows inboxModels, which getRideInbox fills page by page.
        inboxListAdapter = new InboxListAdapter(InboxActivity.this, inboxModels);
        recycler_inbox.setAdapter(inboxListAdapter);

        recycler_inbox.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Request the next page once the last loaded item becomes visible
                if (inboxModels.size() > Integer.valueOf(limit) - 1) {

                    // Paging starts only once at least limit rows are loaded (size > limit - 1),
                    // so a first page shorter than 10 rows never asks for more; this check then
                    // waits for the bottom row to be on screen.
                    if (mLayoutManager.findLastVisibleItemPosition() == inboxModels.size() - 1) {
                        // Blocks repeat requests while a page is on its way: with limit 10 and
                        // offset 0, seeing row 9 gives 10 > 0 and offset becomes 10; scrolling
                        // again before the page arrives gives 10 > 10, false. If that page brings
                        // 3 rows, size 13 gives 13 > 10 and offset becomes 20, after which 13 > 20
                        // stops further requests.
                        if (mLayoutManager.findLastVisibleItemPosition() + 1 > Integer.valueOf(offset)) {

                            int temp = (Integer.valueOf(offset) + Integer.valueOf(limit));
                            offset = "" + temp;
                            getRideInbox();
                        }
                    }


                }
            }
        });


        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // offset goes back to 0 so the first request fetches from the start of the inbox.
        offset = "0";
        getRideInbox();

    }

    private void getRideInbox() {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    Gson gson = new GsonBuilder().create();

                    // A TypeToken keeps the List<InboxModel> element type past generic erasure, so
                    // Gson builds InboxModel objects rather than maps.
                    Type collectionType = new TypeToken<List<InboxModel>>() {
                    }.getType();
                    // Takes the "data" member of the JSON body and turns it back into text for
                    // Gson; a null body or a missing member throws and ends in the catch block.
                    String data = response.body().get("data").toString();
                    // Each page is added to the end of inboxModels, the list the adapter shows.
                    inboxModels.addAll(gson.fromJson(data, collectionType));

                    // An empty inbox hides the list and shows the no-data text.
                    if (inboxModels.size() > 0) {
                        recycler_inbox.setVisibility(View.VISIBLE);
                        txt_no_data.setVisibility(View.GONE);
                        inboxListAdapter.notifyDataSetChanged();
                    } else {
                        // The no-data text shows only when the whole list is empty, so an empty
                        // later page leaves the rows already loaded on screen.
                        recycler_inbox.setVisibility(View.GONE);
                        txt_no_data.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // A failed page is logged and reported with a snackbar on relativeMain; offset
                    // has already been advanced by the scroll listener and the earlier rows stay.
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(InboxActivity.this, relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();

                }


            }


        }, ServiceGenerator.CreateAPi(this).get_ride_inbox(Content.getString(getApplicationContext(), Content.USER_ID), Content.getString(getApplicationContext(), Content.USER_ROLE_ID), offset, limit, Content.getString(getApplicationContext(), Content.USER_LANG_ID)), false);
    }


}
