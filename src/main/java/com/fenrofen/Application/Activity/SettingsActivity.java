/*
 * Lets the user switch the app language between English, Arabic and French and turn notifications
 * on or off, saving each choice locally through Content and reporting it to the server. onCreate
 * picks the Arabic or default layout from the saved language, wires the views in init, then checks
 * the saved language's radio button. isUpdate is set only after that check, so the first check
 * stores the language locally without a server call. The notification switch flips notifyOff,
 * redraws its icon and posts "1" or "0"; the local setting is written only when the server reports
 * success, otherwise revertNotificationSwitch restores the previous icon.
 */
package com.fenrofen.Application.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.ConnectionDetector;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;

import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsActivity extends CommonActivity {

    ImageView imgBackLeft,imgOpenLangOption,imgCloseLangOption,imgBackRight,imgSwichNotification;
    TextView txtTitle;
    RadioButton radioEn,radioAr,radioFr;
    RadioGroup radioGroupLang;
    Context context;
    RelativeLayout relativeMain;
    LinearLayout linearLangOption,linearMainLang,linearSwitch;
    Snackbar snackbar;
    /**
     * True means the switch is drawn selected and "1" is sent to the server; false means
     * unselected and "0".
     */
    Boolean notifyOff= false;
    /**
     * Stays false while onCreate checks the saved language's radio button, so the listener that
     * check fires does not call updateLang.
     */
    boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "ar" is matched ignoring case here, so a stored "AR" also gets the Arabic layout.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            setContentView(R.layout.activity_settings_ar);
        }else {
            setContentView(R.layout.activity_settings);
        }
        MaasRide.setContext(this);
        context=(getApplicationContext());
        init();
        // "en" and "fr" are matched case-sensitively and "ar" ignoring case; any other stored
        // value, including an empty one, falls back to English. Because init has already
        // registered the radio group listener, this setChecked call runs that listener once.
        if (Content.getUserLangName(getApplicationContext()).equals("en")){
            radioEn.setChecked(true);
        }else if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            radioAr.setChecked(true);
        }else if (Content.getUserLangName(getApplicationContext()).equals("fr")){
            radioFr.setChecked(true);
        }else {
            radioEn.setChecked(true);
        }
        // From here on every language change made by the user is also sent to the server.
        isUpdate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // Checked on every resume, including the first one after onCreate, so the screen closes
        // immediately while a pending notification object exists.
        if (Content.LATEST_NOTIFY_OBJECT!=null){
            finish();
        }
    }

    public void init()
    {
        relativeMain= findViewById(R.id.main);
        linearMainLang=findViewById(R.id.linear_main_lang);
        linearSwitch=findViewById(R.id.linear_switch);
        radioEn=findViewById(R.id.radio_eng);
        radioAr=findViewById(R.id.radio_ar);
        radioFr=findViewById(R.id.radio_fr);
        imgBackLeft =findViewById(R.id.img_back);
        imgOpenLangOption =findViewById(R.id.img_open);
        imgCloseLangOption =findViewById(R.id.img_close);
        txtTitle=findViewById(R.id.txt_title);
        imgSwichNotification=findViewById(R.id.img_switch_notification);
        linearLangOption=findViewById(R.id.linear_language_options);
        radioGroupLang=findViewById(R.id.radio_group_lang);

        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgOpenLangOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open and close arrows are never visible together: opening shows the options
                // and swaps to the close arrow, and the close listener does the reverse.
                if (linearLangOption.getVisibility()==View.GONE){
                    linearLangOption.setVisibility(View.VISIBLE);
                    imgOpenLangOption.setVisibility(View.GONE);
                    imgCloseLangOption.setVisibility(View.VISIBLE);
                }
            }
        });

        imgCloseLangOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLangOption.getVisibility()==View.VISIBLE){
                    linearLangOption.setVisibility(View.GONE);
                    imgCloseLangOption.setVisibility(View.GONE);
                    imgOpenLangOption.setVisibility(View.VISIBLE);
                }
            }
        });
        // "1" draws the switch selected and "0" unselected; any other stored value, such as one
        // never saved, is treated like "1".
        if (Content.getString(getApplicationContext(),Content.USER_NOTIFY_SETTING).equalsIgnoreCase("1")){
            imgSwichNotification.setImageResource(R.drawable.ic_switch_selected);
            notifyOff=true;
        }
        else if (Content.getString(getApplicationContext(),Content.USER_NOTIFY_SETTING).equalsIgnoreCase("0")){
            imgSwichNotification.setImageResource(R.drawable.ic_switch_unselected);
            notifyOff=false;
        }
        else {
            imgSwichNotification.setImageResource(R.drawable.ic_switch_selected);
            notifyOff=true;
        }
        imgSwichNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the branch below sends the new state: a switch
                // showing selected sends "0" on tap.
                if (notifyOff==true){
                    notifyOff=false;
                }else {
                    notifyOff=true;
                }
                if (notifyOff==true){
                    imgSwichNotification.setImageResource(R.drawable.ic_switch_selected);
                    updateNotificationSetting("1");
                }
                else {
                    imgSwichNotification.setImageResource(R.drawable.ic_switch_unselected);
                    updateNotificationSetting("0");
                }
            }
        });

        radioGroupLang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without a connection nothing is saved locally or sent; only a retry snackbar is
                // shown.
                if (ConnectionDetector.isConnectedToInternet(SettingsActivity.this)) {
                    // Each language maps to a fixed id sent to the server: English "1", Arabic
                    // "2", French "3". The name and id are saved locally and ConstantData.LANGUAGE
                    // is updated before the server call.
                    if (radioGroupLang.getCheckedRadioButtonId()==R.id.radio_eng){
                        Content.setAppLang(SettingsActivity.this, "en");
                        Content.setUserLangId(getApplicationContext(), "1");
                        Content.setUserLangName(getApplicationContext(), "en");
                        ConstantData.LANGUAGE = "en";
                        if (isUpdate)
                        {
                            updateLang("1");
                        }

                    }else if (radioGroupLang.getCheckedRadioButtonId()==R.id.radio_ar){
                        Content.setAppLang(SettingsActivity.this, "ar");
                        ConstantData.LANGUAGE="ar";
                        Content.setUserLangId(getApplicationContext(), "2");
                        String languageToLoad = Locale.getDefault().getDisplayLanguage();
                        Content.setUserLangName(getApplicationContext(), "ar");
                        if (isUpdate)
                        {
                            updateLang("2");
                        }

                    }else if (radioGroupLang.getCheckedRadioButtonId()==R.id.radio_fr){
                        Content.setAppLang(SettingsActivity.this, "fr");
                        Content.setUserLangId(getApplicationContext(), "3");
                        Content.setUserLangName(getApplicationContext(), "fr");
                        ConstantData.LANGUAGE = "fr";
                        if (isUpdate)
                        {
                            updateLang("3");
                        }

                    }
                } else {
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                }
            }
        });


        linearSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row behaves exactly like tapping the switch icon.
                imgSwichNotification.performClick();
            }
        });

        linearMainLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the row tap to whichever arrow is visible, so the row toggles the
                // option list open or closed.
                if (imgOpenLangOption.getVisibility() == View.VISIBLE) {
                    imgOpenLangOption.performClick();
                } else  {
                    imgCloseLangOption.performClick();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started with empty "type" and
        // "ride_request_id" extras and this screen is closed.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type", "");
        intent.putExtra("ride_request_id", "");
        startActivity(intent);
        finish();
    }

    /**
     * Sends the chosen language id with the saved user id through ServiceGeneratorWithoutDialog. A
     * false "status" shows the server's message; a missing body or unparsable response is only
     * logged.
     */
    public boolean updateLang(String lang)
    {
        final boolean[] result = {false};
       ServiceGeneratorWithoutDialog.ServiceGeneratorInterface serviceGeneratorInterface = new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getLanguages", "@@" + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        result[0] = true;
                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                        result[0] = false;
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    e.printStackTrace();
                    result[0] = false;
                }
            }
        };
        // The request object and callback are handed to the ServiceGeneratorWithoutDialog
        // constructor; the created instance is not kept.
        Call<JsonObject> call = ServiceGeneratorWithoutDialog.CreateAPi(this).update_language(Content.getString(getApplicationContext(),Content.USER_ID),lang);
        ServiceGeneratorWithoutDialog serviceGeneratorWithoutDialog = new ServiceGeneratorWithoutDialog(SettingsActivity.this, serviceGeneratorInterface, call, false);

        return result[0];
    }

    /**
     * The switch icon has already been redrawn before this runs; set is "1" or "0".
     */
    public void updateNotificationSetting(String set)
    {
        ServiceGeneratorWithoutDialog.ServiceGeneratorInterface serviceGeneratorInterface = new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--setNotifySetting", "@@" + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        // The local setting changes only after the server confirms, so a failed
                        // request leaves the stored value as it was.
                        Content.setString(getApplicationContext(),Content.USER_NOTIFY_SETTING,set);
                    } else {
                        // A rejected request or one whose body cannot be parsed puts the switch
                        // back to its state before the tap.
                        revertNotificationSwitch(set);
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    e.printStackTrace();
                    revertNotificationSwitch(set);
                }
            }
        };

        Call<JsonObject> call = ServiceGeneratorWithoutDialog.CreateAPi(this).notification_off_on(Content.getString(getApplicationContext(),Content.USER_ID),set);
        ServiceGeneratorWithoutDialog serviceGeneratorWithoutDialog = new ServiceGeneratorWithoutDialog(SettingsActivity.this, serviceGeneratorInterface, call, false);
    }

    private void revertNotificationSwitch(String set) {
        // Restores the state opposite to the one that was sent: set "1" gives notifyOff false and
        // the unselected icon, set "0" gives true and the selected icon.
        notifyOff = !"1".equals(set);
        imgSwichNotification.setImageResource(notifyOff ? R.drawable.ic_switch_selected : R.drawable.ic_switch_unselected);
    }

}
