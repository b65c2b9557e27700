/*
 * Lets the user enter a phone number and a first and last name for the person a ride is booked
 * for, and hands them back to the calling activity as a result. The country spinner is first
 * filled from a country and city list cached through Content, then refreshed from the server. Both
 * paths parse the same JSON shape into COUNTRYLIST and CITYLIST and store the user's matched
 * country position, id and currency. The change button reads the phone number and the selected
 * country's ISD code, runs validationChack, and only when it passes sets RESULT_OK with four
 * extras and finishes.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterSpnCountry;
import com.fenrofen.Application.Interface.Events;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CityModel;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Serves as the Events listener for its own country adapter, so a country picked in the dropdown
 * comes back through onItemSelectedLister.
 */
public class ChangeNumberForRideActivity extends CommonActivity implements Events {
    EditText edtPhNO, edt_first_name, edt_last_name;
    ImageView imgBack;
    public static String phoneFormat = "";
    TextView txt_title;
    TextView btnSendCode, btnChange, btnCancel;
    /**
     * isd_code and mobile_no are set only by the change button's handler just before
     * validationChack runs, which reads them, so validation assumes that handler has filled them.
     */
    String isd_code = "";
    String mobile_no = "";
    String lang_id = "";
    RelativeLayout relativeMain;
    LinearLayout linearOption, linearNames;
    Spinner spnCountry, spnCode;
    AdapterSpnCountry adapter;
    /**
     * Spinner positions match indexes in this list, and the stored USER_CURRENT_COUNTRY_POSITION
     * is an index into it, so both parse paths must add countries in server order.
     */
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    ArrayList<CityModel> CITYLIST = new ArrayList<>();
    Snackbar snackbar;

