/*
 * Shows the signed-in user's favourite drivers and lets them open one for editing, add a new one,
 * or reach support through a Zendesk chat. onCreateView calls init first, which configures chat
 * with the user's stored details and binds the views, and only then attaches listeners that use
 * those views. Each onResume picks a layout from the stored premium flag and, for premium users
 * only, fetches the list. A successful response is parsed into a new list that replaces both the
 * list field and the adapter, so item clicks index the same rows that are shown.
 */
package com.fenrofen.Application.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Activity.AddFavDriverActivity;
import com.fenrofen.Application.Activity.EditFavDriverActivity;
import com.fenrofen.Application.Adapter.AdapterFavDriver;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.FavDriverModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.ChatProvidersConfiguration;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;

public class YourFavDriverFragment extends Fragment {

    View view;

    Activity context;
    ArrayList<String> arrayDriver = new ArrayList<>();
    /**
     * Rows behind the current adapter; replaced as a whole on each successful load and read by
     * position in the item click listener.
     */
    ArrayList<FavDriverModel> arrayFavDriverList = new ArrayList<>();
    AdapterFavDriver adapter;
    ListView listFavDriver;
    ImageView imgAddAr, imgAddEng;
    Snackbar snackbar;
    TextView txtTitleFavDrivers,txtBtnContactToAdmin,txtDescAboutNonPremiumUser;
    /**
     * Title text as inflated, captured in init before any load changes it, so a non-empty result
     * can restore it after an empty one showed the no-drivers text.
     */
    CharSequence titleFavDriversDefault;
    RelativeLayout relBtnAddFavDriver,relativeMain ;

    /**
     * Scratch values for the row being parsed; after a load they hold the last row's values and
     * are read nowhere else in this class.
     */
    String driver_id="", driver_name="", model_name="", number_plate="",
            driver_img_url="", driver_rating="";

