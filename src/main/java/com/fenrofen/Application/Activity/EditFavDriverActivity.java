/*
 * Shows one favourite driver, whose id and name arrive as the "driver_id" and "driver_name" intent
 * extras, and lets the user remove it. onCreate binds the views in init and, when the user
 * language is Arabic, right-aligns the text and swaps which back arrow is shown. The delete button
 * opens a confirmation dialog. Confirming calls deleteDriver, which sends the user id, driver id
 * and language id to delete_favorite_driver and closes the screen only when the reply's "status"
 * is true.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import org.json.JSONObject;

import retrofit2.Response;

public class EditFavDriverActivity extends CommonActivity {
    LinearLayout linearMain;
    Button btnDelete;
    TextView txtDriverName, txtDriverNameValue, txtTitle;
    View view;
    ImageView imgBackLeft, imgBackRight;
    /**
     * Both are read once in init; selectedDriverId is the id sent in the delete request, while
     * driver_name is only displayed.
     */
    String selectedDriverId, driver_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_driver);
        // Set here and again in onResume, so MaasRide holds this screen each time it is created or
        // comes back to the front.
        MaasRide.setContext(this);
        init();
        // init must run first, because arabicView changes views that init looks up.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            arabicView();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // A non-null Content.LATEST_NOTIFY_OBJECT closes this screen as soon as it returns to the
        // front.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }


    private void init() {
        linearMain = findViewById(R.id.main);
        txtDriverName = findViewById(R.id.txt_driver_name);
        txtDriverNameValue = findViewById(R.id.txt_driver_name_value);
        btnDelete = findViewById(R.id.btn_delete);
        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtTitle = findViewById(R.id.txt_title);

        txtTitle.setText(getString(R.string.favourite_driver));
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
        // A missing extra yields null: the name field then shows no text and selectedDriverId
        // stays null.
        selectedDriverId = getIntent().getStringExtra("driver_id");
        driver_name = getIntent().getStringExtra("driver_name");

        txtDriverNameValue.setText(driver_name);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    public void arabicView()
    {
        txtDriverName.setGravity(Gravity.RIGHT);
        txtDriverNameValue.setGravity(Gravity.RIGHT);
        // Both arrows call onBackPressed and only one is visible, so hiding the left one and
        // showing the right one moves the back control to the right-to-left side.
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);

    }


    public void showDeleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditFavDriverActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View customView;
        // Picks the Arabic dialog layout with a case-sensitive match, while onCreate uses
        // equalsIgnoreCase for the same setting.
        if (Content.getUserLangName(getApplicationContext()).equals("ar")) {
            customView = inflater.inflate(R.layout.popup_close_ar, null);
        } else {
            customView = inflater.inflate(R.layout.popup_close, null);
        }
        alertDialogBuilder.setView(customView);
        TextView txt_ok, txt_cancel;
        txt_ok = customView.findViewById(R.id.txt_ok);
        txt_cancel = customView.findViewById(R.id.txt_cancel);
        TextView txt_desc = customView.findViewById(R.id.txt_desc);
        txt_desc.setText(getString(R.string.are_you_sure_to_delete_this_driver));
        // The dialog is created and shown before the listeners are attached. Both buttons dismiss
        // it, and only OK goes on to deleteDriver.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                deleteDriver();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public void deleteDriver() {
        new ServiceGenerator(EditFavDriverActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                // A null body or a reply that is not valid JSON throws inside this block and ends
                // in the generic "try again" snackbar rather than closing the screen.
                try {
                    JSONObject responseObj = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--deleteSOSUser", "@@" + responseObj);
                    // optBoolean gives false when "status" is absent, so such a reply counts as a
                    // failure and shows the server's "message", or empty text if there is none.
                    if (responseObj.optBoolean("status")) {
                        finish();
                    } else {
                        Content.showSnackbar(getApplicationContext(), linearMain, responseObj.optString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(EditFavDriverActivity.this).delete_favorite_driver(
                Content.getString(EditFavDriverActivity.this, Content.USER_ID),
                selectedDriverId,
                Content.getUserLangId(getApplicationContext())), false);
    }


}
