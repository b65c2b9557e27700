/*
 * Edits or deletes one saved emergency contact. The form is filled from intent extras in init, and
 * the country spinner is filled twice: first from the cached country JSON, then from a network
 * request that also refreshes that cache. Save runs updateSOS, which reads the spinner and trimmed
 * text into the fields, validates them and sends an update. Delete first asks for confirmation,
 * then sends a delete request. Either request closes the screen only when the reply has a true
 * status and a data object.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterSpnCountry;
import com.fenrofen.Application.Interface.Events;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CityModel;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class EditEmergencyContactActivity extends CommonActivity implements Events {
    ImageView imgBackLeft, imgBack, imgBackRight;
    TextView txtTitle;
    RelativeLayout relativeMain;
    LinearLayout linearEditOption;
    Button btnCancel, btnSave, btnDelete, btnAdd;
    EditText edtName, edtEmail, edtPh;
    /**
     * Start as empty strings but are replaced in init by the intent extras; getStringExtra gives
     * null for any missing extra. updateSOS then overwrites all but user_sos_id with the current
     * spinner and form values.
     */
    String user_sos_id = "", full_name = "", isd_code = "", phone_no = "", email = "", country_iso_code = "";
    Snackbar snackbar;
    public static String phoneFormat="";
    Spinner  spnCountry;
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    ArrayList<CityModel> CITYLIST = new ArrayList<>();
    /**
     * Index into COUNTRYLIST of the country whose code matches the contact's country_iso_code; it
     * stays 0, the first entry, when nothing matches.
     */
    int selectedCountryPositionOfSosUser = 0;
    AdapterSpnCountry adapter;
    /**
     * Characters dropped from a typed or pasted name by the per-character pass of the name filter.
     */
    private String blockCharacterSet = "!@#$%^&*()_+}{[]:';,<>/?`~-=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is picked from the user's stored language, while showDeleteDialog decides by
        // the device locale or ConstantData.LANGUAGE, so the two can differ.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_add_update_emergency_sos_ar);
        } else {
            setContentView(R.layout.activity_add_update_emergency_sos);
        }
        MaasRide.setContext(this);


        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(EditEmergencyContactActivity.this);
        // Closes this screen on every resume while Content.LATEST_NOTIFY_OBJECT is set.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    public void init() {

        spnCountry = (Spinner) findViewById(R.id.spinner);
        relativeMain = (RelativeLayout) findViewById(R.id.main);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.edit_emergency_contact));
        imgBackLeft = (ImageView) findViewById(R.id.img_back);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        edtName = (EditText) findViewById(R.id.edt_name);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPh = (EditText) findViewById(R.id.edt_phone);


        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        linearEditOption = (LinearLayout) findViewById(R.id.linear_edit_option);
        linearEditOption.setVisibility(View.VISIBLE);

        // The intent key for country_iso_code is "country_code"; getCountryList matches that value
        // against each country's "code" field to preselect the spinner.
        user_sos_id = getIntent().getStringExtra("user_sos_id");
        full_name = getIntent().getStringExtra("full_name");
        isd_code = getIntent().getStringExtra("isd_code");
        phone_no = getIntent().getStringExtra("phone_no");
        email = getIntent().getStringExtra("email");
        country_iso_code = getIntent().getStringExtra("country_code");

        Integer.valueOf(new StringTokenizer(isd_code, "+").nextToken()).intValue();
        edtName.setText(full_name);
        edtPh.setText(phone_no);
        edtEmail.setText(email);

        // Setting filters replaces any the EditText already had, so this one filter alone governs
        // name input.
        edtName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String filtered = "";
                // An empty source is a deletion, so it is returned unchanged.
                if (source.equals("")) { // for backspace
                    return source;
                }
                // A whole chunk of letters (ASCII, the listed accented Latin, or Arabic U+0621 to
                // U+064A) with only trailing whitespace is accepted as typed. For example "a" or
                // "a " pass here, but a paste like "a b" fails, because the space is in the
                // middle, and goes to the loop below.
                if (source.toString().matches("[A-Za-z\u00e0\u00e2\u00e4\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00f4\u0153\u00f9\u00fb\u00fc\u00ff\u00e7\u00c0\u00c2\u00c4\u00c8\u00c9\u00ca\u00cb\u00ce\u00cf\u00d4\u0152\u00d9\u00db\u00dc\u0178\u00c7\u0621-\u064a]*\\s*")) {
                    return source;
                }
                if (end > start) {
                    // Latin and Arabic-Indic digits are not allowed in a name
                    char[] chars = new char[20];
                    chars[0] = '0';
                    chars[1] = '1';
                    chars[2] = '2';
                    chars[3] = '3';
                    chars[4] = '4';
                    chars[5] = '5';
                    chars[6] = '6';
                    chars[7] = '7';
                    chars[8] = '8';
                    chars[9] = '9';
                    chars[10] = '\u0660';
                    chars[11] = '\u0661';
                    chars[12] = '\u0662';
                    chars[13] = '\u0663';
                    chars[14] = '\u0664';
                    chars[15] = '\u0665';
                    chars[16] = '\u0666';
                    chars[17] = '\u0667';
                    chars[18] = '\u0668';
                    chars[19] = '\u0669';

                    // Every character of the chunk is kept unless it is a digit from the array or
                    // in blockCharacterSet. So pasting "a b5" gives "a b", typing "5" gives "",
                    // and a period or a quote still gets through because neither list holds it.
                    for (int i = start; i < end; i++) {
                        if (String.valueOf(chars).contains(String.valueOf(source.charAt(i))) ||
                                blockCharacterSet.contains(String.valueOf(source.charAt(i)))) {

                        } else {
                            filtered += source.charAt(i);
                        }
                    }
                }

                return filtered;
            }
        }});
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


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSOS();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        getCountryList();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void updateSOS() {


        // UserId is only logged; the request reads Content.USER_ID again itself.
        String UserId = Content.getString(this, Content.USER_ID);

        // Both values are read from the spinner, not the intent, so a country change is sent. If
        // COUNTRYLIST is still empty, the values from the intent are kept.
        if (COUNTRYLIST.size() > 0) {
            isd_code = COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getCountryIsdCodeWithPlus();
            country_iso_code = COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getIso();
        }

        // validationChack reads these fields, not the EditTexts, so they must be assigned before
        // it is called; trimming means a name of only spaces counts as empty.
        full_name = edtName.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        phone_no = edtPh.getText().toString().trim();


        Loger.LogError("FULL NAME==>", "@@" + full_name);
        Loger.LogError("EMAIL===>", "@@" + email);
        Loger.LogError("ISD_CODE===>", "@@" + isd_code);
        Loger.LogError("PHONE NUM===>", "@@" + phone_no);
        Loger.LogError("USER ID===>", "@@" + UserId);

        // The request is sent only when every check passes; each failing field has already been
        // marked with an error.
        if (validationChack()) {
            new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject obj_res = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--addSOSUser", "@@" + obj_res);
                        // A true status without a "data" object makes getJSONObject throw, so the
                        // catch shows the generic retry message and the screen stays open.
                        if (obj_res.optBoolean("status")) {
                            JSONObject objData = obj_res.getJSONObject("data");

                            finish();

                        } else {

                            // getString throws when "message" is absent, which also lands in the
                            // catch and shows the generic retry text instead.
                            Content.showSnackbar(getApplicationContext(), relativeMain, obj_res.getString("message"));
                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));

                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(this).update_sos_user(Content.getString(this, Content.USER_ID), user_sos_id, full_name, isd_code, phone_no, email, country_iso_code, Content.getUserLangId(getApplicationContext())), false);
        }
    }

    /**
     * Runs every check without returning early, so all bad fields are marked at once. When several
     * checks fail on the same field, the last setError is the one shown. For example an empty
     * phone gets "required", but a bad format on a non-empty phone replaces any earlier phone
     * error.
     */
    public boolean validationChack() {
        boolean flag = true;

        if (Content.isEmpty(full_name)) {
            edtName.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        // There is no separate field for the dialling code, so a missing code is reported on the
        // phone field.
        if (Content.isEmpty(isd_code)) {

            edtPh.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        if (Content.isEmpty(phone_no)) {

            edtPh.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        // The format check is skipped until some country list has loaded, because it needs the
        // selected country's phone format.
        if (!Content.isEmpty(phone_no) && COUNTRYLIST.size() > 0) {

            if (!Content.ValidatePhoneFormatTask(COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getPhoneFormat(), phone_no)) {
                edtPh.setError(getString(R.string.enter_valid_mobile_no));
                flag = false;
            }
        }
        if (Content.isEmpty(email)) {
            edtEmail.setError(getString(R.string.this_feild_required));
            flag = false;
        }
        if (!Content.isEmpty(email)) {
            if (!Content.ValidateEmailTask(email)) {
                edtEmail.setError(getString(R.string.enter_valid_email));
                flag = false;
            }
        }

        if (!Content.isEmpty(email)) {

            // Compared ignoring case with the signed-in user's stored email, so the user can't add
            // themself as a contact.
            if (email.equalsIgnoreCase(Content.getString(getApplicationContext(), Content.USER_EMAIL))) {
                edtEmail.setError(getString(R.string.u_can_not_add_your_email_address));
                flag = false;
            }

        }

        if (!Content.isEmpty(phone_no) && !Content.isEmpty(isd_code)) {

            // Blocks the user's own number only when both the dialling code and the number match
            // the stored values; the same number under another code passes.
            if (isd_code.equalsIgnoreCase(Content.getString(getApplicationContext(), Content.USER_ISD_CODE))) {
                if (phone_no.equalsIgnoreCase(Content.getString(getApplicationContext(), Content.USER_PHONE_NUM))) {
                    edtPh.setError(getString(R.string.u_can_not_add_your_mobile_num));
                    flag = false;
                }
            }


        }
        return flag;
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView;

        // The Arabic dialog layout is used when either the device locale or ConstantData.LANGUAGE
        // is "ar".
        if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar") || ConstantData.LANGUAGE.equals("ar")) {
            dialogView = inflater.inflate(R.layout.popup_close_ar, null);
        } else {
            dialogView = inflater.inflate(R.layout.popup_close, null);
        }


        builder.setView(dialogView);


        TextView txtOk = (TextView) dialogView.findViewById(R.id.txt_ok);
        TextView txtCancel = (TextView) dialogView.findViewById(R.id.txt_cancel);
        TextView txtDesc = (TextView) dialogView.findViewById(R.id.txt_desc);

        txtDesc.setText(getString(R.string.are_you_sure_to_delete_this_contact));
        // The dialog is shown before its buttons get listeners; this is fine because the listeners
        // are attached in the same UI-thread call, before any tap can be handled.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone before the request starts.
                alertDialog.dismiss();
                deleteContact();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Sends the stored user id, the contact's user_sos_id and the language id. The reply is
     * handled like an update reply, except that a missing "message" gives an empty snackbar
     * instead of the generic text.
     */
    public void deleteContact() {

        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {

                try {
                    JSONObject obj_res = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--deleteSOSUser", "@@" + obj_res);
                    if (obj_res.optBoolean("status")) {
                        JSONObject objData = obj_res.getJSONObject("data");

                        finish();


                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, obj_res.optString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));

                    e.printStackTrace();
                }

            }
        }, ServiceGenerator.CreateAPi(EditEmergencyContactActivity.this).delete_sos_user(Content.getString(this, Content.USER_ID), user_sos_id, Content.getUserLangId(getApplicationContext())), false);
    }

    /**
     * Fills the spinner at once from the cached country JSON, if present, then asks the server for
     * a fresh list. A cache of "" or "-1" skips the first pass, so the spinner stays empty until
     * the reply arrives. The reply is stored and shown only when its list is non-empty and the
     * cache isn't "-1"; otherwise neither the cache nor the spinner changes.
     */
    public void getCountryList() {

        // Cleared first so a repeat call doesn't append the cached countries a second time.
        COUNTRYLIST.clear();

        try {

            if (!Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("") && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("-1")) {

                JSONObject changeToJson = new JSONObject(Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE));
                Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + changeToJson);
                if (changeToJson.optBoolean("status")) {
                    JSONObject objData = changeToJson.optJSONObject("data");
                    JSONArray arrCountryList = objData.optJSONArray("country_list");

                    // A missing "data" or "country_list" gives null and a NullPointerException
                    // here, which the catch below logs, leaving the list empty.
                    for (int i = 0; i < arrCountryList.length(); i++) {
                        JSONObject objCountryList = arrCountryList.optJSONObject(i);

                        String countryId = objCountryList.optString("country_id");
                        String countryName = objCountryList.optString("lang_country_name");
                        String code = objCountryList.optString("code");
                        String countryIsdCode = objCountryList.optString("lang_country_isd");
                        String phoneFormat = objCountryList.optString("phone_format");
                        String phoneHint = objCountryList.optString("phone_hint");
                        String country_code = objCountryList.optString("country_code");
                        String countryCurrency = objCountryList.optString("country_currency");
                        String country_iso = objCountryList.optString("lang_country_iso");

                        // Case-insensitive match; if several entries share the code, the last one
                        // wins. The index is not reset between the cache pass and the network
                        // pass, so a reply with no match keeps the cached position.
                        if (country_iso_code.equalsIgnoreCase(code)) {
                            selectedCountryPositionOfSosUser = i;
                        }

                        COUNTRYLIST.add(new CountryModel(countryId, countryName, code, countryIsdCode, phoneFormat, phoneHint, country_code, countryCurrency, country_iso));

                    }

                    if (COUNTRYLIST.size() > 0) {

                        // The adapter receives this activity, which implements Events, together
                        // with the spinner.
                        adapter = new AdapterSpnCountry(EditEmergencyContactActivity.this, R.layout.item_spn_flag, COUNTRYLIST, this, spnCountry);
                        spnCountry.setAdapter(adapter);
                        adapter.setDropDownViewResource(R.layout.item_spn_flag);
                        spnCountry.setSelection(selectedCountryPositionOfSosUser);
                        // The phone hint follows the preselected country, e.g. index 5 shows
                        // COUNTRYLIST.get(5)'s hint.
                        edtPh.setHint(COUNTRYLIST.get(selectedCountryPositionOfSosUser).getPhoneFormatHint());

                    }

                } else {
                    Loger.LogError("GET COUNTRY LIST ERROR IN STATUS", "FALSE FALSE");
                }

            }

        } catch (Exception e) {
            Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
            e.printStackTrace();
        }


        // Runs even when the cache pass succeeded, so a fresh server list replaces the cached one
        // on every screen open.
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {

                try {
                    JSONObject obj_res = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + obj_res);
                    if (obj_res.optBoolean("status")) {
                        JSONObject objData = obj_res.optJSONObject("data");
                        JSONArray arrCountryList = objData.optJSONArray("country_list");

                        // An empty server list is neither cached nor shown, so the cached
                        // countries stay in place.
                        if (arrCountryList.length() > 0 && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("-1")) {

                            Content.setString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE, response.body().toString());


                            // Cleared here, after the reply parsed, so a failed reply leaves the
                            // cached entries in place.
                            COUNTRYLIST.clear();

                            for (int i = 0; i < arrCountryList.length(); i++) {
                                JSONObject objCountryList = arrCountryList.optJSONObject(i);

                                String countryId = objCountryList.optString("country_id");
                                String countryName = objCountryList.optString("lang_country_name");
                                String code = objCountryList.optString("code");
                                String countryIsdCode = objCountryList.optString("lang_country_isd");
                                String phoneFormat = objCountryList.optString("phone_format");
                                String phoneHint = objCountryList.optString("phone_hint");
                                String country_code = objCountryList.optString("country_code");
                                String countryCurrency = objCountryList.optString("country_currency");
                                String country_iso = objCountryList.optString("lang_country_iso");

                                if (country_iso_code.equalsIgnoreCase(code)) {
                                    selectedCountryPositionOfSosUser = i;
                                }

                                COUNTRYLIST.add(new CountryModel(countryId, countryName, code, countryIsdCode, phoneFormat, phoneHint, country_code, countryCurrency, country_iso));
                            }

                            // The adapter is still null when the cache pass was skipped or failed;
                            // otherwise the existing adapter is notified instead of being
                            // replaced.
                            if (adapter == null) {
                                adapter = new AdapterSpnCountry(EditEmergencyContactActivity.this, R.layout.item_spn_flag, COUNTRYLIST, EditEmergencyContactActivity.this, spnCountry);
                                spnCountry.setAdapter(adapter);
                                adapter.setDropDownViewResource(R.layout.item_spn_flag);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The selection is set again because the index may differ between the
                            // cached and server lists.
                            spnCountry.setSelection(selectedCountryPositionOfSosUser);
                            edtPh.setHint(COUNTRYLIST.get(selectedCountryPositionOfSosUser).getPhoneFormatHint());
                        }
                    } else {
                        Loger.LogError("GET COUNTRY LIST ERROR IN STATUS", "FALSE FALSE");
                    }
                } catch (Exception e) {
                    Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_country_city_list(Content.getUserLangId(getApplicationContext())), false);

    }





    /**
     * Handles a country choice from the spinner: it closes the dropdown, then on a later UI-thread
     * pass selects index i and updates the phone hint. The chosen country is only read back from
     * the spinner when Save is pressed.
     */
    @Override
    public void onItemSelectedLister(AdapterView<?> parent, View view, int i, long id) {
        Method method;
        try {
            // Closes the spinner's dropdown through its hidden onDetachedFromWindow
            method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            try {
                // Any failure here is only logged, so the selection below still runs even if the
                // dropdown stays open.
                method.invoke(spnCountry);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Posting defers the selection change until after the current event is handled, instead of
        // changing the spinner during its own callback.
        spnCountry.post(new Runnable() {
            @Override
            public void run() {



                // Guarded because i indexes COUNTRYLIST directly; with an empty list get(i) would
                // throw.
                if (COUNTRYLIST.size() > 0) {
                    spnCountry.setSelection(i);
                    edtPh.setHint(COUNTRYLIST.get(i).getPhoneFormatHint());
                    spnCountry.setSelected(true);
                    ((AdapterSpnCountry) spnCountry.getAdapter()).notifyDataSetChanged();
                }

            }
        });
    }
}
