/*
 * Screen for changing the signed-in user's password. init binds the views, and the language check
 * then mirrors the layout for Arabic. Tapping the change button copies the three trimmed fields
 * into member strings, which validationChack then checks. Only when every check passes are the
 * strings passed through Content.getEncryptedPass and sent with the stored user id to the
 * change_password call. The reply is shown in a snackbar over the main layout, and a successful
 * change closes the screen once the user confirms.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONObject;

import retrofit2.Response;

public class ChangePasswordActivity extends CommonActivity {

    ImageView imgBackLeft, imgBackRight, imgBtnClose;
    TextView txtTitle;
    EditText edtOldPass, edtNewPass, edtCnfmPass;
    Button btnChange;
    RelativeLayout relativeMain;

    /**
     * Filled from the inputs on every change attempt; after validation passes they hold the
     * getEncryptedPass output, not the typed text.
     */
    String user_id = "", old_password = "", new_password = "", confirm_password = "";

    /**
     * Kept as a field so the OK action inside its own builder chain can reach and dismiss it.
     */
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        MaasRide.setContext(ChangePasswordActivity.this);
        // Must run before arabicView and the button listener below, since both use views that init
        // assigns.
        init();

        if(Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")){
            arabicView();
        }

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(ChangePasswordActivity.this);

        // A pending notification object closes this screen whenever it comes back to the
        // foreground.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    public void init() {
        imgBackLeft = (ImageView) findViewById(R.id.img_back);
        imgBackRight = (ImageView) findViewById(R.id.right_back_img);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        edtCnfmPass = (EditText) findViewById(R.id.edt_cnfm_password);
        edtNewPass = (EditText) findViewById(R.id.edt_new_password);
        edtOldPass = (EditText) findViewById(R.id.edt_old_password);

        // Both back images do the same thing; arabicView decides which one is visible.
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnChange = (Button) findViewById(R.id.btn_change);
        relativeMain = (RelativeLayout) findViewById(R.id.main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void arabicView() {
        edtOldPass.setGravity(Gravity.RIGHT);
        edtNewPass.setGravity(Gravity.RIGHT);
        edtCnfmPass.setGravity(Gravity.RIGHT);
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);


    }

    /**
     * The fields are assigned before validationChack because that method reads the member strings,
     * not the EditTexts.
     */
    private void changePassword() {
        user_id = Content.getString(ChangePasswordActivity.this, Content.USER_ID);
        old_password = edtOldPass.getText().toString().trim();
        new_password = edtNewPass.getText().toString().trim();
        confirm_password = edtCnfmPass.getText().toString().trim();
        Loger.LogError("user_id==>", "@@" + user_id);

        // Validation runs on the trimmed plain text; the transform happens only afterwards, so the
        // length and match checks never see transformed values.
        if (validationChack()) {
            old_password=Content.getEncryptedPass(ChangePasswordActivity.this,old_password);
            new_password=Content.getEncryptedPass(ChangePasswordActivity.this,new_password);
            confirm_password=Content.getEncryptedPass(ChangePasswordActivity.this,confirm_password);
            new ServiceGenerator(ChangePasswordActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--Change Pass", "@@" + jsonObject);
                        // A missing or non-boolean status counts as failure and goes to the else
                        // branch.
                        if (jsonObject.optBoolean("status")) {

                            // Indefinite, so the screen stays open until the user taps OK, which
                            // dismisses the bar and finishes the activity.
                            snackbar = Snackbar
                                    .make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                            finish();
                                        }
                                    });

                            snackbar.show();
                        } else {
                            // On failure the server's message is shown and the screen stays open,
                            // so the user can edit the fields and retry.
                            Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        // Reached for a null body, unparsable JSON or a missing "message" key; the
                        // user gets a generic retry message instead.
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(ChangePasswordActivity.this).change_password(user_id, old_password, new_password, confirm_password, Content.getUserLangId(getApplicationContext()), "password_security"), false);
        }
    }

    /**
     * Runs every check without returning early, so each bad field shows its own error at once;
     * returns true only if none failed.
     */
    public boolean validationChack() {
        boolean back=true;
        if (Content.isEmpty(old_password)) {
            back=false;
            edtOldPass.setError(getString(R.string.this_feild_required));
        }
        if (Content.isEmpty(new_password)) {
            back=false;
            edtNewPass.setError(getString(R.string.this_feild_required));
        }
        if (Content.isEmpty(confirm_password)) {
            back=false;
            edtCnfmPass.setError(getString(R.string.this_feild_required));
        }
        // Format errors apply only to non-empty values, so an empty field keeps its "required"
        // error instead of having it overwritten.
        if(!Content.isEmpty(old_password) && !Content.isValidPassword(old_password)){
            back=false;
            edtOldPass.setError(getString(R.string.please_enter_eight_character));
        }
        if(!Content.isEmpty(new_password) && !Content.isValidPassword(new_password)){
            back=false;
            edtNewPass.setError(getString(R.string.please_enter_eight_character));
        }
        // Checked only when confirmation is non-empty; for example, new "abc12345" with
        // confirmation "abc12346" fails here, while an empty confirmation only gets the required
        // error.
        if (!confirm_password.contentEquals(new_password) && confirm_password.length()>0) {
            back=false;
            edtCnfmPass.setError(getString(R.string.cnfm_not_match_to_pass));
        }
        return back;
    }
}
