/*
 * Runs the forgot-password step: the user picks a country and enters a phone number, and the
 * server is asked to send a code. The layout and lang_id come from the device's system locale
 * rather than the app's saved language: Arabic uses the _ar layout and "2", French uses "3",
 * anything else uses "1". The country list comes in through the launching intent. The spinner
 * selection drives the phone hint and the format rule used by validationChack. On a successful
 * reply, the OTP, timer, ISD code and number go to VerificationActivity with "activity" set to
 * "forgotpass".
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

import org.json.JSONObject;

import retrofit2.Response;

public class ForgotPasswordActivity extends CommonActivity  implements Events {



    /**
     * Static, so it is shared by every instance and kept after this screen closes; it holds the
     * format hint of the last country picked through onItemSelectedLister.
     */
    public static String phoneFormat="";
String lang_id="";
    ImageView img_back;
    Button btnSendCode;
    EditText edtPhNO;

    LinearLayout relativeMain;
    Snackbar snackbar;
    Spinner spnCountry,spnCode;
    AdapterSpnCountry adapter;
    String isd_code="";
    String mobile_no = "";
    /**
     * Defaults to 0, the first country, when no saved position exists.
     */
    int position = 0;
    ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    ArrayList<CityModel> CITYLIST = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("ar")){
            setContentView(R.layout.activity_forgot_password_ar);
            lang_id = "2";
        }
        else
        { setContentView(R.layout.activity_forgot_password);
            if(Resources.getSystem().getConfiguration().locale.getLanguage().equals("fr")){
                lang_id="3";
            }else {
                lang_id="1";
            }
        }

        MaasRide.setContext(ForgotPasswordActivity.this);

        init();

        // The launching intent must carry a Parcelable "countrylist" extra; the adapter, the hint,
        // validation and forgotPass all read from this list.
        COUNTRYLIST = getIntent().getExtras().getParcelableArrayList("countrylist");

        if (COUNTRYLIST.size() > 0) {

            adapter = new AdapterSpnCountry(ForgotPasswordActivity.this, R.layout.item_spn_flag, COUNTRYLIST, this,spnCountry);
            spnCountry.setAdapter(adapter);
            adapter.setDropDownViewResource(R.layout.item_spn_flag);
            /*Restore the saved country position, if any*/
            if (!Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION).equalsIgnoreCase("-1") && !Content.isEmpty(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION))) {
                position = Integer.valueOf(Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_POSITION));
            }
            spnCountry.setSelection(position);
            edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());

        }

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 forgotPass();
            }
        });

    }

    public void init() {

        btnSendCode = findViewById(R.id.btn_send_code);
        edtPhNO = findViewById(R.id.edt_phone);
        relativeMain = findViewById(R.id.main);
        spnCountry =findViewById(R.id.spinner);
        img_back= findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
     MaasRide.setContext(ForgotPasswordActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }
    /**
     * Reads the selected country's "+"-prefixed ISD code and the trimmed phone number into fields,
     * validates them, then calls forgot_password with lang_id from onCreate.
     */
    private void forgotPass() {
        try {
            if (COUNTRYLIST.size() > 0) {
                // Only taken when countries exist; otherwise isd_code stays "" and validationChack
                // flags the field as required.
                isd_code = COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getCountryIsdCodeWithPlus();
                mobile_no = edtPhNO.getText().toString().trim();

            }
        }catch (Exception e){

        }


    Loger.LogError("isd_code==>", "@@"+isd_code);
        Loger.LogError("mobile_no===>", "@@"+mobile_no);

        if (validationChack()) {

            new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {

                    JSONObject jsonResponse = null;
                    try {
                        jsonResponse = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--forgot pass", "@@" + jsonResponse);
                        // A successful reply must hold data.otp and data.timer; if either is
                        // missing, getString throws and the error is only logged, so no screen
                        // opens.
                        if (jsonResponse.optBoolean("status")) {


                            JSONObject obj = jsonResponse.getJSONObject("data");
                            String otp = obj.getString("otp");
                            String timer = obj.getString("timer");


                            Intent intent = new Intent(ForgotPasswordActivity.this, VerificationActivity.class);
                            intent.putExtra("activity", "forgotpass");
                            intent.putExtra("otp", otp);
                            intent.putExtra("timer", timer);
                            intent.putExtra("isd_code", isd_code);
                            intent.putExtra("mobile_no", mobile_no);


                            startActivity(intent);

                        } else {
                            Content.showSnackbar(getApplicationContext(), relativeMain, jsonResponse.getString("message"));
                            }

                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", e.toString() + "");
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(this).forgot_password(isd_code, mobile_no, "4",lang_id), false);
        }
    }

    /**
     * Runs two checks one after the other, and both can set an error on edtPhNO, so the
     * required-field message overwrites the format message. For example, an empty number skips the
     * format check, sets "this field required", and returns false.
     */
    public boolean validationChack() {

        boolean valid = true;

        if (!Content.isEmpty(mobile_no)&&  COUNTRYLIST.size() > 0) {

            // Matches the number against the format of the country selected at submit time, not
            // the saved position.
            if (!Content.ValidatePhoneFormatTask(COUNTRYLIST.get(spnCountry.getSelectedItemPosition()).getPhoneFormat(), mobile_no)) {
                edtPhNO.setError(getString(R.string.enter_valid_mobile_no));
                valid = false;
            }
        }

            if (Content.isEmpty(isd_code)||Content.isEmpty(mobile_no)) {
                edtPhNO.setError(getString(R.string.this_feild_required));
                valid = false;
            }

        return valid;
    }



    @Override
    public void onItemSelectedLister(AdapterView<?> parent, View view, final int position, long id) {




        try {
            // Invokes Spinner's non-public onDetachedFromWindow on spnCountry through reflection;
            // if the method can't be found or invoked, the error is only printed and the selection
            // update below still runs.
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

        // Posted so that the selection, hint and adapter refresh run on a later pass of the UI
        // thread, after the current selection callback returns.
        spnCountry.post(new Runnable() {
            public void run() {
                spnCountry.setSelection(position);
                phoneFormat = COUNTRYLIST.get(position).getPhoneFormatHint();
                edtPhNO.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());

                spnCountry.setSelected(true);
                ((AdapterSpnCountry) spnCountry.getAdapter()).notifyDataSetChanged();
            }
        });

    }
}
