/*
 * Adds an emergency contact for the signed-in user: it shows a name, email and phone form with a
 * country spinner, validates the input and posts it to the server, closing when the server reports
 * success. The country list comes first from a cached server response in Content storage, then
 * from a fresh request whose reply replaces the cache when it differs. Both loading paths fill the
 * shared COUNTRYLIST that the spinner, the phone hint and the validation all read. Spinner
 * selections arrive through the Events callback and update the phone hint for the chosen country.
 * init must run before getCountryList and before the button listeners are set, because those use
 * the views it looks up.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class AddEmergencyContactActivity extends CommonActivity implements Events {
    ImageView imgBack, imgBackLeft, imgBackRight;
    TextView txtTitle;
    LinearLayout linearAddOption;
    Button btnAdd, btnCancel;
    EditText edtName, edtPh, edtEmail;
    Spinner spnCountry;
    AdapterSpnCountry adapter;
    Snackbar snackbar;
    RelativeLayout relativeMain;

    /**
     * Form values captured by addEmergencyContact just before validationChack reads them and the
     * request sends them; they stay empty until the first tap on Add.
     */
    String user_id = "";
    String full_name = "";
    String isd_code = "";
    String phone_no = "";
    String country_code = "";
    String email = "";

    /**
     * Shared by both loading paths, the adapter, validation and the selection callback; it is
     * cleared and refilled in place, so a spinner index maps directly to an entry here.
     */
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    int position = 0;

    /**
     * Characters the name filter strips when the typed text fails its letter pattern; digits are
     * removed by a separate list.
     */
    private String blockCharacterSet = "!@#$%^&*()_+}{[]:';,<>/?`~-=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the stored language name is "ar" in any case, the Arabic layout is used; both
        // layouts need the view ids that init looks up, or the later calls on those views would
        // fail.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_add_update_emergency_sos_ar);
        } else {
            setContentView(R.layout.activity_add_update_emergency_sos);
        }
        MaasRide.setContext(this);
        // init runs before getCountryList because the country loader sets the spinner adapter and
        // the phone hint on views found there.
        init();
        getCountryList();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEmergencyContact();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // If a notification object is pending when the screen comes back to the front, this screen
        // closes instead of staying open.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    public void init() {
        spnCountry = findViewById(R.id.spinner);

        imgBackLeft = findViewById(R.id.img_back);
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        linearAddOption = findViewById(R.id.linear_add_options);
        linearAddOption.setVisibility(View.VISIBLE);

        edtEmail = findViewById(R.id.edt_email);
        edtName = findViewById(R.id.edt_name);
        edtPh = findViewById(R.id.edt_phone);
        btnAdd = findViewById(R.id.btn_add);
        btnCancel = findViewById(R.id.btn_cancel);
        relativeMain = findViewById(R.id.main);

        // The name field accepts letters and spaces, and strips digits and listed symbols from
        // anything typed or pasted.
        edtName.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String temp = "";
                        // An empty source means characters are being deleted, so it passes
                        // unchanged.
                        if (source.equals("")) { // for backspace
                            return source;
                        }
                        // Text made only of Latin letters, the listed accented letters and Arabic
                        // letters U+0621 to U+064A, optionally ending in whitespace, is accepted
                        // as typed; typing "Sara " passes here.
                        if (source.toString().matches("[A-Za-zàâäèéêëîïôœùûüÿçÀÂÄÈÉÊËÎÏÔŒÙÛÜŸÇ\\u0621-\\u064A]*\\s*")) {
                            return source;
                        }
                        // Otherwise the inserted range is rebuilt, dropping ASCII and Arabic-Indic
                        // digits and any character in blockCharacterSet while keeping everything
                        // else, including letters the pattern above does not list; pasting "Ali2!"
                        // yields "Ali".
                        if (end > start) {
                            char[] acceptedChars = new char[]{'0', '1', '2', '3', '4', '5', '6',
                                    '7', '8', '9', '\u0660','\u0661','\u0662','\u0663','\u0664','\u0665','\u0666','\u0667','\u0668','\u0669'};
                            for (int index = start; index < end; index++) {
                                if (!new String(acceptedChars).contains(String.valueOf(source.charAt(index))) && !blockCharacterSet.contains(String.valueOf(source.charAt(index)))) {
                                    temp = temp + source.charAt(index);
                                }
                            }
                        }
                        // The returned text replaces the inserted range, so an empty result
                        // rejects the insertion entirely.
                        return temp;
                    }
                }
        });

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        edtEmail.setFilters(new InputFilter[]{filter});
    }

    private void addEmergencyContact() {
        user_id = Content.getString(AddEmergencyContactActivity.this, Content.USER_ID);
        // The spinner reports -1 while nothing is selected, for example before any country list
        // has loaded, so the index is checked against COUNTRYLIST first; an out-of-range selection
        // leaves both codes empty, which validationChack then reports on the phone field.
        int selected = spnCountry.getSelectedItemPosition();
        if (selected >= 0 && selected < COUNTRYLIST.size()) {
            isd_code = COUNTRYLIST.get(selected).getCountryIsdCodeWithPlus();
            country_code = COUNTRYLIST.get(selected).getIso();
        } else {
            isd_code = "";
            country_code = "";
        }
        full_name = edtName.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        phone_no = edtPh.getText().toString().trim();

        // The request is sent only when every check passes; it is run through ServiceGenerator and
        // its result arrives in OnSuccess.
        if (validationChack()) {
            new ServiceGenerator(AddEmergencyContactActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject object = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--addSOSUser", "@@" + object);
                        // A true status closes the screen; otherwise the server's message is
                        // shown. A null body or a missing message throws and lands in the catch,
                        // which shows the generic retry text.
                        if (object.optBoolean("status")) {
                            finish();
                        } else {
                            Content.showSnackbar(getApplicationContext(), relativeMain, object.getString("message"));
                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(AddEmergencyContactActivity.this).add_sos_user(user_id, full_name, isd_code, phone_no, email, country_code, Content.getUserLangId(getApplicationContext())), false);
        }
    }

    /**
     * All checks run even after one fails, so every invalid field gets its error at once; the
     * phone field can receive several errors and keeps the last one set.
     */
    public boolean validationChack() {
        boolean flag = true;

        if (Content.isEmpty(full_name)) {
            edtName.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        if (Content.isEmpty(isd_code)) {
            edtPh.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        if (Content.isEmpty(phone_no)) {
            edtPh.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        // The format check uses the phone format of the country currently selected, and is skipped
        // when that selection is out of range.
        if (!Content.isEmpty(phone_no)) {
            if (spnCountry.getSelectedItemPosition() >= 0 && spnCountry.getSelectedItemPosition() < COUNTRYLIST.size()) {
                if (!Content.ValidatePhoneFormatTask(COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getPhoneFormat(), phone_no)) {
                    edtPh.setError(getString(R.string.enter_valid_mobile_no));
                    flag = false;
                }
            }
        }
        if (Content.isEmpty(email)) {
            edtEmail.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        if (!Content.isEmpty(email) && !Content.ValidateEmailTask(email)) {
            edtEmail.setError(getString(R.string.enter_valid_email));
            flag = false;
        }
        // The contact may not use the user's own stored email, compared without regard to case.
        if (!Content.isEmpty(email) && email.equalsIgnoreCase(Content.getString(getApplicationContext(), Content.USER_EMAIL))) {
            edtEmail.setError(getString(R.string.u_can_not_add_your_email_address));
            flag = false;
        }
        // The contact may not use the user's own phone either, but only when both the ISD code and
        // the number match the stored values.
        if (!Content.isEmpty(phone_no) && !Content.isEmpty(isd_code) && (isd_code.equalsIgnoreCase(Content.getString(getApplicationContext(), Content.USER_ISD_CODE)) && phone_no.equalsIgnoreCase(Content.getString(getApplicationContext(), Content.USER_PHONE_NUM))))
        {
            edtPh.setError(getString(R.string.u_can_not_add_your_mobile_num));
            flag = false;
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling so the screen is closed in either case.
        super.onBackPressed();
        finish();
    }

    /**
     * Fills COUNTRYLIST twice: at once from the cached response, then from a server request whose
     * handler decides whether to rebuild the list.
     */
    public void getCountryList(){
        COUNTRYLIST.clear();
        // use the cached country list first, then refresh it from the server
        if (!Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("") && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("-1")) {
            // An empty string or "-1" both mean there is no cached response, so parsing is skipped
            // and only the request below runs.
            try {
                JSONObject object = new JSONObject(Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE));
                Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + object);
                // The cached path reads each field with getString, so one missing key throws,
                // leaves COUNTRYLIST partly filled without an adapter, and is only logged; the
                // request below still runs.
                if (object.optBoolean("status")){
                    JSONArray country_list = object.optJSONObject("data").optJSONArray("country_list");
                    for (int i = 0; i < country_list.length(); i++) {
                        JSONObject object1 = country_list.getJSONObject(i);
                        String country_id = object1.getString("country_id");
                        String country_name = object1.getString("lang_country_name");
                        String code = object1.getString("code");
                        String isd = object1.getString("lang_country_isd");
                        String phone_format = object1.getString("phone_format");
                        String phone_hint = object1.getString("phone_hint");
                        String country_code = object1.getString("country_code");
                        String country_currency = object1.getString("country_currency");
                        String country_iso = object1.getString("lang_country_iso");

                        // When the stored country code matches this entry's code, its index is
                        // saved as the user's current position; if several entries match, the last
                        // one wins. A match at index 3 stores "3".
                        if (!Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1") && Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase(code)) {
                            Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION, String.valueOf(i));
                        }
                        COUNTRYLIST.add(new CountryModel(country_id, country_name, code, isd, phone_format, phone_hint, country_code, country_currency, country_iso));
                    }

                    if (COUNTRYLIST.size() > 0) {
                        adapter = new AdapterSpnCountry(AddEmergencyContactActivity.this, R.layout.item_spn_flag, COUNTRYLIST, this, spnCountry);
                        spnCountry.setAdapter(adapter);
                        adapter.setDropDownViewResource(R.layout.item_spn_flag);
                        // The saved position is restored and its phone hint shown; a non-numeric
                        // value or an index past the end of the list throws and is caught below.
                        if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION).equalsIgnoreCase("-1") && !Content.isEmpty(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION))) {
                            int pos = Integer.valueOf(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION));
                            spnCountry.setSelection(pos);
                            edtPh.setHint(COUNTRYLIST.get(pos).getPhoneFormatHint());
                        }
                    }
                }
            } catch (Exception e) {
                Loger.LogError("GET COUNTRY LIST ERROR IN CATCH",""+e.toString());
                e.printStackTrace();
            }
        }
        // This request runs whether or not the cache was used, and its handler may run after the
        // user has already picked a country.
        new ServiceGenerator(AddEmergencyContactActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + object);
                    if (object.optBoolean("status")){
                            JSONArray country_list = object.optJSONObject("data").optJSONArray("country_list");
                            // The list is rebuilt only when the server returns countries and the
                            // response differs from the cache or no adapter was set. This avoids
                            // resetting the spinner when nothing changed.
                            if (country_list.length() > 0 && (adapter == null || !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals(response.body().toString()))) {
                                COUNTRYLIST.clear();
                                // The raw body is cached before parsing, so the next visit can
                                // show it at once and the comparison above can detect an unchanged
                                // reply.
                                Content.setString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE, response.body().toString());
                                for (int i = 0; i < country_list.length(); i++) {
                                    // Unlike the cache path, missing keys read as empty strings
                                    // here instead of aborting the loop.
                                    JSONObject object1 = country_list.optJSONObject(i);

                                    String country_id = object1.optString("country_id");
                                    String country_name = object1.optString("lang_country_name");
                                    String code = object1.optString("code");
                                    String isd = object1.optString("lang_country_isd");
                                    String phone_format = object1.optString("phone_format");
                                    String phone_hint = object1.optString("phone_hint");
                                    String country_code = object1.optString("country_code");
                                    String country_currency = object1.optString("country_currency");
                                    String country_iso = object1.optString("lang_country_iso");

                                    if (!Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1") && Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase(code)) {
                                        Content.setString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION, String.valueOf(i));
                                    }
                                    COUNTRYLIST.add(new CountryModel(country_id, country_name, code, isd,phone_format,phone_hint,country_code,country_currency,country_iso));
                                }
                                // When the cache path already built an adapter, the refilled list
                                // is announced to it; otherwise an adapter is created the same way
                                // as on the cache path.
                                if (adapter != null){
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new AdapterSpnCountry(AddEmergencyContactActivity.this, R.layout.item_spn_flag, COUNTRYLIST, AddEmergencyContactActivity.this, spnCountry);
                                    spnCountry.setAdapter(adapter);
                                    adapter.setDropDownViewResource(R.layout.item_spn_flag);
                                }

                                // Restoring the saved position here replaces any selection the
                                // user made before the reply arrived.
                                if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION).equalsIgnoreCase("-1") && !Content.isEmpty(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION))) {
                                    int pos = Integer.valueOf(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION));
                                    spnCountry.setSelection(pos);
                                    edtPh.setHint(COUNTRYLIST.get(pos).getPhoneFormatHint());
                                }
                            }
                    }
                } catch (Exception e) {
                    Loger.LogError("GET COUNTRY LIST ERROR IN CATCH",""+e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(AddEmergencyContactActivity.this).get_country_city_list(Content.getUserLangId(getApplicationContext())), false);
    }

    /**
     * Callback from the Events interface, called with the index of the tapped country.
     */
    @Override
    public void onItemSelectedLister(AdapterView<?> parent, View view, final int position, long id) {
        // close the open spinner dropdown
        try {
            // The Spinner method is looked up by name through reflection; if it is missing or the
            // call fails, the error is only printed and the selection below still happens.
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
        // Posting defers the update until the current selection event has finished, and the size
        // check skips it while no countries are loaded.
        spnCountry.post(new Runnable() {
            public void run() {
                if (COUNTRYLIST.size()>0) {
                    spnCountry.setSelection(position);
                    // The hint shows the phone format of the chosen country, matching the format
                    // that validationChack later checks against.
                    edtPh.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                    spnCountry.setSelected(true);
                    ((AdapterSpnCountry) spnCountry.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }
}
