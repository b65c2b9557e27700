/*
 * Collects payment card details from a form or a camera scan, turns them into a Stripe token and
 * sends that token to the backend with the stored user id. As the user types, the card-number
 * field regroups its digits in fours and fills the card-type field through CardType.detect, and
 * formatCardExpiringDate steers the expiry field toward MM/yy. Done, or Add, which clicks Done,
 * runs getDetail, then validationChack, tokenGenerate and saveToken in that order, all reading the
 * string fields that getDetail fills. The editcard extra picks which buttons and toolbar show and,
 * after a successful save, whether the screen returns RESULT_OK or opens HomeActivity. isClear
 * lets scanned values survive the onResume that follows a scan.
 */
package com.fenrofen.Application.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cards.pay.paycardsrecognizer.sdk.ScanCardIntent;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Response;

public class CardDetailActivity extends CommonActivity {

    ImageView imgBackRight, imgBackLeft, imgHelp;
    Button btnAdd, btnSkip, btnDone;
    EditText edtFirstName, edtLastName, edtCardNumber, edtCardType, edtCvv, edtExpiryDate;
    RelativeLayout relativeToolbar, relativeMain, relativeToolbar1, relativeCardDetailTxt;
    LinearLayout linearBtnOptions;
    Snackbar snackbar;
    /**
     * A snapshot of the form taken by getDetail; validationChack, tokenGenerate and saveToken read
     * these strings, not the views, so getDetail must run before them.
     */
    String user_id = "", card_number = "", card_type = "", expire_month_year = "",
            cvv = "", first_name = "", last_name = "";
    /**
     * isSlash records that formatCardExpiringDate appended the slash itself, so a later
     * two-character text with isSlash true is read as the user deleting that slash.
     */
    boolean isDelete = false, isSlash = false;
    /**
     * Read from the "editcard" extra in init, and true when the extra is absent.
     */
    Boolean editCard;
    /**
     * lang_id is sent with save_card_detail and is set in onCreate from the system locale: "2" for
     * Arabic, "3" for French, "1" otherwise.
     */
    String lang_id = "1",TAG="CardDetailActivity";
    ImageView imgScanCard;
    static final int REQUEST_CODE_SCAN_CARD = 1;
    /**
     * While true, onResume empties every field; onActivityResult sets it false after a scan, and
     * the next onResume sets it back to true.
     */
    boolean isClear=true;
    /**
     * Holds the last number checked by CardType.detect with spaces removed; it is static so the
     * nested enum can write it.
     */
    public static String input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches inflate the same layout, so the locale test only decides lang_id; it reads
        // the system locale, while init checks the stored USER_LANG value.
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("ar")) {
            setContentView(R.layout.activity_card_detail);

            lang_id = "2";
        } else {
            setContentView(R.layout.activity_card_detail);
            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("fr")) {
                lang_id = "3";
            } else {
                lang_id = "1";
            }
        }
        MaasRide.setContext(CardDetailActivity.this);
        init();
    }

    // Inserts a space after every group of four digits.
    private String formatCardNumber(String str) {
        StringBuilder wellDone = new StringBuilder(str);

        // The insert offset 4k+(k-1) skips the k-1 spaces already added; for "12345678" the loop
        // runs twice, giving "1234 5678" and then "1234 5678 ", and trim drops that trailing space
        // when the length is a multiple of four.
        for (int k = 1; k <= Math.floor(str.length() / 4.0f); k++) {
            wellDone.insert(4 * k + (k - 1), " ");
        }

        String in = wellDone.toString();
        return in.trim();
    }

    @Override
    protected void onResume() {
        // onActivityResult runs before onResume, so a scan that set isClear false keeps its values
        // through this one resume.
        if (isClear){
            edtCardNumber.setText("");
            edtCardType.setText("");
            edtCvv.setText("");
            edtExpiryDate.setText("");
            edtFirstName.setText("");
            edtLastName.setText("");
        }else {
            isClear=true;
        }
        MaasRide.setContext(CardDetailActivity.this);
        super.onResume();

    }

    public void init() {
        btnAdd = findViewById(R.id.btn_add);
        btnSkip = findViewById(R.id.btn_skip);
        linearBtnOptions = findViewById(R.id.linear_btn_options);

        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        editCard = getIntent().getBooleanExtra("editcard", true);
        // With editcard false, the Add/Skip option row shows and Add is hidden; the editCard block
        // further down sets the opposite state.
        if (!editCard) {
            linearBtnOptions.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
        }
        imgHelp = findViewById(R.id.img_help);
        relativeMain = findViewById(R.id.main);
        // Right-to-left direction follows the stored USER_LANG value, not the system locale used
        // in onCreate.
        if (Content.getString(getApplicationContext(), (Content.USER_LANG)).equals("ar")) {
            relativeMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        edtCardNumber = findViewById(R.id.edt_card_number);
        edtCardNumber.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Only digits and spaces can be typed; the length limit of 23 fits 19 digits plus the 4
        // spaces formatCardNumber adds to them.
        edtCardNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        edtCardNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});

        edtCardNumber.setSingleLine();
        edtCardType = findViewById(R.id.edt_card_type);
        edtCvv = findViewById(R.id.edt_cvv);
        edtExpiryDate = findViewById(R.id.edt_expiry);

        edtFirstName = findViewById(R.id.edt_first_name_on_card);
        edtLastName = findViewById(R.id.edt_last_name_on_card);
        relativeToolbar1 = findViewById(R.id.relative_toolbar1);
        btnDone = findViewById(R.id.btn_done);
        relativeToolbar = findViewById(R.id.relative_toolbar);
        relativeCardDetailTxt = findViewById(R.id.relative_card_detail_text);

        if (editCard) {
            relativeToolbar1.setVisibility(View.VISIBLE);
            relativeToolbar.setVisibility(View.GONE);
            relativeCardDetailTxt.setVisibility(View.GONE);
            linearBtnOptions.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
        }
        imgScanCard = findViewById(R.id.img_scan_card);

        edtCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this watcher again, but the second pass sees text that is
                // already formatted, so the equals check ends the loop; the cursor always moves to
                // the end, even after an edit in the middle.
                String str = s.toString().replaceAll(" ", "");

                String inputString = formatCardNumber(str);
                if (!inputString.equals(s.toString())) {
                    edtCardNumber.setText(inputString);
                    int pos = edtCardNumber.getText().length();
                    edtCardNumber.setSelection(pos);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enum name, such as "VISA" or "UNKNOWN", becomes the card type; UNKNOWN is
                // not empty and so passes the required check in validationChack, while empty text
                // clears the type and fails it.
                String cardType = "" + CardType.detect(s.toString());
                edtCardType.setText(cardType);
                if (s.toString().equalsIgnoreCase("")) {
                    edtCardType.setText("");
                }
            }
        });
        edtExpiryDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText calls that formatCardExpiringDate
                // itself makes.
                formatCardExpiringDate(s);
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetail();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add and Done share one path, so both run getDetail.
                btnDone.performClick();
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip acts only when a user id is stored and userLogin is "yes"; otherwise the
                // tap does nothing. It clears the task and opens HomeActivity with empty type and
                // ride_request_id extras.
                if (!Content.getString(CardDetailActivity.this, Content.USER_ID).equals("") && Content.getString(CardDetailActivity.this, Content.userLogin).equals("yes")) {
                    Intent intent = new Intent(CardDetailActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("type", "");
                    intent.putExtra("ride_request_id","");
                    startActivity(intent);
                    finish();
                }
            }
        });
        imgScanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new ScanCardIntent.Builder(getApplicationContext()).build();
                // The scan result comes back through onActivityResult under
                // REQUEST_CODE_SCAN_CARD.
                startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CARD);
            }
        });
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void getDetail() {
        user_id = Content.getString(CardDetailActivity.this, Content.USER_ID);
        card_number = edtCardNumber.getText().toString().trim();
        // The display spaces are removed so the 15–16 length check and Stripe see digits only.
        card_number=card_number.replace(" ","");
        card_type = edtCardType.getText().toString().trim();

        expire_month_year = edtExpiryDate.getText().toString().trim();
        cvv = edtCvv.getText().toString().trim();
        first_name = edtFirstName.getText().toString().trim();
        last_name = edtLastName.getText().toString().trim();

        if (validationChack()) {
            tokenGenerate();
        }
    }

    public void tokenGenerate() {
        final ProgressDialog progress = ProgressDialog.show(this, "", getString(R.string.loading), true);
        // A one-element array so the anonymous TokenCallback can assign the token id.
        final String[] tokenCard = {""};
        // expire_month_year has passed the five-character check, so the text before and after the
        // slash are parsed as the month and the two-digit year.
        String[] separated = expire_month_year.split("/");

        // The holder name is first and last name joined by a space; the remaining string arguments
        // are passed empty.
        Card card = new Card(card_number, Integer.valueOf(separated[0]), Integer.valueOf(separated[1]),
                cvv, first_name + " " + last_name, "", "", "", "", "", "", "");
        // Stripe's local validateCard runs before any network call; on failure the dialog closes
        // and a snackbar reports the invalid card.
        if (card.validateCard()) {
            // The publishable key is read from Content storage under STRIPE_PUBLISH_KEY.
            Stripe stripe = new Stripe(getApplicationContext(), Content.getString(getApplicationContext(), Content.STRIPE_PUBLISH_KEY));
            stripe.createToken(
                    card,
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            // Send token to your server
                            progress.dismiss();
                            tokenCard[0] = token.getId().toString();
                            saveToken(tokenCard[0]);
                            Log.e("Counteryid", "=" + Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID));
                        }

                        public void onError(Exception error) {
                            progress.dismiss();
                            Content.showSnackbar(getApplicationContext(), relativeMain, "Stripe server problem. Please try again.");
                        }
                    }
            );
        } else {
            progress.dismiss();
            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.card_detail_is_not_valid));
        }
    }

    public void saveToken(final String token) {

        new ServiceGenerator(CardDetailActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {


                try {
                    // Any exception here, including one from a null body, is only logged.
                    JSONObject js = new JSONObject(response.body().toString());

                    Loger.LogError("onResponse--card save", "@@" + js);


                    // optBoolean yields false when "status" is missing, so that case shows the
                    // server's "message" text.
                    if (js.optBoolean("status")) {
                        // In edit mode, or when no logged-in user is stored, an indefinite
                        // snackbar waits for OK and then returns RESULT_OK with the incoming
                        // intent; otherwise numberMaskingToken runs and HomeActivity replaces the
                        // task.
                        if (editCard || Content.getString(CardDetailActivity.this, Content.USER_ID).equals("")
                                || !Content.getString(CardDetailActivity.this, Content.userLogin).equals("yes")) {
                            snackbar = Snackbar.make(relativeMain, getString(R.string.card_detail_added_successfully), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                            Intent intent = getIntent();
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                            snackbar.show();
                        } else {
                            MaasRide.setContext(CardDetailActivity.this);
                            MaasRide maasRide = new MaasRide();
                            maasRide.numberMaskingToken();
                            Toast.makeText(getApplicationContext(), getString(R.string.card_detail_added_successfully), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(CardDetailActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("type","");
                            intent.putExtra("ride_request_id","");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, js.optString("message"));
                    }

                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).save_card_detail(user_id, token, lang_id, Content.getString(getApplicationContext(), Content.USER_CURRENT_COUNTRY_ID)), false);
    }

    public boolean validationChack() {

        // Every check runs rather than stopping at the first failure, so all field errors show at
        // once.
        boolean value = true;
        if (Content.isEmpty(first_name)) {
            edtFirstName.setError(getString(R.string.this_feild_required));
            value = false;
        }
        if (Content.isEmpty(last_name)) {
            edtLastName.setError(getString(R.string.this_feild_required));
            value = false;
        }
        if (Content.isEmpty(card_number)) {
            edtCardNumber.setError(getString(R.string.this_feild_required));
            value = false;
        }
        if (Content.isEmpty(expire_month_year)) {
            edtExpiryDate.setError(getString(R.string.this_feild_required));
            value = false;
        }
        if (Content.isEmpty(cvv)) {
            edtCvv.setError(getString(R.string.this_feild_required));
            value = false;
        }
        if (Content.isEmpty(card_type)) {
            edtCardType.setError(getString(R.string.this_feild_required));
            value = false;
        }


        // Accepts 15 or 16 digits; this also runs on an empty number, replacing its required-field
        // error with the invalid-number one.
        if (card_number.length() > 16 || card_number.length() < 15) {
            edtCardNumber.setError(getString(R.string.enter_valid_card_number));
            value = false;
        }

        // An empty expiry is already flagged above, so only non-empty text is held to the
        // five-character MM/yy length.
        if (expire_month_year.length() > 0 && expire_month_year.length() != 5) {
            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.enter_valid_expiry_date_year));
            value = false;
        }
        return value;
    }

    /**
     * Patterns are anchored full matches, tried in declaration order; UNKNOWN has no pattern and
     * is only the fallback.
     */
    private enum CardType {
        UNKNOWN,
        /**
         * VISA: 13 or 16 digits starting with 4; MASTERCARD: 16 digits starting 51–55;
         * AMERICAN_EXPRESS: 15 digits starting 34 or 37; DINERS_CLUB: 14 digits; DISCOVER: 16
         * digits starting 6011 or 65; JCB: 15 digits after 2131 or 1800, or 16 starting with 35.
         */
        VISA("^4[0-9]{12}(?:[0-9]{3})?$"),
        MASTERCARD("^5[1-5][0-9]{14}$"),
        AMERICAN_EXPRESS("^3[47][0-9]{13}$"),
        DINERS_CLUB("^3(?:0[0-5]|[68][0-9])[0-9]{11}$"),
        DISCOVER("^6(?:011|5[0-9]{2})[0-9]{12}$"),
        JCB("^(?:2131|1800|35\\d{3})\\d{11}$");

        private Pattern pattern;

        CardType() {
            this.pattern = null;
        }

        CardType(final String pattern) {
            this.pattern = Pattern.compile(pattern);
        }

        public static CardType detect(String cardNumber) {

            input = cardNumber.replace(" ", "");

            // For example, "4" followed by fifteen more digits matches VISA first; a partial
            // number matches nothing and gives UNKNOWN.
            for (CardType cardType : CardType.values()) {
                if (null == cardType.pattern) continue;
                if (cardType.pattern.matcher(input).matches()) return cardType;
            }

            return UNKNOWN;
        }
    }

    // Formats the expiry field as MM/yy while the user types, adding or removing the slash.
    private void formatCardExpiringDate(Editable s) {

        String text = s.toString();
        // Below two characters the slash state resets, so the next two-character text counts as
        // fresh typing.
        if (s.length() < 2) {
            isSlash = false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");

        Calendar cal = Calendar.getInstance();
        try {
            // When the text already parses as MM/yy nothing changes; all reformatting happens in
            // the catch, for partial inputs such as "1" or "12".
            cal.setTime(sdf.parse(text));
        } catch (ParseException e) {

            // The user deleted the slash from text like "12/", leaving "12"; a valid month then
            // loses its last digit and becomes "1", and an invalid one clears the field with a
            // toast.
            if (s.length() == 2 && isSlash) {
                isSlash = false;
                //delete hit
                int month = Integer.parseInt(text);
                if (month <= 12) {
                    edtExpiryDate.setText(edtExpiryDate.getText().toString().substring(0, 1));
                    edtExpiryDate.setSelection(edtExpiryDate.getText().toString().length());
                } else {
                    s.clear();
                    edtExpiryDate.setText("");
                    edtExpiryDate.setSelection(edtExpiryDate.getText().toString().length());
                    Toast.makeText(getApplicationContext(), "Enter a valid month", Toast.LENGTH_LONG).show();
                }
            } else if (s.length() == 2 && (!isSlash)) {
                isSlash = true;
                int month = Integer.parseInt(text);
                if (month <= 12) {
                    edtExpiryDate.setText(edtExpiryDate.getText().toString() + "/");
                    edtExpiryDate.setSelection(edtExpiryDate.getText().toString().length());

                } else if (month > 12) {
                    edtExpiryDate.setText("");
                    edtExpiryDate.setSelection(edtExpiryDate.getText().toString().length());
                    s.clear();
                }

            } else if (s.length() == 1) {
                int month = Integer.parseInt(text);

                if ((month > 1) && (month < 12)) {
                    isSlash = true;
                    edtExpiryDate.setText("0" + edtExpiryDate.getText().toString() + "/");
                    edtExpiryDate.setSelection(edtExpiryDate.getText().toString().length());
                }
            }
        }
        String date = edtExpiryDate.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                // Keeps the scanned values from being wiped by the onResume that follows.
                isClear=false;
                cards.pay.paycardsrecognizer.sdk.Card imagePaycard =
                        data.getParcelableExtra(ScanCardIntent.RESULT_PAYCARDS_CARD);
                String card_max_data = "Card number: " + imagePaycard.getCardNumberRedacted()
                        + "\nCard holder: " + imagePaycard.getCardHolderName()
                        + "\nCard expiration date: " + imagePaycard.getExpirationDate();
                setData(imagePaycard);
            }
        }
    }
    public void setData(cards.pay.paycardsrecognizer.sdk.Card imagePaycard){
        if(imagePaycard.getCardNumber()!=null) {
            // Setting the number fires the card-number watcher, which regroups it and fills the
            // type; the expiry text likewise passes through formatCardExpiringDate.
            edtCardNumber.setText(imagePaycard.getCardNumber());
        }
        if(imagePaycard.getExpirationDate()!=null) {
            edtExpiryDate.setText(imagePaycard.getExpirationDate());
        }
        String name=imagePaycard.getCardHolderName();
        if(name!=null) {
           // The name is split on whitespace; the first token fills the first name and only the
           // second fills the last name, so "A B C" gives "A" and "B". Leading whitespace makes
           // the first token empty.
           String[] strArray = name.split("\\s+");
                edtFirstName.setText( strArray[0]);
                if (strArray.length>1) {
                    edtLastName.setText(strArray[1]);
                }


        }
    }
    public void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CardDetailActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView;
        // The popup layout follows the system locale, and Arabic has its own layout.
        if(Resources.getSystem().getConfiguration().locale.getLanguage().equals("ar")){
            dialogView= inflater.inflate(R.layout.pop_card_info_ar, null);

        }else{
            dialogView= inflater.inflate(R.layout.pop_card_info, null);

        }
        TextView okText = dialogView.findViewById(R.id.txt_ok);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so only the OK text closes the dialog.
        alertDialog.setCancelable(false);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