    /**
     * Symbols that the name filters remove, along with digits.
     */
    private String blockCharacterSet = "!@#$%^&*()_+}{[]:';,<>/?`~-=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Arabic layout is chosen and the app language set before any view is looked up, so
        // init finds its ids in whichever layout was inflated.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_change_number_ar);
            Content.setAppLang(this, "ar");
        } else {
            setContentView(R.layout.activity_change_number);
        }
        // Registers this screen with MaasRide; onResume repeats the call so it points back here
        // after another screen has set it.
        MaasRide.setContext(this);

        // init must run first because getCountryList writes to spnCountry and edtPhNO, which init
        // binds.
        init();
        getCountryList();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // A pending notification object closes this screen on return without sending back any
        // result.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    public void init() {
        spnCountry = findViewById(R.id.spinner);
        edt_first_name = findViewById(R.id.edt_first_name);
        edt_last_name = findViewById(R.id.edt_last_name);
        imgBack = (ImageView) findViewById(R.id.img_back);
        btnSendCode = (TextView) findViewById(R.id.btn_send_code);
        // The layout is shared with a number-change screen, so the send-code button is hidden and
        // the rider option row and name fields are shown instead.
        btnSendCode.setVisibility(View.GONE);
        edtPhNO = (EditText) findViewById(R.id.edt_phone);
        relativeMain = (RelativeLayout) findViewById(R.id.main);
        linearOption = findViewById(R.id.linear_option_for_change_rider);
        linearOption.setVisibility(View.VISIBLE);
        btnCancel = findViewById(R.id.btn_cancel);
        btnChange = findViewById(R.id.btn_change);
        linearNames = findViewById(R.id.linear_name);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Booking For");
        linearNames.setVisibility(View.VISIBLE);
        btnChange.setText(getString(R.string.done));
        // Input that is entirely letters followed by optional trailing whitespace passes
        // unchanged; otherwise each character is kept unless it is a digit or a blocked symbol.
        // For example, pasting "O'Neil7" fails the regex, then loses the apostrophe and the 7, and
        // "ONeil" is inserted.
        edt_first_name.setFilters(new InputFilter[]{
                new InputFilter() {
                    public CharSequence filter(CharSequence src, int start,
                                               int end, Spanned dst, int dstart, int dend) {
                        if (src.equals("")) { // for backspace
                            return src;
                        }
                        // The class allows ASCII letters, the listed accented Latin letters and
                        // one Unicode range, followed only by trailing whitespace, so "Jo hn"
                        // fails here because of the inner space but is kept whole by the loop
                        // below, since a space is neither a digit nor blocked.
                        if (src.toString().matches("[A-Za-zàâäèéêëîïôœùûüÿçÀÂÄÈÉÊËÎÏÔŒÙÛÜŸÇ\u0621-\u064A]*\\s*")) {
                            return src;
                        }
                        if (end > start) {
                            // Both ASCII digits and Arabic-Indic digits are stripped, so numbers
                            // typed on either keyboard are removed.
                            char[] data = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};
                            String s = new String(data);
                            // keep only characters that are neither digits nor blocked symbols
                            String result = "";
                            for (int i = start; i < end; i++) {
                                if (!s.contains(String.valueOf(src.charAt(i))) && !blockCharacterSet.contains(String.valueOf(src.charAt(i)))) {
                                    result += src.charAt(i);
                                }
                            }
                            return result;
                        }
                        // Reached only when start equals end, meaning nothing is being inserted.
                        return "";
                    }
                }
        });

        // Same rules as the first-name filter, duplicated for the last name.
        edt_last_name.setFilters(new InputFilter[]{
                new InputFilter() {
                    public CharSequence filter(CharSequence src, int start,
                                               int end, Spanned dst, int dstart, int dend) {
                        if (src.equals("")) { // for backspace
                            return src;
                        }
                        if (src.toString().matches("[A-Za-zàâäèéêëîïôœùûüÿçÀÂÄÈÉÊËÎÏÔŒÙÛÜŸÇ\u0621-\u064A]*\\s*")) {
                            return src;
                        }
                        if (end > start) {
                            char[] data = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩'};
                            String s = new String(data);
                            // keep only characters that are neither digits nor blocked symbols
                            String result = "";
                            for (int i = start; i < end; i++) {
                                if (!s.contains(String.valueOf(src.charAt(i))) && !blockCharacterSet.contains(String.valueOf(src.charAt(i)))) {
                                    result += src.charAt(i);
                                }
                            }
                            return result;
                        }
                        return "";
                    }
                }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile_no = edtPhNO.getText().toString().trim();
                int selectedPos = spnCountry.getSelectedItemPosition();
                // With no countries loaded or no selection, the ISD code stays empty, which makes
                // validationChack report the phone field as required.
                isd_code = selectedPos >= 0 && selectedPos < COUNTRYLIST.size() ? COUNTRYLIST.get(selectedPos).getCountryIsdCodeWithPlus() : "";
                // The result is sent only when every check passes; otherwise the screen stays open
                // showing the errors.
                if (validationChack()) {
                    Intent intent = new Intent();
                    // The number is sent as the trimmed copy held in mobile_no, which validation
                    // checked.
                    intent.putExtra("result_ph_num", mobile_no);
                    intent.putExtra("result_ph_isd_code", isd_code);
                    intent.putExtra("first_name", edt_first_name.getText().toString().trim());
                    intent.putExtra("last_name", edt_last_name.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Runs every check without returning early, so all invalid fields show an error at once, and
     * returns false if any one failed.
     */
    public boolean validationChack() {
        boolean flag = true;

        // The format check is skipped when the number is empty or no countries are loaded; it uses
        // the selected country's phone format from COUNTRYLIST.
        if (!Content.isEmpty(mobile_no) && COUNTRYLIST.size() > 0 && !Content.ValidatePhoneFormatTask(COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getPhoneFormat(), mobile_no)) {
            edtPhNO.setError(getString(R.string.enter_valid_mobile_no));
            flag = false;
        }
        // Runs after the format check, so a missing ISD code replaces a format error on the phone
        // field with the required-field message.
        if (Content.isEmpty(isd_code) || Content.isEmpty(mobile_no)) {
            edtPhNO.setError(getString(R.string.this_feild_required));
            flag = false;
        }

        if (Content.isEmpty(edt_first_name.getText().toString().trim())) {
            edt_first_name.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        if (Content.isEmpty(edt_last_name.getText().toString().trim())) {
            edt_last_name.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        return flag;
    }


    /**
     * Cache first, then network: the cached response fills the spinner at once, and the server
     * reply replaces it only when it has countries and differs from the cache.
     */
    public void getCountryList() {
        COUNTRYLIST.clear();
        CITYLIST.clear();
        // An empty string or "-1" from the cache means nothing has been stored, so the list stays
        // empty until the server answers.
        if (!Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("") && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("-1")) {
            try {
                JSONObject jsonResponse = new JSONObject(Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE));
                Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + jsonResponse);
                // When the status is false or missing, nothing is added and the spinner keeps no
                // adapter until the network path creates one.
                if (jsonResponse.optBoolean("status")) {

                    JSONObject getData = jsonResponse.getJSONObject("data");
                    JSONArray arrr = getData.getJSONArray("country_list");
                    for (int i = 0; i < arrr.length(); i++) {
                        JSONObject object = arrr.getJSONObject(i);
                        String id = object.getString("country_id");
                        String name = object.getString("lang_country_name");
                        String countryCode = object.getString("code");
                        String isd = object.getString("lang_country_isd");
                        String phoneFormat = object.getString("phone_format");
                        String phone_hint = object.getString("phone_hint");
                        String currencyCode = object.getString("country_code");
                        String phCurrencyCode = object.getString("country_currency");
                        String isoCode = object.getString("lang_country_iso");

                        // When the stored country code is set and equals this entry's code, its
                        // index, id and currency are saved; with duplicate codes the last match
                        // wins. Without a match, an index saved on an earlier run is kept.
                        if (!Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1")) {
                            if (Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase(countryCode)) {
                                Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION, String.valueOf(i));
                                Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID, id);
                                Content.setString(getApplicationContext(), Content.USER_CURRENCY_CODE, currencyCode);
                                Content.setString(getApplicationContext(), Content.USER_CURRENCY, phCurrencyCode);
                            }
                        }
                        COUNTRYLIST.add(new CountryModel(id, name, countryCode, isd, phoneFormat, phone_hint, currencyCode, phCurrencyCode, isoCode));
                    }
                    adapter = new AdapterSpnCountry(this, R.layout.item_spn_flag, COUNTRYLIST, this, spnCountry);
                    spnCountry.setAdapter(adapter);
                    adapter.setDropDownViewResource(R.layout.item_spn_flag);
                    // Restores the saved index, for example "3" selects the fourth country and
                    // shows its phone hint; an index past the list end would throw here and be
                    // caught below.
                    if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION).equalsIgnoreCase("-1") && !Content.isEmpty(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION))) {
                        int position = Integer.valueOf(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION));
                        spnCountry.setSelection(position);
                        edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                    }

                    // Cities are parsed after the spinner is set up; the list itself is filled
                    // here, and the only other effect is saving the id of the city whose name
                    // matches the stored city, ignoring case.
                    JSONArray cityLIST = getData.getJSONArray("city_list");
                    for (int i = 0; i < cityLIST.length(); i++) {
                        JSONObject object = cityLIST.getJSONObject(i);
                        String name = object.getString("lang_city_name");
                        String id = object.getString("city_id");
                        String countryId = object.getString("country_id");
                        CITYLIST.add(new CityModel(id, countryId, name));
                        if (Content.getString(getApplicationContext(), Content.STR_CITY).equalsIgnoreCase(name)) {
                            Content.setString(getApplicationContext(), Content.USER_CURRENT_CITY_ID, id);
                        }
                    }

                }
            } catch (Exception e) {
                Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                e.printStackTrace();
            }
        }

        // The reply arrives after onCreate returns; the list is filled in place, so a selection
        // made from the cached data may refer to a different country afterwards.
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + jsonResponse);
                    if (jsonResponse.optBoolean("status")) {
                        JSONObject getData = jsonResponse.getJSONObject("data");
                        JSONArray arrr = getData.getJSONArray("country_list");
                        if (arrr.length() > 0) {
                            // Comparing the raw body with the cached string skips all rebuilding
                            // when nothing changed, and the new body is saved before parsing so
                            // the next launch starts from it.
                            if (!Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals(response.body().toString())) {
                                Content.setString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE, response.body().toString());

                                // Both lists are cleared only once a non-empty country list has
                                // arrived, so an empty reply leaves the cached countries on
                                // screen.
                                COUNTRYLIST.clear();
                                CITYLIST.clear();
                                for (int i = 0; i < arrr.length(); i++) {
                                    JSONObject object = arrr.getJSONObject(i);
                                    String id = object.getString("country_id");
                                    String name = object.getString("lang_country_name");
                                    String countryCode = object.getString("code");
                                    String isd = object.getString("lang_country_isd");
                                    String phoneFormat = object.getString("phone_format");
                                    String phone_hint = object.getString("phone_hint");
                                    String currencyCode = object.getString("country_code");
                                    String phCurrencyCode = object.getString("country_currency");
                                    String isoCode = object.getString("lang_country_iso");

                                    if (!Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1")) {
                                        if (Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase(countryCode)) {
                                            Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION, String.valueOf(i));
                                            Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID, id);
                                            Content.setString(getApplicationContext(), Content.USER_CURRENCY_CODE, currencyCode);
                                            Content.setString(getApplicationContext(), Content.USER_CURRENCY, phCurrencyCode);
                                        }
                                    }
                                    COUNTRYLIST.add(new CountryModel(id, name, countryCode, isd, phoneFormat, phone_hint, currencyCode, phCurrencyCode, isoCode));
                                }
                                // The adapter exists only if the cached parse succeeded; otherwise
                                // it is created here, and when it already exists it is notified
                                // that the list was refilled.
                                if (adapter == null) {
                                    adapter = new AdapterSpnCountry(ChangeNumberForRideActivity.this, R.layout.item_spn_flag, COUNTRYLIST, ChangeNumberForRideActivity.this, spnCountry);
                                    spnCountry.setAdapter(adapter);
                                    adapter.setDropDownViewResource(R.layout.item_spn_flag);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }


                                // Same restore as the cache path, re-applied because this reply
                                // may have matched the country at a new index.
                                if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION).equalsIgnoreCase("-1") && !Content.isEmpty(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION))) {
                                    int position = Integer.valueOf(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION));
                                    spnCountry.setSelection(position);
                                    edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                                }
                                JSONArray cityLIST = getData.getJSONArray("city_list");
                                for (int i = 0; i < cityLIST.length(); i++) {
                                    JSONObject object = cityLIST.getJSONObject(i);
                                    String name = object.getString("lang_city_name");
                                    String id = object.getString("city_id");
                                    String countryId = object.getString("country_id");
                                    CITYLIST.add(new CityModel(id, countryId, name));
                                    if (Content.getString(getApplicationContext(), Content.STR_CITY).equalsIgnoreCase(name)) {
                                        Content.setString(getApplicationContext(), Content.USER_CURRENT_CITY_ID, id);
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_country_city_list(Content.getUserLangId(getApplicationContext())), false);
    }

    /**
     * Callback from AdapterSpnCountry when a country is chosen; it closes the dropdown and then
     * applies the selection.
     */
    @Override
    public void onItemSelectedLister(AdapterView<?> parent, View view, int position, long id) {
        // close the spinner's dropdown popup
        try {
            // Spinner's onDetachedFromWindow is called through reflection to close the open
            // dropdown; any lookup or call failure is printed and the selection is still applied
            // below.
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

        // Posting defers the update until after the current event, so the selection and hint are
        // applied once the dropdown handling has finished.
        spnCountry.post(new Runnable() {
            @Override
            public void run() {
                // Guards against an empty list, for example after the network path cleared it,
                // since position indexes COUNTRYLIST directly.
                if (COUNTRYLIST.size() > 0) {
                    spnCountry.setSelection(position);
                    edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                    spnCountry.setSelected(true);
                    AdapterSpnCountry adaptercust = (AdapterSpnCountry) spnCountry.getAdapter();
                    adaptercust.notifyDataSetChanged();
                }
            }
        });
    }
}
