/*
 * Shows the user's saved favourite locations and lets them open one for editing or add a new one.
 * onCreateView calls init to bind the views and pick the Arabic or other add icon before attaching
 * listeners that use those views. Every onResume fetches the list from the server, parses it into
 * a new list and rebuilds the adapter on it, replacing what was shown.
 */
package com.fenrofen.Application.Fragment;

import android.content.Context;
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
import com.fenrofen.Application.Activity.AddFavLocationActivity;
import com.fenrofen.Application.Activity.EditFavLocationActivity;
import com.fenrofen.Application.Adapter.AdapterFavLocation;
import com.fenrofen.Application.Model.FavLocationModel;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class YourFavLocationFragment extends Fragment {

    View view;
    Context context;
    /**
     * Rows behind the current adapter; replaced on each successful load and read by position in
     * the item click listener.
     */
    ArrayList<FavLocationModel> arrayLocation = new ArrayList<>();
    AdapterFavLocation adapter;
    ListView listFavLocation;
    ImageView imgAddAr, imgAddEng;
    Snackbar snackbar;
    RelativeLayout relBtnAddFavLocation, relativeMain;
    TextView txtTitleFavLocation;
    /**
     * Title as inflated, captured in init so a load that returns rows can restore it after an
     * empty result showed the no-locations text.
     */
    CharSequence titleFavLocationDefault;

    /**
     * Scratch fields for the row being parsed; after a load they hold the last row's values.
     */
    String location_id,user_id, location_title, location,location_lat,location_long;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fav_location, container, false);
        context = getContext();

        init();


        listFavLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EditFavLocationActivity.class);
                // The five values travel as a plain array with no keys, in the order id, title,
                // address, latitude, longitude, so their meaning rests only on this order; the
                // user id is not included.
                String[] data = {arrayLocation.get(position).getLocation_id(),
                        arrayLocation.get(position).getLocation_title(),
                        arrayLocation.get(position).getLocation(),
                        arrayLocation.get(position).getLocation_lat(),
                        arrayLocation.get(position).getLocation_long()};
                intent.putExtra("data", data);

                startActivity(intent);
            }
        });

        relBtnAddFavLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddFavLocationActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    public void init() {

        relativeMain = (RelativeLayout) view.findViewById(R.id.main);
        txtTitleFavLocation = (TextView) view.findViewById(R.id.txt_title);
        titleFavLocationDefault = txtTitleFavLocation.getText();
        imgAddAr = (ImageView) view.findViewById(R.id.img_add_ar);
        imgAddEng = (ImageView) view.findViewById(R.id.img_add_en_fr);
        listFavLocation = (ListView) view.findViewById(R.id.list_fav_location);
        relBtnAddFavLocation = (RelativeLayout) view.findViewById(R.id.relative_btn_add_fav_location);


        // Unlike the driver screen, the saved language is read from ConstantData.LANGUAGE here;
        // either it or the device language being "ar" picks the Arabic icon and right-aligns the
        // title.
        if(String.valueOf(Locale.getDefault().getLanguage()).equals("ar")
                || ConstantData.LANGUAGE.equals("ar")){
            imgAddAr.setVisibility(View.VISIBLE);
            imgAddEng.setVisibility(View.GONE);
            txtTitleFavLocation.setGravity(Gravity.RIGHT);
        }else{
            imgAddAr.setVisibility(View.GONE);
            imgAddEng.setVisibility(View.VISIBLE);
        }
    }

    public void getFavLocationList() {

        // A fresh list prevents duplicates when onResume loads again; it replaces the shown list
        // and the adapter is rebuilt on it below.
        final ArrayList<FavLocationModel> newArrayLocation = new ArrayList<>();

        // The request carries the stored user id and language id; the callback overrides only
        // OnSuccess.
        new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    // A missing body or a row lacking any of the six keys throws into the catch
                    // before arrayLocation is reassigned, so the earlier rows remain with the
                    // generic retry message.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getLocation", "@@" + jsonObject);

                    // A missing or false status shows the server's message and keeps the current
                    // rows.
                    if (jsonObject.optBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            location_id = object.getString("location_id");
                            user_id = object.getString("user_id");
                            location_title = object.getString("location_title");
                            location = object.getString("location");
                            location_lat = object.getString("location_lat");
                            location_long = object.getString("location_long");

                            newArrayLocation.add(new FavLocationModel(location_id, user_id, location_title, location, location_lat, location_long));
                        }

                        // Assigned before the adapter is built so click positions match the shown
                        // rows; an empty result still installs an empty adapter, clearing the
                        // list.
                        arrayLocation = newArrayLocation;
                        if(arrayLocation.size() == 0){
                            txtTitleFavLocation.setText(getString(R.string.no_fav_location));
                        } else {
                            txtTitleFavLocation.setText(titleFavLocationDefault);
                        }

                        adapter = new AdapterFavLocation(context, R.layout.item_fav_location, arrayLocation);
                        listFavLocation.setAdapter(adapter);

                    } else {
                        Content.showSnackbar(getContext(), relativeMain, jsonObject.getString("message"));
                    }

                } catch (Exception ex) {
                    Loger.LogError("ABC ERROR", "" + ex.toString());
                    Content.showSnackbar(getContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    ex.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(getActivity()).get_list_favorite_location(
                Content.getString(getContext(), Content.USER_ID), Content.getUserLangId(getContext())), false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // There is no premium check here, unlike the driver screen; every resume fetches again.
        getFavLocationList();
    }
}
