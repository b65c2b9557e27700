/*
 * Shows the message thread of a ride help request and lets the user add comments. onCreate picks a
 * layout by language, registers a receiver for "com.fenrofen.general" that closes the screen, and
 * calls init. init binds the views and calls getAllComments, which loads the request from
 * get_all_message_in_help, fills the header fields and rebuilds the list. sendComment posts
 * through ride_help_comment using ids from the loaded commentsModel, then reloads the whole
 * thread, so arrayCommentsList and commentsModel are shared by both calls.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterComments;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CommentsModel;
import com.fenrofen.Application.Model.Message;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Response;

public class ViewAllCommentsActivity extends CommonActivity{

    EditText edt_comment;
    ImageView img_send;
    TextView txt_ride_id, txt_status, txt_value_date, txt_value_total, txtTitleOfHelp;
    RecyclerView recyclerView;
    AdapterComments adapterComments;
    String ride_request_id="", help_id="", title="";


    ImageView imgBack;
    /**
     * Backs the adapter; it is cleared and filled again on every getAllComments call.
     */
    ArrayList<Message> arrayCommentsList = new ArrayList<>();

    LinearLayout linearMain;
    BroadcastReceiver generalBroadcast;
    /**
     * The last loaded request; it stays null until a load succeeds, and sendComment does nothing
     * while it is null.
     */
    CommentsModel commentsModel;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered only when it was created, which pairs with the registration in onCreate.
        if(generalBroadcast!=null)
        {
            unregisterReceiver(generalBroadcast);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            setContentView(R.layout.activity_viewallcomments_ar);
            Content.setAppLang(this, "ar");
        }else {
            setContentView(R.layout.activity_viewallcomments);
        }
        MaasRide.setContext(this);

        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Any broadcast whose "jsonObject" extra parses as JSON closes the screen; a
                    // missing or malformed extra makes parsing throw, the exception is swallowed
                    // and the screen stays open.
                    String objectgeneralBroadcast= intent.getStringExtra("jsonObject");
                    JSONObject jsonObject = new JSONObject(objectgeneralBroadcast);

                    finish();

                } catch (Exception e) {

                }
            }
        };

        IntentFilter generalBcast= new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, generalBcast);

        init();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MaasRide.setContext(this);

        // The screen closes on every resume while Content.LATEST_NOTIFY_OBJECT is set.
        if(Content.LATEST_NOTIFY_OBJECT!=null)
        {
            finish();
        }
    }

    public void init()
    {
        // These extras pick which ride and help request get_all_message_in_help loads.
        ride_request_id= getIntent().getStringExtra("ride_request_id");
        help_id= getIntent().getStringExtra("help_id");
        title=getIntent().getStringExtra("title");

        txtTitleOfHelp = (TextView) findViewById(R.id.txt_title_help);
        txt_ride_id = (TextView) findViewById(R.id.txt_ride_id);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_value_date = (TextView) findViewById(R.id.txt_value_date);
        txt_value_total = (TextView) findViewById(R.id.txt_value_total);

        edt_comment = (EditText) findViewById(R.id.edt_comment);

        img_send = (ImageView) findViewById(R.id.img_send);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        linearMain=(LinearLayout)findViewById(R.id.main);
        imgBack=(ImageView)findViewById(R.id.img_back);



        // The default orientation is vertical, so messages are stacked top to bottom.
        LinearLayoutManager horizontalLayoutManagaer  = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(horizontalLayoutManagaer);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendComment();
            }
        });

        getAllComments();
    }

    public void getAllComments()
    {
        // The list is emptied before the request, so the thread appears empty while loading and
        // stays empty if the request fails.
        arrayCommentsList.clear();
        if(adapterComments!=null)
        {
            adapterComments.notifyDataSetChanged();
        }
        new ServiceGenerator(ViewAllCommentsActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getComments list", "@@" + jsonObject);
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        Gson gson = new GsonBuilder().create();
                        // The model is built with Gson from the raw "data" object; the org.json
                        // copy above is used only for status and message.
                        JsonObject jsonObject_data = (JsonObject) response.body().get("data").getAsJsonObject();
                        commentsModel = gson.fromJson(jsonObject_data, CommentsModel.class);
                        if(commentsModel!=null){
                            txt_ride_id.setText(commentsModel.getRide_id());
                            txtTitleOfHelp.setText(commentsModel.getLang_help_title());
                            txt_value_total.setText(commentsModel.getTotal_fare_amt());

                            // Codes "0" to "3" map to pending, in progress, rejected and resolved;
                            // any other value leaves the label unchanged, and a null status
                            // throws, which is caught and shows the retry message.
                            switch (commentsModel.getHelp_status())
                            {
                                case "0":
                                    txt_status.setText(getString(R.string.pending));
                                    break;
                                case "1":
                                    txt_status.setText(getString(R.string.str_inprogress));
                                    break;
                                case "2":
                                    txt_status.setText(getString(R.string.reject));
                                    break;
                                case "3":
                                    txt_status.setText(getString(R.string.str_resolve));
                                    break;
                            }

                            if((commentsModel.getCreated_on()+"").length()>0)
                            {
                                // created_on is read as seconds and multiplied by 1000 to give the
                                // milliseconds Date expects. It is then shown as a day/month/year
                                // date and a 12-hour time in the device locale, joined by " At "
                                // and a line break.
                                Date dateObject = new Date(commentsModel.getCreated_on()*1000L);
                                String date_str = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(dateObject);
                                String time_str = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(dateObject);
                                txt_value_date.setText(date_str + " At "+"\n"+ time_str);
                            }

                            // A new adapter is set on each load with at least one message, and the
                            // list scrolls to the last message. A null message list throws into
                            // the catch block.
                            if(commentsModel.getMessage().size()>0)
                            {
                                arrayCommentsList.addAll(commentsModel.getMessage());
                                adapterComments=new AdapterComments(ViewAllCommentsActivity.this,arrayCommentsList,linearMain);
                                recyclerView.setAdapter(adapterComments);
                                recyclerView.smoothScrollToPosition(commentsModel.getMessage().size()-1);
                            }


                        }
                    } else {
                        Content.showSnackbar(getApplicationContext(), linearMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }

            }

        }, ServiceGenerator.CreateAPi(ViewAllCommentsActivity.this).get_all_message_in_help(Content.getString(getApplicationContext(), Content.USER_ID),
                Content.getString(getApplicationContext(), Content.USER_ROLE_ID),ride_request_id,help_id,Content.getUserLangId(getApplicationContext())), false);
    }

    public void sendComment()
    {

        String commentString = edt_comment.getText().toString().trim();
        // Blank text, or a request that has not loaded yet, sends nothing and shows no message.
        if(!Content.isEmpty(commentString) && commentsModel!=null)
        {
            // The help id and the comment-show flag come from the loaded model, not from the
            // launch extras; the sixth argument is always an empty string.
            new ServiceGenerator(ViewAllCommentsActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        boolean status = jsonObject.optBoolean("status");

                        if (status) {
                           // After a successful post, the field is cleared, the keyboard is hidden
                           // and the whole thread is fetched again, so the new comment appears in
                           // the order the server gives.
                           edt_comment.setText("");
                           Content.hideKeyboard(ViewAllCommentsActivity.this);

                           getAllComments();
                        } else {

                            Content.showSnackbar(getApplicationContext(), linearMain, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }

                }

            }, ServiceGenerator.CreateAPi(ViewAllCommentsActivity.this).ride_help_comment(Content.getString(getApplicationContext(), Content.USER_ID),
                    Content.getString(getApplicationContext(), Content.USER_ROLE_ID),ride_request_id,commentsModel.getHelp_id(),commentString,"",commentsModel.getIs_comment_show(),Content.getUserLangId(getApplicationContext())), false);
        }
    }
}
