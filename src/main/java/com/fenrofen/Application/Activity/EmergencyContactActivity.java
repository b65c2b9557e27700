/*
 * Shows the signed-in user's emergency SOS contacts in a list and links to the add and edit
 * screens. Each time the screen resumes, getEmergencyContact asks the server for the contacts and
 * rebuilds arrayContacts. The list then gets a new AdapterEmergencySOS, and either the list or the
 * "no data" text is shown. Tapping a row sends that contact's six fields to
 * EditEmergencyContactActivity as extras, and btnAdd opens AddEmergencyContactActivity. The screen
 * closes itself on resume whenever Content.LATEST_NOTIFY_OBJECT is set.
 */
package com.fenrofen.Application.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterEmergencySOS;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.EmergencySOSModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class EmergencyContactActivity extends CommonActivity {

    ImageView imgBackLeft,imgBackRight;
    TextView txtTitle,txt_no_data;
    Context context;
    Snackbar snackbar;
    RelativeLayout relativeMain;
    Button btnAdd;

    ListView listEmergencyContact;
    AdapterEmergencySOS adapter;

    ArrayList<EmergencySOSModel> arrayContacts = new ArrayList<>();
    /**
     * Scratch fields shared by two places: the response loop writes each parsed contact into them,
     * and the row click handler writes the tapped contact into them before copying them into
     * extras.
     */
    String user_sos_id,full_name,isd_code,phone_no,email,country_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_sos);

        context = getApplicationContext();
        // Registered again in onResume, so MaasRide points at this activity after the user comes
        // back from the add or edit screens.
        MaasRide.setContext(EmergencyContactActivity.this);
        init();

        // For Arabic users the right-hand back arrow and right-aligned text are used in place of
        // the left-to-right layout set up in init.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            arabicView();
        }


    }

    public void init(){

        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.emergency_sos));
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

        relativeMain = findViewById(R.id.main);
        listEmergencyContact = findViewById(R.id.list_emergency_sos);
        txt_no_data = findViewById(R.id.txt_no_data);
        btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EmergencyContactActivity.this,AddEmergencyContactActivity.class);
                startActivity(i);
            }
        });

        listEmergencyContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrayContacts directly, so the list must be the same one
                // that was given to the current adapter; getEmergencyContact keeps them in step by
                // building a new adapter over each new list.
                user_sos_id = arrayContacts.get(position).getUser_sos_id();
                full_name = arrayContacts.get(position).getFull_name();
                isd_code = arrayContacts.get(position).getIsd_code();
                phone_no = arrayContacts.get(position).getPhone_no();
                email = arrayContacts.get(position).getEmail();
                country_code = arrayContacts.get(position).getCountry_code();
                Intent i = new Intent(EmergencyContactActivity.this, EditEmergencyContactActivity.class);
                // These extra keys are the names the edit screen reads, so renaming one here means
                // renaming it there too.
                i.putExtra("user_sos_id", user_sos_id);
                i.putExtra("full_name", full_name);
                i.putExtra("isd_code", isd_code);
                i.putExtra("phone_no", phone_no);
                i.putExtra("email", email);
                i.putExtra("country_code", country_code);
                startActivity(i);
            }
        });
    }

    /**
     * Hides the left arrow and shows the right one; both arrows call onBackPressed, so only the
     * side changes.
     */
    public void arabicView() {
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
        txt_no_data.setGravity(Gravity.RIGHT);
    }

    /**
     * Builds a fresh list from the server's "data" array; a false "status" shows the server's
     * "message" in a snackbar and leaves the list empty.
     */
    public void getEmergencyContact() {

        // Swapped for a new empty list instead of cleared, so the adapter still holds the old list
        // until a new adapter is set below.
        arrayContacts = new ArrayList<>();

        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getSOSUser", "@@" + jsonResponse);
                    if (jsonResponse.optBoolean("status")) {
                        JSONArray jsonArrayData = jsonResponse.getJSONArray("data");
                        // getString throws if any of the six keys is missing; the catch below then
                        // skips the adapter update, so no half-parsed list is shown.
                        for(int i=0; i<jsonArrayData.length(); i++) {
                            JSONObject obj = jsonArrayData.getJSONObject(i);
                            user_sos_id = obj.getString("user_sos_id");
                            full_name = obj.getString("full_name");
                            isd_code = obj.getString("isd_code");
                            phone_no = obj.getString("phone_no");
                            email = obj.getString("email");
                            country_code = obj.getString("country_code");
                            arrayContacts.add(new EmergencySOSModel(user_sos_id, full_name, isd_code, phone_no, email, country_code));
                        }
                        // A new adapter on every successful load, for example after an edit screen
                        // returns, so the rows match the new arrayContacts.
                        adapter = new AdapterEmergencySOS(EmergencyContactActivity.this, R.layout.item_emergency_sos, arrayContacts);
                        listEmergencyContact.setAdapter(adapter);
                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonResponse.getString("message"));
                    }
                    // Also runs when status is false: the list is empty then, so the "no data"
                    // text appears under the snackbar.
                    if (arrayContacts.size() > 0) {
                        listEmergencyContact.setVisibility(View.VISIBLE);
                        txt_no_data.setVisibility(View.GONE);
                    } else {
                        listEmergencyContact.setVisibility(View.GONE);
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any parsing or null-body failure ends here and shows the generic "try again"
                    // message.
                    Loger.LogError("ABC ERROR", e.toString() + "");
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_all_list_sos_user_by_id(Content.getString(this, Content.USER_ID), "", Content.getUserLangId(getApplicationContext())), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(EmergencyContactActivity.this);

        // getEmergencyContact first swaps in an empty list, so the check below sees only what the
        // request has filled by the time the call returns; the callback repeats the same check
        // once the response is parsed.
        getEmergencyContact();

        if (arrayContacts.size() > 0) {
            listEmergencyContact.setVisibility(View.VISIBLE);
            txt_no_data.setVisibility(View.GONE);
        } else {
            listEmergencyContact.setVisibility(View.GONE);
            txt_no_data.setVisibility(View.VISIBLE);
        }

        // A pending notification object makes this screen finish as soon as it resumes.
        if(Content.LATEST_NOTIFY_OBJECT!=null){
            finish();
        }
    }
}
