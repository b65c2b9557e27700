/*
 * Shows the post-ride screen where the rider rates the driver, picks or types a comment and can
 * add a tip. onCreate picks a layout and calls init, which binds views, wires listeners and calls
 * getDriverAndTipData to load the driver's name, image, fare and tip options from the server. Tip
 * options are kept twice: arrayListTipOption holds labels in spinner order and arrayMapTipList
 * maps each label to its model, with the last option standing for a custom amount. Submitting runs
 * addDriverRating, which gathers the comment, rating and tip into fields, checks them with
 * validationCheck and posts them; a status_code 6 reply opens a dialog that resubmits without a
 * tip.
 */
package com.fenrofen.Application.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.TipOptionModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class DriverRateActivity extends CommonActivity implements View.OnClickListener {


    CircleImageView driverProfileImg;
    Snackbar snackbar;
    TextView txtCommentGood, txtCommentAwesomeExperience, txtCommentExcellentExperience, txtBtnSubmit;
    EditText edtComment, edtOtherTipAmount;
    RatingBar ratingBar1;
    LinearLayout linearTip, linearMain, linearEdtOtherTipValue;
    ImageView imgBack;
    CheckBox checkBoxTip;
    Spinner txtOptionForTip;
    ScrollView scrollview;
    TextView txtDriverName, txtTipValue, txtOtherTipAmount;

    /**
     * Filled from the rating-screen response; driver_id is sent back with the rating, and the name
     * and image are shown in the header.
     */
    String driver_id = "", driver_display_name = "", driver_profile_image = "";
    /**
     * fare_amt is the base for the percentage tips, and ride_request_id comes from the launching
     * intent and keys both server calls.
     */
    String fare_amt = "", ride_request_id;
    /**
     * Spinner labels in server order. Every entry except the last is a preset percentage, and the
     * last is the custom amount option.
     */
    ArrayList<String> arrayListTipOption = new ArrayList<>();
    /**
     * Keyed by label, so two options with the same label share one model (the later one), while
     * the list still shows both rows.
     */
    HashMap<String, TipOptionModel> arrayMapTipList = new HashMap<>();

    /**
     * Set by a comment chip or by the typed text at submit; an empty value fails validation.
     */
    String comment = "";
    /**
     * Overwritten on every submit; an empty string means no tip is sent.
     */
    String actualTipValue = "0.0";
    float rate = 0;
    /**
     * Spinner index of the chosen tip; it starts at 0 and is compared with the last list index to
     * tell a preset from the custom option.
     */
    int tipPosition = 0;
    RelativeLayout relativeTip;
    /**
     * Compared with the logged-in user id to decide whether the tip section is shown.
     */
    String receiver_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user language of "ar" loads the Arabic layout; any other language uses the default
        // one, and both must declare the same view ids because init looks them up by id.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_driver_rate_ar);
        } else {
            setContentView(R.layout.activity_driver_rate);
        }
        MaasRide.setContext(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // If Content.LATEST_NOTIFY_OBJECT is set when the screen resumes, it closes right away
        // without submitting a rating.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {

        txtBtnSubmit = findViewById(R.id.txt_btn_submit);
        scrollview = findViewById(R.id.scroll);
        linearTip = findViewById(R.id.linear_tip);
        imgBack = findViewById(R.id.img_back);
        driverProfileImg = findViewById(R.id.img_profile);
        txtDriverName = findViewById(R.id.txt_driver_name);
        txtCommentGood = findViewById(R.id.txt_comment_good);
        txtCommentAwesomeExperience = findViewById(R.id.txt_comment_awesome_experience);
        txtCommentExcellentExperience = findViewById(R.id.txt_comment_excellent_job);
        edtComment = findViewById(R.id.edt_own_comment);
        ratingBar1 = findViewById(R.id.ratingBar1);
        checkBoxTip = findViewById(R.id.chk_txt_wan_to_give_tip);
        txtOptionForTip = findViewById(R.id.spn_txt_tip);
        txtTipValue = findViewById(R.id.txt_tip_price);
        linearMain = findViewById(R.id.main);
        txtOtherTipAmount = findViewById(R.id.txt_other_tip);
        edtOtherTipAmount = findViewById(R.id.edt_tip_other_price);
        linearEdtOtherTipValue = findViewById(R.id.linear_edit_other_tip_option);
        relativeTip = findViewById(R.id.relative_tip);

        // The cursor stays hidden until the user touches the comment field, matching the chip
        // handlers that hide it again.
        edtComment.setCursorVisible(false);

        imgBack.setOnClickListener(this);
        txtCommentAwesomeExperience.setOnClickListener(this);
        txtCommentExcellentExperience.setOnClickListener(this);
        txtCommentGood.setOnClickListener(this);
        txtBtnSubmit.setOnClickListener(this);
        // Must be read before getDriverAndTipData, which sends this id in its request.
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        getDriverAndTipData();


        txtOptionForTip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stored so that submit and the checkbox listener know which kind of tip is
                // selected.
                tipPosition = pos;
                // Positions before the last show the preset amount from the model, for example
                // "USD 20.00"; the last position clears the value and opens the custom amount
                // field.
                if (arrayListTipOption.size() > 0 && pos < arrayListTipOption.size() - 1) {
                    TipOptionModel tipItem = arrayMapTipList.get(arrayListTipOption.get(pos));
                    // This text is later split on the currency in addDriverRating, so its
                    // "currency space value" format must stay in step with that parsing.
                    txtTipValue.setText(Content.getString(getApplicationContext(), Content.USER_CURRENCY) + " " + tipItem.getTip_value());
                    txtTipValue.setEnabled(false);
                    txtOtherTipAmount.setVisibility(View.GONE);
                    linearEdtOtherTipValue.setVisibility(View.GONE);
                } else {
                    txtTipValue.setText("");
                    txtOtherTipAmount.setVisibility(View.VISIBLE);
                    linearEdtOtherTipValue.setVisibility(View.VISIBLE);
                    edtOtherTipAmount.setText("");
                    edtOtherTipAmount.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Falls back to showing the first option's amount and hides the custom field.
                if (arrayListTipOption.size() > 0) {
                    TipOptionModel tipItem = arrayMapTipList.get(arrayListTipOption.get(0));
                    txtTipValue.setText(Content.getString(getApplicationContext(), Content.USER_CURRENCY) + " " + tipItem.getTip_value());
                    txtOtherTipAmount.setVisibility(View.GONE);
                    linearEdtOtherTipValue.setVisibility(View.GONE);
                }
            }
        });

        checkBoxTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linearTip.setVisibility(View.VISIBLE);
                    linearTip.setFocusable(true);
                    // Asks the parent to bring the tip block into view once it becomes visible.
                    linearTip.getParent().requestChildFocus(linearTip, linearTip);
                    // The custom-amount views come back when the custom option is still selected.
                    if (tipPosition >= arrayListTipOption.size() - 1) {
                        txtOtherTipAmount.setVisibility(View.VISIBLE);
                        linearEdtOtherTipValue.setVisibility(View.VISIBLE);
                    }
                } else {
                    linearTip.setVisibility(View.GONE);
                    // Unchecking hides the custom field as well, so no stale custom amount stays
                    // on screen.
                    txtOtherTipAmount.setVisibility(View.GONE);
                    linearEdtOtherTipValue.setVisibility(View.GONE);
                }
            }
        });


        edtComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the field switches to a typed comment: all three chips go back to the
                // unselected style and the chosen chip comment is cleared.
                edtComment.setError(null);
                edtComment.setCursorVisible(true);
                txtCommentExcellentExperience.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentExcellentExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                txtCommentAwesomeExperience.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentAwesomeExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                txtCommentGood.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentGood.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                comment = "";
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // opens the keyboard.
                return false;
            }
        });
    }

    public void getDriverAndTipData() {

        // Both tip structures are emptied before the request so a reload does not append duplicate
        // options.
        arrayMapTipList.clear();
        arrayListTipOption.clear();

        new ServiceGenerator(DriverRateActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Get Tip Data", "@@" + obj);

                    // A false or missing status shows the server message; any parse error,
                    // including a missing key, falls into the catch and shows the generic retry
                    // message.
                    if (obj.optBoolean("status")) {
                        JSONObject objData = obj.getJSONObject("data");
                        driver_id = objData.getString("user_id");
                        driver_display_name = objData.getString("display_name");
                        driver_profile_image = objData.getString("profile_image");
                        fare_amt = objData.getString("fare_amt");
                        receiver_id = objData.optString("receiver_id");

                        String strLoginUserId = Content.getString(getApplicationContext(), Content.USER_ID);
                        // The tip section is hidden when the receiver is the logged-in user and
                        // shown when there is no receiver; any other receiver leaves it as the
                        // layout set it.
                        if (!(receiver_id.equalsIgnoreCase("")) && (receiver_id.equalsIgnoreCase(strLoginUserId))) {
                            relativeTip.setVisibility(View.GONE);
                        } else if (receiver_id.equalsIgnoreCase("")) {
                            relativeTip.setVisibility(View.VISIBLE);
                        }

                        JSONArray alTipList = objData.getJSONArray("tip_list");

                        for (int tip = 0; tip < alTipList.length(); tip++) {
                            JSONObject tipObj = alTipList.getJSONObject(tip);
                            String tip_id = tipObj.getString("tip_id");
                            String tip_code = tipObj.getString("tip_code");
                            String tip_percentage = tipObj.getString("tip_percentage");
                            String tip_label = tip_percentage;

                            // Only the non-last entries use tip_label; the last entry's label is
                            // its tip_percentage value.
                            if (tip < alTipList.length() - 1) {
                                tip_label = tipObj.getString("tip_label");
                            }
                            arrayListTipOption.add(tip_label);
                            double amt = 0.00;
                            // Preset amount is fare divided by 100 times the percentage, for
                            // example fare "200" and percentage "10" give 2.0 × 10 = 20.0, stored
                            // as "20.00". The last entry keeps 0.00 because the user types its
                            // amount. A percentage that is not a whole number makes
                            // Integer.valueOf throw and lands in the catch.
                            if (tip < alTipList.length() - 1) {
                                amt = (Double.valueOf(fare_amt) / 100) * Integer.valueOf(tip_percentage);
                            }
                            // Locale.US keeps a dot as the decimal separator whatever the device
                            // locale is.
                            arrayMapTipList.put(tip_label, new TipOptionModel(tip_id, tip_code, tip_percentage, String.format(Locale.US, "%.2f", amt), tip_label));

                        }

                        txtDriverName.setText(driver_display_name);

                        if (!driver_profile_image.equalsIgnoreCase("")) {
                            Content.loadS3Img(driverProfileImg, driver_profile_image, DriverRateActivity.this);
                        }

                        // The adapter is set only when options exist; setting it makes the spinner
                        // report its first item through onItemSelected, which fills the tip value
                        // text.
                        if (arrayListTipOption.size() > 0) {
                            ArrayAdapter tipAdapter = new ArrayAdapter<String>(DriverRateActivity.this, android.R.layout.simple_list_item_1, arrayListTipOption);
                            txtOptionForTip.setAdapter(tipAdapter);
                        }

                    } else {
                        Content.showSnackbar(getApplicationContext(), linearMain, obj.getString("message"));
                    }

                } catch (Exception e) {
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }


            }
        }, ServiceGenerator.CreateAPi(this).get_rating_screen(ride_request_id, Content.getString(getApplicationContext(), Content.USER_ROLE_ID), Content.getUserLangId(getApplicationContext())), false);
    }

    @Override
    public void onClick(View view) {
        // Each comment chip selects itself, resets the other two, clears any typed text and error,
        // and sets comment to its own string resource.
        switch (view.getId()) {
            case R.id.txt_btn_submit:
                addDriverRating();
                break;
            case R.id.img_back:
                // Leaving with the back button stores IS_ALERT_SHOW as "true"; a successful submit
                // stores "false" instead.
                Content.setString(getApplicationContext(), Content.IS_ALERT_SHOW, "true");
                finish();
                break;
            case R.id.txt_comment_good:
                edtComment.setError(null);
                txtCommentGood.setTextColor(getResources().getColor(R.color.white));
                txtCommentGood.setBackground(getResources().getDrawable(R.drawable.round_corner_with_btn_color_and_low_radius));
                txtCommentExcellentExperience.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentExcellentExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                txtCommentAwesomeExperience.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentAwesomeExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                edtComment.setText("");
                edtComment.setCursorVisible(false);
                comment = getString(R.string.good);
                break;
            case R.id.txt_comment_awesome_experience:
                edtComment.setError(null);
                txtCommentGood.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentGood.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                txtCommentExcellentExperience.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentExcellentExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                txtCommentAwesomeExperience.setTextColor(getResources().getColor(R.color.white));
                txtCommentAwesomeExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_btn_color_and_low_radius));
                edtComment.setText("");
                edtComment.setCursorVisible(false);
                comment = getString(R.string.awesome_experience);
                break;
            case R.id.txt_comment_excellent_job:
                edtComment.setError(null);
                txtCommentGood.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentGood.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                txtCommentExcellentExperience.setTextColor(getResources().getColor(R.color.white));
                txtCommentExcellentExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_btn_color_and_low_radius));
                txtCommentAwesomeExperience.setTextColor(getResources().getColor(R.color.txt_value));
                txtCommentAwesomeExperience.setBackground(getResources().getDrawable(R.drawable.round_corner_with_grey_color_solid_white));
                edtComment.setText("");
                edtComment.setCursorVisible(false);
                comment = getString(R.string.excellent_job);
                break;
        }
    }

    public void addDriverRating() {

        // Typed text takes precedence over a selected chip; if the field is blank, the chip
        // comment set in onClick is kept.
        if (!Content.isEmpty(edtComment.getText().toString().trim())) {
            comment = edtComment.getText().toString().trim();
        }
        rate = ratingBar1.getRating();
        if (checkBoxTip.isChecked()) {
            // A preset tip is read back from the displayed text rather than from the model, so the
            // split below has to strip the currency prefix.
            if (tipPosition < arrayListTipOption.size() - 1) {
                String tipTextValue = txtTipValue.getText().toString().trim();
                // The tip text was built as currency + " " + value, so splitting on the currency
                // followed by whitespace leaves the number at index 1. For example, "USD 25.00"
                // gives ["", "25.00"]. The currency string is quoted, so "$" matches itself.
                String[] valueTipOnly = tipTextValue.split(java.util.regex.Pattern.quote(Content.getString(getApplicationContext(), Content.USER_CURRENCY)) + "\\s+");
                if (valueTipOnly.length > 1) {
                    actualTipValue = valueTipOnly[1];
                } else {
                    // If the currency prefix is not found, the whole trimmed text is used as the
                    // tip value.
                    actualTipValue = valueTipOnly[0];
                }
            } else {
                // The custom amount is sent as typed after trimming, with no number check here.
                actualTipValue = edtOtherTipAmount.getText().toString().trim();
            }
        } else {
            // An unchecked box sends an empty tip, which validationCheck does not examine.
            actualTipValue = "";
        }
        // The request is sent only when validation passes; otherwise the error messages stay on
        // screen and the fields keep the values just gathered.
        if (validationCheck()) {

            new ServiceGenerator(DriverRateActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--Add Rating Data", "@@" + obj);
                        if (obj.optBoolean("status")) {
                            // On success the stored last-ride id and driver name are cleared, so
                            // the completed ride is no longer held as pending.
                            Content.setString(getApplicationContext(), Content.IS_ALERT_SHOW, "false");
                            Content.setString(getApplicationContext(), Content.USER_S_LAST_RIDE_REQUEST_ID, "");
                            Content.setString(getApplicationContext(), Content.USER_S_LAST_RIDE_DRIVER_NAME, "");
                            Toast.makeText(getApplicationContext(), getString(R.string.your_ride_completed), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Status code 6 gets the dialog that offers to resubmit without the
                            // tip; any other failure shows the server message.
                            if (obj.optInt("status_code") == 6) {
                                showTipTranscationFailedDialog(obj.optString("message"));
                            } else {
                                Content.showSnackbar(getApplicationContext(), linearMain, obj.getString("message"));
                            }
                        }

                    } catch (Exception e) {
                        Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }

                }
            }, ServiceGenerator.CreateAPi(this).insert_rating_screen(ride_request_id, Content.getString(getApplicationContext(), Content.USER_ROLE_ID), Content.getString(getApplicationContext(), Content.USER_ID), driver_id, String.valueOf(rate), comment, actualTipValue, Content.getUserLangId(getApplicationContext())), false);

        }
    }

    public boolean validationCheck() {

        // Every check runs even after one fails, so all errors appear together rather than one per
        // tap.
        boolean allow = true;
        if (comment.equalsIgnoreCase("")) {
            allow = false;
            edtComment.setError(getString(R.string.comment_validation_msg));
        }

        // The rating bar returns 0 when no star is chosen, so a zero rating blocks the submit.
        if (rate == 0) {
            allow = false;
            Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.plz_give_ur_rate));
        }
        if (checkBoxTip.isChecked()) {
            if (Content.isEmpty(actualTipValue)) {
                allow = false;
                // The selected spinner row comes from android.R.layout.simple_list_item_1, which
                // is a TextView, so the cast holds; the error is written into the row itself, and
                // the snackbar is used only when no row is shown.
                TextView tipErrorText = (TextView) txtOptionForTip.getSelectedView();
                if (tipErrorText != null) {
                    tipErrorText.setError("");
                    tipErrorText.setTextColor(Color.RED);//just to highlight that this is an error
                    tipErrorText.setText(getString(R.string.plz_add_or_select_tip_amount));
                } else {
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.plz_add_or_select_tip_amount));
                }
            }
        }
        return allow;
    }

    //===Show Close Popup with alert msg
    public void showTipTranscationFailedDialog(String descript) {
        // Builds a one-button alert: the window feature is requested before setContentView because
        // Android rejects feature requests after content is added.
        final Dialog dialogs = new Dialog(DriverRateActivity.this);
        Window window = dialogs.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialogs.setContentView(R.layout.popup_close);
        dialogs.setCancelable(true);
        TextView txt_desc = (TextView) dialogs.findViewById(R.id.txt_desc);
        TextView txtCancel = (TextView) dialogs.findViewById(R.id.txt_cancel);
        TextView txtOk = (TextView) dialogs.findViewById(R.id.txt_ok);

        txt_desc.setText(descript);
        // Only the OK button is shown; cancelling the dialog by back or outside touch leaves the
        // rating unsent.
        txtCancel.setVisibility(View.GONE);

        txtOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogs.dismiss();
                // Unchecking the box fires its listener, which hides the tip views, and makes
                // addDriverRating send an empty tip with the same rating and comment.
                checkBoxTip.setChecked(false);
                addDriverRating();
            }
        });
        dialogs.show();
    }

}
