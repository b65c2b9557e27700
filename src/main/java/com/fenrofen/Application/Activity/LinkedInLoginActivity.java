/*
 * Runs a LinkedIn OAuth 2 authorization-code sign-in inside a WebView and reports the outcome as
 * an activity result. onCreate prepares a progress dialog and calls startAuthorization, which
 * loads the authorization page with a time-based state value. OAuthWebViewClient lets pages load
 * until the redirect address appears, then checks the code and state and calls
 * requestForAccessToken. That method builds finalUrl and runs SendPostRequest, whose background
 * POST stores the token in the static finalAccessToken before onPostExecute wipes web data and
 * finishes with RESULT_CONNECTED. A page error or a bad redirect finishes with RESULT_ERROR
 * instead.
 */
package com.fenrofen.Application.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrofen.R;
import com.fenrofen.Services.ServiceGenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInLoginActivity extends AppCompatActivity {
    /**
     * Result codes passed to setResult; RESULT_CONNECTED means the token exchange ran to its end,
     * not that a token was read.
     */
    public static final int RESULT_CONNECTED = 11;
    public static final int RESULT_ERROR = 22;
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Static so the caller can read the token after this activity finishes; it is assigned only
     * when the token endpoint answers HTTP 200.
     */
    public static String finalAccessToken = "";
    /**
     * Static flag that shouldOverrideUrlLoading reads and flips to pick its branch;
     * startAuthorization sets it true before the first page load.
     */
    public static boolean isLoad = false;
    String linkedInKey = "YOUR_LINKEDIN_CLIENT_ID";
    String linkedInSecret = "YOUR_LINKEDIN_CLIENT_SECRET";
    String authorizationEndPoint = ServiceGenerator.host(R.string.linkedin_www_url) + "oauth/v2/authorization";
    String accessTokenEndPoint = ServiceGenerator.host(R.string.linkedin_www_url) + "oauth/v2/accessToken";
    String scope = "r_basicprofile,r_emailaddress";
    String redirectURL = "https://admin.rideapp.example/LinkedinSwift";
    WebView webViewLinkedIn;
    LinearLayout mContent;
    ProgressDialog progress;
    String finalUrl = "";
    /**
     * Sent with the authorization request and compared with the state in the redirect, so a
     * redirect for some other request is rejected.
     */
    String oauthState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait");
        progress.setCancelable(false);
        startAuthorization();
    }

    public void startAuthorization() {
        // The current time in milliseconds makes the state differ between runs of
        // startAuthorization.
        oauthState = "linkedin" + System.currentTimeMillis();
        // Asks for a code response; the redirect brings that code and this state back to
        // shouldOverrideUrlLoading.
        String authUrlStr = authorizationEndPoint + "?response_type=code&client_id=" + linkedInKey + "&redirect_uri=" + redirectURL + "&state=" + oauthState + "&scope=" + scope;

        webViewLinkedIn = new WebView(this);
        webViewLinkedIn.setVerticalScrollBarEnabled(false);
        webViewLinkedIn.setHorizontalScrollBarEnabled(false);
        isLoad = true;
        webViewLinkedIn.setWebViewClient(new OAuthWebViewClient());
        webViewLinkedIn.getSettings().setJavaScriptEnabled(true);
        webViewLinkedIn.loadUrl(authUrlStr);
        webViewLinkedIn.getSettings().setDomStorageEnabled(true);
        webViewLinkedIn.setLayoutParams(FILL);
        webViewLinkedIn.clearCache(true);
        webViewLinkedIn.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewLinkedIn.getSettings().setSavePassword(false);
        webViewLinkedIn.getSettings().setSaveFormData(false);


        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        // The WebView is built in code and added with addContentView, because onCreate sets no
        // layout of its own.
        mContent.addView(webViewLinkedIn);
        if (Build.VERSION.SDK_INT >= 8) {
            addContentView(mContent, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        } else {
            addContentView(mContent, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
    }

    public void requestForAccessToken(String authorizationToken) {
        progress.show();
        // Every token parameter, including the client secret, goes into the query string of
        // finalUrl; SendPostRequest reads this field, so it has to be set before execute.
        finalUrl = accessTokenEndPoint + "?grant_type=authorization_code" +
                "&code=" + authorizationToken +
                "&redirect_uri=" + redirectURL +
                "&client_id=" + linkedInKey +
                "&client_secret=" + linkedInSecret;
        SendPostRequest sendPostRequest = new SendPostRequest();
        sendPostRequest.execute();
    }

    public String getAccessToken(String callbackUrl) {
        String accessToken = "";
        JSONObject json;
        try {
            // The response body is parsed as JSON; on a parse error the token stays empty. The
            // progress dialog is dismissed on both paths.
            json = new JSONObject(callbackUrl);
            accessToken = json.optString("access_token");
            json.optString("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progress.dismiss();

        return accessToken;
    }

    private class OAuthWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String authorizationUrl) {

            // Every URL load is handled here and the method returns true. A non-redirect URL is
            // loaded and clears isLoad when it was set, LinkedIn oauth pages are loaded and clear
            // it, and any other non-redirect URL is loaded and sets it again; only a URL starting
            // with the redirect host reaches the code extraction.
            if (!authorizationUrl.startsWith("https://admin.rideapp.example") && isLoad) {
                view.loadUrl(authorizationUrl);
                isLoad = false;
            } else if (authorizationUrl.startsWith(ServiceGenerator.host(R.string.linkedin_www_url) + "oauth")) {
                view.loadUrl(authorizationUrl);
                isLoad = false;
            } else if (!authorizationUrl.startsWith("https://admin.rideapp.example")) {
                view.loadUrl(authorizationUrl);
                isLoad = true;
            } else {
                // Extract the authorization code from the redirect query string
                Uri redirectUri = Uri.parse(authorizationUrl);
                String authorizationToken = redirectUri.getQueryParameter("code");
                // A redirect without a code parameter, such as an OAuth error reply, or with a
                // state other than oauthState ends with RESULT_ERROR and no token request.
                if (authorizationToken == null || !oauthState.equals(redirectUri.getQueryParameter("state"))) {
                    setResult(RESULT_ERROR, new Intent());
                    finish();
                } else {
                    requestForAccessToken(authorizationToken);
                }
            }

            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error code and description become result extras under "error" and
            // "error_description"; LinkedHashMap keeps them in that order.
            Map<String, String> errorMap = new LinkedHashMap<String, String>();
            errorMap.put("error", String.valueOf(errorCode));
            errorMap.put("error_description", description);
            Intent intent = new Intent();
            for (Map.Entry<String, String> entry : errorMap.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            setResult(RESULT_ERROR, intent);
            finish();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page, form data, history and cache are cleared so the WebView keeps
            // nothing typed on the login page.
            view.clearFormData();
            view.clearHistory();
            view.clearCache(true);
            super.onPageFinished(view, url);
        }

    }

    public class SendPostRequest extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {
            try {
                URL url = new URL(finalUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // Ten-second connect and read timeouts; a timeout throws, and the catch returns it
                // as an "Exception: " string.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The output stream is opened and closed with nothing written, so the POST body is
                // empty and every parameter travels in the URL.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                // Any status other than 200 returns "false : " plus the code and leaves
                // finalAccessToken unchanged.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();
                    finalAccessToken = getAccessToken(sb.toString());
                    return sb.toString();
                } else return new String("false : " + responseCode);
            } catch (Exception e) {
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread whatever doInBackground returned. It clears cache, form data,
            // history, SSL choices and all cookies so no LinkedIn login is kept, then finishes
            // with RESULT_CONNECTED.
            webViewLinkedIn.clearCache(true);
            webViewLinkedIn.clearFormData();
            webViewLinkedIn.clearHistory();
            webViewLinkedIn.clearSslPreferences();

            CookieSyncManager.createInstance(LinkedInLoginActivity.this);
            CookieManager.getInstance().removeAllCookie();
            webViewLinkedIn.setVisibility(View.GONE);
            Intent intent = new Intent();
            setResult(RESULT_CONNECTED, intent);
            finish();
        }
    }

}
