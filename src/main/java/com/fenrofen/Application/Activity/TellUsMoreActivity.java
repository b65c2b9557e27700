/*
 * Shows one help topic with its title and HTML description and, for a ride, lets the user post a
 * comment and open the full comment thread. onCreate picks the Arabic or default layout, registers
 * a receiver that closes the screen, and calls init. init reads the intent extras, decides whether
 * the comment section is shown and, if so, asks the server through getAllComments whether any
 * comments exist. The Submit button sends the trimmed comment through submitHelpDetail, and a
 * successful send or a non-empty comment list reveals the view-all link. That link opens
 * ViewAllCommentsActivity with the same help and ride ids.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class TellUsMoreActivity extends CommonActivity implements View.OnClickListener {

    LinearLayout linearMain,linearAddComment;
    ImageView img_back;
    TextView txtTitle, txtDescription,txtViewAllComments;
    EditText edtComment;
    Button btnSubmit;
    /**
     * Filled from intent extras in init; ride_request_id and HelpId identify the thread for both
     * server calls and for the view-all screen.
     */
    String Title, Description,IsReason, ride_request_id,HelpId;
    /**
     * Overwritten by the intent extra in init. It must be "all" or "user" (any case) for the
     * comment section to show, and it is sent unchanged with each new comment.
     */
    String is_ride_comment = "";
    Snackbar snackbar;
    boolean isHtml;
    WebView webview;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    BroadcastReceiver generalBroadcast;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate, so the registered receiver no
        // longer holds this activity after it is destroyed.
        if (generalBroadcast != null) {
            unregisterReceiver(generalBroadcast);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language match ignores case; for "ar" a separate layout is inflated and the app
        // language is set to Arabic.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_tellusmore_ar);
            Content.setAppLang(this, "ar");
        } else {
            setContentView(R.layout.activity_tellusmore);
        }
        MaasRide.setContext(TellUsMoreActivity.this);
        // Closes this screen when the general broadcast arrives
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    finish();
                } catch (Exception e) {

                }
            }
        };
        // The receiver stays registered until onDestroy, so a broadcast with this action closes
        // the screen even while it is paused.
        IntentFilter filter = new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, filter);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(TellUsMoreActivity.this);
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    private void init() {
        txtViewAllComments = findViewById(R.id.txt_view_comments);
        linearMain = findViewById(R.id.main);
        img_back = findViewById(R.id.img_back);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);
        edtComment = findViewById(R.id.edtComment);
        btnSubmit = findViewById(R.id.btnSubmit);
        linearAddComment = findViewById(R.id.linear_add_comment);
        webview = findViewById(R.id.webview);

        img_back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        txtViewAllComments.setOnClickListener(this);

        // getStringExtra returns null for an absent extra, so ride_request_id and is_ride_comment
        // must be supplied, because the check below calls methods on both.
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        Title = getIntent().getStringExtra("Title");
        IsReason = getIntent().getStringExtra("IsReason");
        HelpId  = getIntent().getStringExtra("HelpId");
        Description = getIntent().getStringExtra("Description");
        is_ride_comment = getIntent().getStringExtra("is_ride_comment");
        isHtml = getIntent().getBooleanExtra("ishtml", false);

        // For example, ride_request_id "" hides the comment section without looking at
        // is_ride_comment, and "driver" also hides it. A non-empty id with "USER" shows the
        // section and requests existing comments.
        if(ride_request_id.equals("") || (!is_ride_comment.equalsIgnoreCase("all") && !is_ride_comment.equalsIgnoreCase("user"))){
            linearAddComment.setVisibility(View.GONE);
        }
        else{
            linearAddComment.setVisibility(View.VISIBLE);
            getAllComments();
        }

            // The description is rendered as HTML in the WebView whatever the extras say, with the
            // TextView hidden. A null base URL makes about:blank the base for the page.
            txtDescription.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setJavaScriptEnabled(true);

            webview.loadDataWithBaseURL(null, Description, "text/html", "utf-8", null);
            webview.clearCache(true);
            // Dimension is converted from pixels to dp, then truncated to int for the WebView default font size.
            double fontSize = getResources().getDimension(R.dimen._9sdp) / getResources().getDisplayMetrics().density;
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.getSettings().setSavePassword(false);
            webview.getSettings().setSaveFormData(false);
            // For example, a 27 px dimension at density 3.0 gives 9.0, sent as 9, while 20 px at
            // density 3.0 gives about 6.67, truncated to 6.
            webview.getSettings().setDefaultFontSize((int) fontSize);
            webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        txtTitle.setText(Title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btnSubmit:
                try {
                    // Failures from hiding the keyboard are swallowed so the submit still goes
                    // ahead.
                    HideSoftInput.hideKeyboard(this);
                } catch (Exception ex) {
                }
                submitHelpDetail();
                break;
            case R.id.txt_view_comments:
                Intent intent = new Intent(TellUsMoreActivity.this, ViewAllCommentsActivity.class);
                // The same help and ride ids used for posting are passed, so the list screen shows
                // this thread.
                intent.putExtra("help_id", HelpId);
                intent.putExtra("ride_request_id", ride_request_id);
                intent.putExtra("title", Title);
                startActivity(intent);
                break;
        }
    }

    public void submitHelpDetail() {
        // Trimming makes whitespace-only input count as empty. It is then rejected with a field
        // error and no request is sent.
        String comment = edtComment.getText().toString().trim();
            if (Content.isEmpty(comment)) {
                edtComment.setError(getString(R.string.this_feild_required));
            } else{
                new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
                    @Override
                    public void OnSuccess(Response<JsonObject> response) {
                        try{
                            JSONObject ObjMain = new JSONObject(response.body().toString());
                            Loger.LogError("onResponse--Phone format", "@@" + ObjMain);
                            if (ObjMain.optBoolean("status")) {
                                // On success an indefinite snackbar stays until OK is pressed.
                                // Only then is the text box cleared and the view-all link
                                // revealed, so a new comment becomes reachable even if the thread
                                // was empty before.
                                snackbar = Snackbar.make(linearMain, getString(R.string.ur_help_request_submited_successfully), Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        snackbar.dismiss();
                                        edtComment.setText("");
                                        txtViewAllComments.setVisibility(View.VISIBLE);
                                    }
                                });
                                snackbar.show();
                            }
                            else {
                                // getString throws when message is missing; that lands in the
                                // catch, which shows the generic retry text instead.
                                Content.showSnackbar(FacebookSdk.getApplicationContext(), linearMain, ObjMain.getString("message"));
                            }
                        }
                        catch(Exception ex){
                            Loger.LogError("ABC ERROR",""+ex.toString());
                            Content.showSnackbar(FacebookSdk.getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                            ex.printStackTrace();
                        }
                    }
                }, ServiceGenerator.CreateAPi(this).ride_help_comment(Content.getString(FacebookSdk.getApplicationContext(), Content.USER_ID), Content.getString(FacebookSdk.getApplicationContext(), Content.USER_ROLE_ID), ride_request_id,HelpId,comment,"",is_ride_comment,Content.getUserLangId(FacebookSdk.getApplicationContext())), false);
            }
    }

    public void getAllComments() {
            new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try{
                        JSONObject ObjMain = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--getComments list", "@@" + ObjMain);
                        if (ObjMain.optBoolean("status")) {
                            // getJSONObject and getJSONArray throw on a missing key, so an absent
                            // data or message hides the link through the catch.
                            JSONArray listArray = ObjMain.getJSONObject("data").getJSONArray("message");
                            // The link appears only when at least one comment exists; a message
                            // array of length 0 hides it.
                            if(listArray.length() > 0){
                                txtViewAllComments.setVisibility(View.VISIBLE);
                            }
                            else{
                                txtViewAllComments.setVisibility(View.GONE);
                            }
                        }
                        else {
                            txtViewAllComments.setVisibility(View.GONE);
                        }
                    }
                    catch(Exception ex){
                        Loger.LogError("ABC ERROR",""+ex.toString());
                        txtViewAllComments.setVisibility(View.GONE);
                        ex.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(this).get_all_message_in_help(Content.getString(FacebookSdk.getApplicationContext(), Content.USER_ID), Content.getString(FacebookSdk.getApplicationContext(), Content.USER_ROLE_ID), ride_request_id,HelpId,Content.getUserLangId(FacebookSdk.getApplicationContext())), false);
    }
}
