/*
 * Lets a user set a new password for the account identified by the isd_code and mobile_no intent
 * extras, then sends them to the login screen. The layout and the lang_id sent to the server
 * follow the device's system locale rather than a stored user language. "ar" gives the Arabic
 * layout and "2", "fr" gives "3", and anything else gives "1". Pressing Reset hides the keyboard
 * and runs resetPass, which reads both fields, checks them with validationChack and sends the
 * encrypted passwords with the fixed role_id "4". A success snackbar stays until OK opens
 * LoginActivity and finishes this screen.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONObject;

import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity {
    Button btnReset;
    EditText edtNewPassword, edtConfirmPassword;
    RelativeLayout relativeMain;
    /**
     * role_id is never reassigned, so every reset request goes out for role "4". The lang_id
     * default is always overwritten in onCreate.
     */
    String isd_code = "", mobile_no = "", password = "", lang_id = "1",
            confirm_password = "", role_id = "4";
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("ar")) {
            setContentView(R.layout.activity_reset_password_ar);
            lang_id = "2";
        } else {
            setContentView(R.layout.activity_reset_password);
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("fr")) {
                lang_id = "3";
            } else {
                lang_id = "1";
            }
        }
        init();
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure to hide the keyboard is ignored so that it never stops resetPass
                    // from running.
                    HideSoftInput.hideKeyboard(ResetPasswordActivity.this);
                } catch (Exception ex) {

                }
                resetPass();
            }
        });
    }

    public void init() {
        btnReset = (Button) findViewById(R.id.btn_reset);
        edtNewPassword = (EditText) findViewById(R.id.edt_new_password);
        edtConfirmPassword = (EditText) findViewById(R.id.edt_cnfm_password);
        isd_code = getIntent().getStringExtra("isd_code");
        mobile_no = getIntent().getStringExtra("mobile_no");
        relativeMain = (RelativeLayout) findViewById(R.id.main);
    }

    private void resetPass() {
        // Both fields are read fresh from the inputs on each press. The encrypted values stored
        // below by an earlier attempt are therefore overwritten and never encrypted twice.
        password = edtNewPassword.getText().toString().trim();
        confirm_password = edtConfirmPassword.getText().toString().trim();

        Loger.LogError("isd_code==>", "@@" + isd_code);
        Loger.LogError("mobile_no===>", "@@" + mobile_no);


        // Validation runs on the plain text; encryption happens only after it passes.
        if (validationChack()) {
            // The encrypted values replace the plain ones in these fields. reset_password receives
            // them together with the literal "password_security".
            password = Content.getEncryptedPass(ResetPasswordActivity.this, password);
            confirm_password = Content.getEncryptedPass(ResetPasswordActivity.this, confirm_password);
            new ServiceGenerator(ResetPasswordActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject jobject = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--reset pass", "@@" + jobject);
                        if (jobject.optBoolean("status")) {
                            snackbar = Snackbar.make(relativeMain, getString(R.string.password_reset_done), Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            snackbar.show();
                        }
                       else
                        {
                            Content.showSnackbar(getApplicationContext(), relativeMain, jobject.getString("message"));
                        }

                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        e.printStackTrace();
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    }
                }
            }, ServiceGenerator.CreateAPi(ResetPasswordActivity.this).reset_password(password, confirm_password, isd_code, mobile_no, role_id, lang_id, "password_security"), false);
        }
    }

    /**
     * Every check runs with no early return, so each field shows its own error at once. Example:
     * an empty new password with confirm "abc" marks the new field as required and the confirm
     * field as not matching, and the method returns false.
     */
    public boolean validationChack() {
        boolean isValid = true;

        if (Content.isEmpty(password)) {
            edtNewPassword.setError(getString(R.string.this_feild_required));
            isValid = false;
        }
        if (Content.isEmpty(confirm_password)) {
            edtConfirmPassword.setError(getString(R.string.this_feild_required));
            isValid = false;
        }
        if (!Content.isEmpty(password)) {
            // The format rule is applied only to a non-empty password. Content.isValidPassword
            // decides it, and a failure is reported with the eight-character message.
            if (!Content.isValidPassword(edtNewPassword.getText().toString().trim())) {
                edtNewPassword.setError(getString(R.string.please_enter_eight_character));
                isValid = false;
            }
        }
        // This check also runs when both fields are empty. Since "" equals "", that case gets only
        // the required-field errors.
        if (!confirm_password.equals(password)) {
            edtConfirmPassword.setError(getString(R.string.cnfm_not_match_to_pass));
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