    ChatConfiguration chatConfiguration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fav_drivers, container, false);
        context = getActivity();

        init();

        // The position indexes arrayFavDriverList, which stays in step with the adapter because
        // both are replaced together in getFavDriverList; only the name and id are passed on.
        listFavDriver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), EditFavDriverActivity.class);
                intent.putExtra("driver_name", arrayFavDriverList.get(position).getDriver_name());
                intent.putExtra("driver_id", arrayFavDriverList.get(position).getDriver_id());
                startActivity(intent);
            }
        });

        relBtnAddFavDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddFavDriverActivity.class);
                startActivity(intent);
            }
        });

        txtBtnContactToAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen with the configuration built in init; the visitor details
                // were already registered on the shared Chat instance there.
                MessagingActivity.builder()
                        .withEngines(ChatEngine.engine())
                        .show(getContext(), chatConfiguration);
            }
        });
        return view;
    }

    public void init() {

        Chat.INSTANCE.init(getContext(), "YOUR_ZENDESK_ACCOUNT_KEY", "YOUR_ZENDESK_APP_ID");

        chatConfiguration = ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(false)
                .build();

        // Visitor details come from stored user values; the phone number is the ISD code and the
        // number joined with no separator, so "+971" and "501234567" give "+971501234567".
        VisitorInfo visitorInfo = VisitorInfo.builder()
                .withName( Content.getString(MaasRide.activity, Content.USER_DISPLAY_NAME))
                .withEmail(Content.getString(MaasRide.activity, Content.USER_EMAIL) )
                .withPhoneNumber( Content.getString(MaasRide.activity, Content.USER_ISD_CODE) +  Content.getString(MaasRide.activity, Content.USER_PHONE_NUM))
                .build();

        ChatProvidersConfiguration chatProvidersConfiguration = ChatProvidersConfiguration.builder()
                .withVisitorInfo(visitorInfo)
                .withDepartment("Help Desk")
                .build();

        Chat.INSTANCE.setChatProvidersConfiguration(chatProvidersConfiguration);

        txtDescAboutNonPremiumUser = (TextView) view.findViewById(R.id.txt_not_premium_user);
        relativeMain = (RelativeLayout) view.findViewById(R.id.main);
        imgAddAr = (ImageView) view.findViewById(R.id.img_add_ar);
        imgAddEng = (ImageView) view.findViewById(R.id.img_add_eng);
        txtTitleFavDrivers = (TextView) view.findViewById(R.id.txt_title);
        titleFavDriversDefault = txtTitleFavDrivers.getText();
        listFavDriver = (ListView) view.findViewById(R.id.list_fav_driver);
        relBtnAddFavDriver = (RelativeLayout) view.findViewById(R.id.relative_btn_add_fav_driver);
        txtBtnContactToAdmin = (TextView) view.findViewById(R.id.txt_btn_contact_to_admin);


        // Arabic layout is picked if either the device language or the user's saved app language
        // is "ar"; it shows the Arabic add icon and right-aligns the title, while the other branch
        // only swaps the icons and leaves the title gravity as the layout sets it.
        if(String.valueOf(Locale.getDefault().getLanguage()).equals("ar")
                || Content.getUserLangName(getContext()).equals("ar")){
            imgAddAr.setVisibility(View.VISIBLE);
            imgAddEng.setVisibility(View.GONE);
            txtTitleFavDrivers.setGravity(Gravity.RIGHT);
        }else{
            imgAddAr.setVisibility(View.GONE);
            imgAddEng.setVisibility(View.VISIBLE);
        }

    }

    public void getFavDriverList()
    {
        // Starts from a new list so a reload does not append to the earlier rows; the field and the
        // old adapter keep the earlier list until both are replaced below.
        final ArrayList<FavDriverModel> newFavDriverList = new ArrayList<>();
        // The request carries the stored user id and language id; the callback overrides only
        // OnSuccess.
        new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {

                try {
                    // A missing body or a row lacking any of the six keys throws into the catch
                    // before the field is reassigned, so the earlier rows stay on screen with the
                    // retry message.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getFavDriver", "@@" + jsonObject);

                    // A missing or false status shows the server's message and leaves the current
                    // list as it is.
                    if (jsonObject.optBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            driver_id = object.getString("driver_id");
                            driver_name = object.getString("driver_name");
                            model_name = object.getString("model_name");
                            number_plate = object.getString("number_plate");
                            driver_rating = object.getString("driver_rating");
                            driver_img_url = object.getString("profile_image");

                            newFavDriverList.add(new FavDriverModel(driver_id, driver_name, model_name, number_plate, driver_img_url, driver_rating));
                        }

                        // An empty list changes the title text and a non-empty one restores it, and
                        // the empty adapter is still set so the list clears.
                        if(newFavDriverList.size() == 0){
                            txtTitleFavDrivers.setText(getString(R.string.no_fav_driver));
                        } else {
                            txtTitleFavDrivers.setText(titleFavDriversDefault);
                        }

                        arrayFavDriverList = newFavDriverList;
                        adapter = new AdapterFavDriver(context, R.layout.item_emergency_sos, arrayFavDriverList);
                        listFavDriver.setAdapter(adapter);

                    } else {
                        Content.showSnackbar(getContext(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception ex) {
                    Loger.LogError("ABC ERROR", "" + ex.toString());
                    Content.showSnackbar(getContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    ex.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(getActivity()).get_list_favorite_driver(
                Content.getString(getContext(), Content.USER_ID), Content.getUserLangId(getContext())), false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored flag decides the layout: "0" hides the list and add button and shows the
        // non-premium text and contact button, "1" does the reverse and reloads; any other value
        // changes nothing and loads nothing.
        if (Content.getString(getContext(), Content.IS_PREMIUM_USER).equals("0")) {
            txtDescAboutNonPremiumUser.setVisibility(View.VISIBLE);
            listFavDriver.setVisibility(View.GONE);
            relBtnAddFavDriver.setVisibility(View.GONE);
            txtBtnContactToAdmin.setVisibility(View.VISIBLE);


        } else if (Content.getString(getContext(), Content.IS_PREMIUM_USER).equals("1")) {
            listFavDriver.setVisibility(View.VISIBLE);
            relBtnAddFavDriver.setVisibility(View.VISIBLE);

            txtDescAboutNonPremiumUser.setVisibility(View.GONE);
            txtBtnContactToAdmin.setVisibility(View.GONE);
            // Runs on every resume for premium users, so the list is fetched again each time the
            // fragment returns to the foreground.
            getFavDriverList();
        }
    }
}
