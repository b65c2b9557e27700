/*
 * Lets the signed-in user choose a driver from a list fetched from the server and save that driver
 * as a favorite. Each onResume reloads the list through getDriverName. That method rebuilds two
 * parallel lists, puts a placeholder at index 0, appends the drivers in response order and binds
 * the spinner. The spinner listener turns the chosen position into selectedDriverId. Add calls
 * addFavDriver only when that id is non-empty, and a successful save finishes the activity. When
 * the stored language name is "ar", the layout is mirrored after init.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterOfSpinnerDriver;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.FavDriverModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class AddFavDriverActivity extends CommonActivity {

    Spinner spnDriverName;
    Button btnAdd, btnCancel;
    String user_id;
    TextView txtFindDriver, txtTitle;
    LinearLayout linearAddButton;
    RelativeLayout relativeMain;
    ImageView imgBackLeft,imgBackRight;
    AdapterOfSpinnerDriver adapter;
    Snackbar snackbar;
    View view;
    /**
     * arrayDriver and arrayDriverName are kept index-aligned, so a spinner position picks the same
     * driver in both lists; index 0 is the placeholder with an empty id.
     */
    ArrayList<FavDriverModel> arrayDriver = new ArrayList<>();
    ArrayList<String> arrayDriverName = new ArrayList<>();
    /**
     * driver_id and driver_name are scratch values overwritten for each response row; an empty
     * selectedDriverId means no real driver is chosen.
     */
    String driver_id = "", driver_name = "", selectedDriverId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav_driver);
        MaasRide.setContext(this);
        init();
        // arabicView must run after init because it uses the views that init looks up.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            arabicView();
        }
    }

    public void init() {
        relativeMain = (RelativeLayout) findViewById(R.id.main);
        imgBackLeft = (ImageView)findViewById(R.id.img_back);
        imgBackRight = (ImageView)findViewById(R.id.right_back_img);
        txtTitle = (TextView)findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.add_fav_driver));
        imgBackLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        imgBackRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        txtTitle = (TextView) findViewById(R.id.txt_title);
        linearAddButton = (LinearLayout) findViewById(R.id.linear_add_options);
        txtFindDriver = (TextView) findViewById(R.id.txt_find_driver);
        spnDriverName = (Spinner) findViewById(R.id.spn_driver_name);
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        spnDriverName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For the lists [placeholder, A, B], position 2 gives B's id and position 0 gives
                // the placeholder's empty id. When the lists are still empty or the position is
                // past the model list, the id also falls back to empty.
                if (arrayDriverName.size() > 0 && position < arrayDriver.size()) {
                    selectedDriverId = arrayDriver.get(position).getDriver_id();
                } else {
                    selectedDriverId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id shows a snackbar instead of sending a request, so the placeholder
                // can never be saved.
                if (!selectedDriverId.equalsIgnoreCase("")) {
                    addFavDriver();
                } else {
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.driver_not_available));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    // Mirrors the screen for right-to-left languages
    public void arabicView() {
        // This needs at least two children in linearAddButton, or views[1] throws; only the first
        // two are added back, in swapped order, and any further children are left out.
        final int childCount = linearAddButton.getChildCount();
        View[] views = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            views[i] = linearAddButton.getChildAt(i);
        }
        linearAddButton.removeAllViews();
        linearAddButton.addView(views[1]);
        linearAddButton.addView(views[0]);
        txtFindDriver.setGravity(Gravity.RIGHT);
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
        spnDriverName.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public void getDriverName() {
        // Fresh lists on every call stop repeated onResume calls from piling up duplicate entries;
        // the spinner listener reads these fields, so it sees the new lists.
        arrayDriverName = new ArrayList<>();
        arrayDriver = new ArrayList<>();

        // The placeholder row takes position 0 in both lists, which keeps the spinner's first item
        // unselectable as a driver.
        arrayDriver.add(new FavDriverModel("", getString(R.string.select_driver_name)));
        arrayDriverName.add(getString(R.string.select_driver_name));

        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> Usersresponse) {
                try {
                    String result = Usersresponse.body().toString();
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.optBoolean("status");
                    // If status is false or missing, optBoolean yields false, so the server's
                    // message is shown and the spinner is not rebound.
                    if (status) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            // getString throws if either key is missing; the catch below then
                            // shows the retry message, and rows added before the failure stay in
                            // the lists.
                            driver_id = dataObject.getString("driver_id");
                            driver_name = dataObject.getString("driver_name");
                            arrayDriver.add(new FavDriverModel(driver_id, driver_name));
                            arrayDriverName.add(driver_name);
                        }

                        // The adapter wraps arrayDriverName directly, and its positions match
                        // arrayDriver because both lists received the same appends in the same
                        // order.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddFavDriverActivity.this, R.layout.spinner_drop_down_item, arrayDriverName);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                        spnDriverName.setAdapter(adapter);

                    } else {
                        final String message = jsonObject.getString("message");
                        Content.showSnackbar(getApplicationContext(), relativeMain, message);

                    }

                } catch (Exception e) {
                    // Any failure while reading the response, including a null body, is logged and
                    // reported with a generic retry message.
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(AddFavDriverActivity.this).get_driver_list(Content.getString(this,Content.USER_ID),Content.getUserLangId(getApplicationContext())), false);
    }


    public void addFavDriver() {
        // The user id is read from storage on each call rather than cached at creation.
        user_id = Content.getString(this, Content.USER_ID);
        if (selectedDriverId.equals("")) {
            // This branch assumes the spinner's selected view is a TextView and marks it with an
            // error icon instead of calling the server.
            TextView errorText = (TextView) spnDriverName.getSelectedView();
            errorText.setError("");

        } else if (!selectedDriverId.equals("")) {
            new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> Usersresponse) {
                    try {
                        String result = Usersresponse.body().toString();
                        JSONObject jsonObject = new JSONObject(result);
                        Loger.LogError("onResponse--addDriver", "@@" + jsonObject);
                        boolean status = jsonObject.optBoolean("status");
                        if (status) {
                            // The returned object is not used, but getJSONObject throws when
                            // "data" is missing or is not an object. That sends control to the
                            // catch, so the screen stays open instead of finishing.
                            jsonObject.getJSONObject("data");
                           // Finishing returns the user to the previous screen once the favorite
                           // is saved.
                           finish();
                        } else {
                            final String message = jsonObject.getString("message");
                            Content.showSnackbar(getApplicationContext(), relativeMain, message);

                        }

                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(AddFavDriverActivity.this).add_favorite_driver(user_id, selectedDriverId,Content.getUserLangId(getApplicationContext())), false);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // The driver list is fetched again on every resume, so the choices reflect the server each
        // time the screen returns to the front.
        getDriverName();

        // When a notification object is pending, the screen closes right away, even though the
        // list request above has already been sent.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }

    }
}
