/*
 * Shows the user's past rides in a list that fetches twenty rides per page and requests the next
 * page when the last row becomes visible. init sets up the list and its scroll listener and, when
 * Content.isPast is set, clears state and requests page one. For each ride in data,
 * getPastRideList collects the recorded ride_path into RidePath objects and a LatLng route. It
 * encodes that route, or for pool rides an arc between pickup and dropoff, into a polyline string
 * and appends a PastRideModel. The first successful page creates the adapter, and later pages
 * refresh it.
 */
package com.fenrofen.Application.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterRidesPast;
import com.fenrofen.Application.Interface.ReloadFragment;
import com.fenrofen.Application.Model.PastRideModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.PolyUtil;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FragmentRidesPast extends Fragment implements ReloadFragment {
    View view;
    public AdapterRidesPast adapter;
    public Context context;
    /**
     * Scratch fields overwritten for each ride, and for each path point, while a page is parsed;
     * only the models built from them are kept.
     */
    public String ride_request_id, ride_status, pickup_lat, pickup_long, dropoff_lat, dropoff_long,
            pickup_location, fare_amt, payment_method, created_on, model_name, ride_history_id,
            driver_id, lat, lng, speed, created_lat_lng_on;
    public RecyclerView recyclerView;
    public FragmentActivity activity;
    public RelativeLayout relativeMain;
    public TextView txtTitle;
    /**
     * Scratch route reused for every ride. It is cleared at the start of each ride and encoded
     * into polyline before the next clear, so only the encoded string outlives the loop.
     */
    public ArrayList<LatLng> arrayLatLng = new ArrayList<>();
    public ArrayList<PastRideModel> arrayPastRideList = new ArrayList<>();
    /**
     * Replaced with a fresh list for each ride, so every PastRideModel holds only the path
     * points of its own ride.
     */
    public ArrayList<PastRideModel.RidePath> arrayPath = new ArrayList<>();
    public Fragment fragment;
    public FragmentManager fragmentManager;
    /**
     * Pickup and dropoff points of the ride being parsed, used as the two ends of the pool arc.
     */
    LatLng pickUpLatLng, dropOffLatLng;
    String service_code="";
    /**
     * polyline is a field; it is reset for each ride, so a ride with no path and no pool code
     * gets none.
     */
    public String polyline = "",offset="0",limit="20";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ride_list, container, false);
        context = getActivity();
        // context and activity both hold the same host activity, and the calls below use one or
        // the other.
        activity = getActivity();
        init();
        return view;
    }

    public void init() {
        relativeMain = view.findViewById(R.id.main);
        recyclerView = view.findViewById(R.id.recycler_view);
        txtTitle = view.findViewById(R.id.txt_title);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // After a full first page of 20 rows, the last visible index 19 gives 19 + 1 > 0,
                // so offset becomes 20 and page two is requested. If page two adds 7 rows, the
                // list holds 27 and 27 > 20 requests offset 40. If that page returns nothing, 27 >
                // 40 then fails and requests stop.
                if (arrayPastRideList.size() > Integer.valueOf(limit) - 1) {
                    if (mLayoutManager.findLastVisibleItemPosition() == arrayPastRideList.size() - 1) {
                        if (mLayoutManager.findLastVisibleItemPosition() + 1 > Integer.valueOf(offset)) {
                            int total = Integer.valueOf(offset) + Integer.valueOf(limit);
                            offset = String.valueOf(total);
                            getPastRideList();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Loading starts only when Content.isPast is set. Resetting offset, adapter and list first
        // means a rebuilt view starts from page one instead of adding to rows from before.
        if (Content.isPast) {
            offset="0";
            adapter = null;
            arrayPastRideList.clear();
            getPastRideList();
        }
    }

    public void getPastRideList() {
        try {

            // The request carries offset and limit with the user's role id, user id and language
            // id read through Content, and the reply is parsed in OnSuccess.
            new ServiceGenerator(activity, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    JSONObject jsonObject;
                    try {
                        // A null body, a missing key read with getString, or a missing data array
                        // throws, and the inner catch shows a generic retry message.
                        jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.optBoolean("status")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // each ride's polyline is built from its own points only
                                    arrayLatLng.clear();
                                    // A new list is made per ride, so loading the next page keeps
                                    // the path points held by rides of earlier pages.
                                    arrayPath = new ArrayList<>();
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    ride_request_id = jsonObject1.getString("ride_request_id");
                                    ride_status = jsonObject1.getString("ride_status");
                                    pickup_lat = jsonObject1.getString("pickup_lat");
                                    pickup_long = jsonObject1.getString("pickup_long");
                                    dropoff_lat = jsonObject1.getString("dropoff_lat");
                                    dropoff_long = jsonObject1.getString("dropoff_long");
                                    pickup_location = jsonObject1.getString("pickup_location");
                                    // Double.valueOf throws on a coordinate that is not a number,
                                    // which ends this page in the catch below. Rides added before
                                    // that point stay in the list.
                                    pickUpLatLng = new LatLng(Double.valueOf(pickup_lat), Double.valueOf(pickup_long));
                                    dropOffLatLng = new LatLng(Double.valueOf(dropoff_lat), Double.valueOf(dropoff_long));
                                    fare_amt = jsonObject1.getString("fare_amt");
                                    created_on = jsonObject1.getString("created_on");
                                    created_on = Content.getDateCurrentTimeZone(created_on, "yyyy-MM-dd HH:mm:ss");
                                    payment_method = jsonObject1.getString("payment_method");
                                    model_name = jsonObject1.getString("model_name");
                                    // Reset for every ride so that a ride without service_code
                                    // does not inherit the previous ride's code, and so does not
                                    // wrongly take the pool branch.
                                    service_code = "";
                                    if (jsonObject1.has("service_code")) {
                                        service_code = jsonObject1.getString("service_code").toLowerCase();
                                    }
                                    String ride_id=jsonObject1.optString("ride_id");

                                    // ride_path must be present, even if empty, because
                                    // getJSONArray throws on a missing key.
                                    JSONArray arrayRidePath = jsonObject1.getJSONArray("ride_path");
                                    if (arrayRidePath.length() > 0) {
                                        // The route runs from pickup, through each recorded point
                                        // in order, to dropoff, so a path of 3 points gives 5
                                        // LatLngs. An empty path adds nothing and leaves
                                        // arrayLatLng empty.
                                        arrayLatLng.add(new LatLng(Double.valueOf(pickup_lat), Double.valueOf(pickup_long)));
                                        for (int j = 0; j < arrayRidePath.length(); j++) {
                                            JSONObject jsonObjectPath = arrayRidePath.getJSONObject(j);
                                            ride_history_id = jsonObjectPath.getString("ride_history_id");
                                            driver_id = jsonObjectPath.getString("driver_id");
                                            lat = jsonObjectPath.getString("lat");
                                            lng = jsonObjectPath.getString("long");
                                            speed = jsonObjectPath.getString("speed");
                                            created_lat_lng_on = jsonObjectPath.getString("created_on");
                                            PastRideModel.RidePath ridePath;
                                            ridePath = new PastRideModel.RidePath(ride_history_id, driver_id, lat,
                                                    lng, speed, created_lat_lng_on);
                                            // Each RidePath keeps the raw strings from the reply,
                                            // while the LatLng added next to it feeds the
                                            // polyline.
                                            arrayPath.add(ridePath);
                                            arrayLatLng.add(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
                                        }
                                        arrayLatLng.add(new LatLng(Double.valueOf(dropoff_lat), Double.valueOf(dropoff_long)));
                                    }
                                    polyline = "";
                                    // Pool rides always use the arc from Content.getArcPoints
                                    // between pickup and dropoff, even when a recorded path
                                    // exists. Other rides use the recorded route only if it has
                                    // points, and otherwise polyline stays empty.
                                    if (!service_code.equalsIgnoreCase("") && service_code.equalsIgnoreCase("pool")) {
                                        final ArrayList<LatLng> arcPoints = Content.getArcPoints(pickUpLatLng, dropOffLatLng);
                                        polyline = PolyUtil.encode(arcPoints);
                                    } else if (arrayLatLng.size() > 0) {
                                        polyline = PolyUtil.encode(arrayLatLng);
                                    }
                                    // The model receives this ride's own arrayPath list and its
                                    // encoded polyline, and is tagged with ride type "ride".
                                    arrayPastRideList.add(new PastRideModel(ride_id,ride_request_id, ride_status, pickup_lat, pickup_long, dropoff_lat, dropoff_long, fare_amt, created_on,
                                            payment_method, model_name, arrayPath, polyline, "ride", pickup_location,"","","","",""));
                                }
                            }
                            // The first successful page creates the adapter over arrayPastRideList
                            // and attaches it. Later pages only append rows and notify it.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new AdapterRidesPast(activity, arrayPastRideList, relativeMain);
                                recyclerView.setAdapter(adapter);
                            }
                            adapter.setAdapterRideType("ride");

                            // The empty-list message appears only when a successful reply leaves
                            // the list with no rows.
                            if (arrayPastRideList.size() == 0) {
                                txtTitle.setText(getString(R.string.u_have_no_past_rides));
                                txtTitle.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Content.showSnackbar(context, relativeMain, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(context, relativeMain, activity.getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(activity).get_all_past_ride(offset,limit,Content.getString(context, Content.USER_ROLE_ID), Content.getString(context, Content.USER_ID), Content.getUserLangId(activity)), false);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void ReloadFragment() {
        // Detaching and re-attaching rebuilds this fragment's view, so onCreateView and init run
        // again and reload from offset 0 when Content.isPast is set.
        getFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this).commit();
    }

    public static void newInstance() {

    }
}
