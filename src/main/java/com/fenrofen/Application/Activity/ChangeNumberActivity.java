/*
 * Lets a signed-in user enter a new phone number with a country code and request a verification
 * code for it. The country spinner is filled first from a cached country-list response and then
 * refreshed from the network. The send button validates the input and calls verify_mobile_no. On
 * success the OTP and timer go to VerificationForNumber together with the chosen ISD code, number
 * and ISO code.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterSpnCountry;
import com.fenrofen.Application.Interface.Events;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class ChangeNumberActivity extends CommonActivity implements Events {
    ImageView imgBack;
    TextView btnSendCode;
    EditText edtPhNO;
    /**
     * Pre-filled from the "mobile_no" intent extra, then overwritten with the trimmed field text
     * on every send attempt.
     */
    String mobile_no = "";
    /**
     * Stays empty until sendCode reads it from the selected country, so an empty country list
     * makes validation report the field as required.
     */
    String isd_code = "";
    public static String phoneFormat = "";
    Spinner spnCountry;
    RelativeLayout relativeMain;
    String lang_id = "", country_code = "";
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    AdapterSpnCountry adapter;
    /**
     * Spinner index kept as a string from the "position" extra; it is parsed with Integer.valueOf
     * whenever the spinner is filled.
     */
    String selectedPosition;
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Arabic user language picks a separate layout and also switches the app locale; every
        // other language uses the default layout.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_change_number_ar);
            Content.setAppLang(this, "ar");
        } else {
            setContentView(R.layout.activity_change_number);
        }
        MaasRide.setContext(ChangeNumberActivity.this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(ChangeNumberActivity.this);
        // Any pending notification object closes this screen as soon as it becomes visible again.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    public void init() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        btnSendCode = (TextView) findViewById(R.id.btn_send_code);
        edtPhNO = (EditText) findViewById(R.id.edt_phone);
        spnCountry = (Spinner) findViewById(R.id.spinner);
        relativeMain = (RelativeLayout) findViewById(R.id.main);
        mobile_no = getIntent().getStringExtra("mobile_no");
        selectedPosition = getIntent().getStringExtra("position");

        // A missing or empty "position" extra falls back to the first country, so the later
        // Integer.valueOf calls get a number.
        if (selectedPosition == null || selectedPosition.equalsIgnoreCase("")) {
            selectedPosition = "0";

        }

        edtPhNO.setText(mobile_no);


        // Must run after the views are bound, because it sets the spinner adapter and the phone
        // hint straight away from cached data.
        getCountryList();



        btnSendCode.setOnClickListener(v -> sendCode());
        imgBack.setOnClickListener(v -> finish());


    }

    private void sendCode() {
        // Country data here comes from PersonalProfileActivity.COUNTRYLIST at the spinner's
        // current index. With an empty list both codes keep their previous values.
        if (PersonalProfileActivity.COUNTRYLIST.size() > 0) {
            isd_code = PersonalProfileActivity.COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getCountryIsdCodeWithPlus();
            country_code = PersonalProfileActivity.COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getIso();
        }
        mobile_no = edtPhNO.getText().toString().trim();
        Loger.LogError("isd_code==>", "@@" + isd_code);
        Loger.LogError("mobile_no===>", "@@" + mobile_no);


        // The request sends the stored user id, ISD code, number, the fixed value "4" and the
        // language id. Nothing is sent when validation fails.
        if (validationChack()) {
            new ServiceGenerator(this, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--forgot pass", "@@" + jsonObject);
                    // A true "status" means the server returned an OTP and a timer under "data".
                    // Otherwise the server's "message" is shown in a snackbar.
                    if (jsonObject.optBoolean("status")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String OTP = data.getString("otp");
                        String TIME = data.getString("timer");

                        Intent intent = new Intent(ChangeNumberActivity.this, VerificationForNumber.class);
                        intent.putExtra("activity", "changeNumber");
                        intent.putExtra("otp", OTP);
                        intent.putExtra("timer", TIME);
                        intent.putExtra("isd_code", isd_code);
                        intent.putExtra("mobile_no", mobile_no);
                        intent.putExtra("country_code", country_code);
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack, so going back
                        // from verification skips the number entry.
                        finish();

                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    e.printStackTrace();
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                }
            }, ServiceGenerator.CreateAPi(this).verify_mobile_no(Content.getString(ChangeNumberActivity.this, Content.USER_ID),
                    isd_code, mobile_no, "4", Content.getUserLangId(getApplicationContext())), false);

        }
    }

    /**
     * Runs three independent checks that each can clear the result, so several errors can apply at
     * once. setError on the same field replaces its message. For example, a bad format and an
     * empty ISD code end up showing only "required". A number of "5551234" with ISD "+1" that
     * equals the stored phone and ISD shows the change-your-number snackbar and returns false.
     */
    public boolean validationChack() {
        boolean validation = true;
        // The format check runs only for a non-empty number and a loaded country list. It tests
        // the raw field text against the selected country's phone format.
        if (!Content.isEmpty(mobile_no) && PersonalProfileActivity.COUNTRYLIST.size() > 0) {
            if (!Content.ValidatePhoneFormatTask(PersonalProfileActivity.COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getPhoneFormat(),
                    edtPhNO.getText().toString().trim())) {
                edtPhNO.setError(getString(R.string.enter_valid_mobile_no));
                validation = false;
            }
        }
        if (Content.isEmpty(isd_code) || Content.isEmpty(mobile_no)) {
            edtPhNO.setError(getString(R.string.this_feild_required));
            validation = false;
        }


        // Compares ignoring case with the number and ISD code saved for the current user, which
        // rejects resubmitting the current number.
        if (!Content.isEmpty(mobile_no) && mobile_no.equalsIgnoreCase(Content.getString(getApplicationContext(),
                Content.USER_PHONE_NUM)) && !Content.isEmpty(isd_code) && isd_code.equalsIgnoreCase(Content.getString(getApplicationContext(),
                Content.USER_ISD_CODE))) {
            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.u_need_to_change_your_number));
            validation = false;
        }
        return validation;
    }

    /**
     * Selection callback from AdapterSpnCountry. It first calls the Spinner's protected
     * onDetachedFromWindow through reflection. A failure there is only printed, so the selection
     * update below still runs.
     */
    @Override
    public void onItemSelectedLister(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            try {
                method.invoke(spnCountry);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Deferred with post so the selection, hint and refresh apply after the current event
        // finishes. The hint index i is read from PersonalProfileActivity's list while the size
        // guard checks this screen's list.
        spnCountry.post(() -> {
            if (COUNTRYLIST.size() > 0) {
                spnCountry.setSelection(i);
                edtPhNO.setHint(PersonalProfileActivity.COUNTRYLIST.get(i).getPhoneFormatHint());
                spnCountry.setSelected(true);
                ((AdapterSpnCountry) spnCountry.getAdapter()).notifyDataSetChanged();
            }
        });

    }

    /**
     * Fills the spinner in two stages: synchronously from the cached response string, then again
     * from a network call whose callback may replace the list. Any parse or index error in either
     * stage is logged and swallowed, leaving whatever the spinner already shows.
     */
    public void getCountryList() {
        COUNTRYLIST.clear();
        // An empty string or "-1" in the cache means there is no stored response, so only the
        // network stage runs.
        if (!Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("")
                && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("-1")) {
            try {
                JSONObject jsonObject = new JSONObject(Content.getString(getApplicationContext(),
                        Content.COUNTRY_LIST_RESPONSE));
                Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + jsonObject);
                if (jsonObject.optBoolean("status")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray country_list = data.getJSONArray("country_list");
                    for (int i = 0; i < country_list.length(); i++) {
                        JSONObject douments = country_list.getJSONObject(i);
                        String country_id = douments.getString("country_id");
                        String lang_country_name = douments.getString("lang_country_name");
                        String code = douments.getString("code");
                        String lang_country_isd = douments.getString("lang_country_isd");
                        String phone_format = douments.getString("phone_format");
                        String phone_hint = douments.getString("phone_hint");
                        String country_code = douments.getString("country_code");
                        String country_currency = douments.getString("country_currency");
                        String lang_country_iso = douments.getString("lang_country_iso");
                        COUNTRYLIST.add(new CountryModel(country_id, lang_country_name, code, lang_country_isd, phone_format,
                                phone_hint, country_code, country_currency, lang_country_iso));

                    }
                    adapter = new AdapterSpnCountry(ChangeNumberActivity.this, R.layout.item_spn_flag, COUNTRYLIST, ChangeNumberActivity.this, spnCountry);
                    spnCountry.setAdapter(adapter);
                    adapter.setDropDownViewResource(R.layout.item_spn_flag);
                    // Integer.valueOf throws on a non-numeric position, and get throws if the
                    // position is beyond the list. Both land in the catch below.
                    spnCountry.setSelection(Integer.valueOf(selectedPosition));
                    edtPhNO.setHint(COUNTRYLIST.get(Integer.valueOf(selectedPosition)).getPhoneFormatHint());
                }
            } catch (Exception e) {
                Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                e.printStackTrace();
            }
        }
        new ServiceGeneratorWithoutDialog(ChangeNumberActivity.this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray country_list = data.getJSONArray("country_list");
                        // The cache and the list are rebuilt only when the server returns at least
                        // one country and the body differs from the cached text. An identical
                        // response leaves the spinner untouched.
                        if (country_list.length() > 0 && !Content.getString(getApplicationContext(),
                                Content.COUNTRY_LIST_RESPONSE).equals(response.body().toString())) {
                            // The new body is stored before parsing. A later key error still
                            // leaves this response cached, with the list cleared partway.
                            Content.setString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE, response.body().toString());
                            COUNTRYLIST.clear();
                            for (int i = 0; i < country_list.length(); i++) {
                                JSONObject douments = country_list.getJSONObject(i);
                                String country_id = douments.getString("country_id");
                                String lang_country_name = douments.getString("lang_country_name");
                                String code = douments.getString("code");
                                String lang_country_isd = douments.getString("lang_country_isd");
                                String phone_format = douments.getString("phone_format");
                                String phone_hint = douments.getString("phone_hint");
                                String country_code = douments.getString("country_code");
                                String country_currency = douments.getString("country_currency");
                                String lang_country_iso = douments.getString("lang_country_iso");
                                COUNTRYLIST.add(new CountryModel(country_id, lang_country_name, code, lang_country_isd, phone_format,
                                        phone_hint, country_code, country_currency, lang_country_iso));

                            }
                            // Without a cached list no adapter exists yet, so it is created here.
                            // Otherwise only notifyDataSetChanged is called, because the existing
                            // adapter was built from this same COUNTRYLIST object.
                            if (adapter == null) {
                                adapter = new AdapterSpnCountry(ChangeNumberActivity.this, R.layout.item_spn_flag, COUNTRYLIST, ChangeNumberActivity.this, spnCountry);
                                spnCountry.setAdapter(adapter);
                                adapter.setDropDownViewResource(R.layout.item_spn_flag);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Reapplies the original intent position instead of the user's current
                            // choice, so a refresh resets the spinner to that country.
                            spnCountry.setSelection(Integer.valueOf(selectedPosition));
                            edtPhNO.setHint(COUNTRYLIST.get(Integer.valueOf(selectedPosition)).getPhoneFormatHint());
                        }
                    }
                } catch (Exception e) {
                    Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGeneratorWithoutDialog.CreateAPi(ChangeNumberActivity.this).get_country_city_list(Content.getUserLangId(getApplicationContext())), false);

    }


}
