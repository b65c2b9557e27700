/*
 * Shows the signed-in user's upcoming and ongoing rides in a paged list. onCreateView inflates the
 * layout and publishes this instance through the static fields. init then wires a scroll listener
 * that advances offset by limit and calls getUpcomingRideList, whose callback turns each JSON ride
 * into an UpcomingRideModel, appends it to arrayUpComingRideList and creates or refreshes the
 * adapter. init also opens RideDetailUpcomingActivity once when YourRidesActivity holds a pending
 * ride id and type. ReloadFragment rebuilds the view by detaching and reattaching, which runs init
 * again.
 */
package com.fenrofen.Application.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.fenrofen.Application.Activity.RideDetailUpcomingActivity;
import com.fenrofen.Application.Activity.YourRidesActivity;
import com.fenrofen.Application.Adapter.AdapterRidesUpcoming;
import com.fenrofen.Application.Interface.ReloadFragment;
import com.fenrofen.Application.Model.UpcomingRideModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FragmentRidesUpcoming extends Fragment implements ReloadFragment {
    View view;
    /**
     * These point at the instance whose view is live, and onDestroyView clears them only while
     * they still refer to that instance.
     */
    public static Fragment fragment;
    public static FragmentManager fragmentManager;
    RecyclerView recyclerView;
    public AdapterRidesUpcoming adapter;
    TextView txtTitle;
    RelativeLayout relativeMain;
    Context mContext;
    /**
     * Holds every page fetched so far. The adapter is built on this same list, so appending and
     * calling notifyDataSetChanged is enough to show new rows.
     */
    public ArrayList<UpcomingRideModel> arrayUpComingRideList = new ArrayList<>();
    /**
     * offset counts items, not pages, so it moves in steps of limit (0, 5, 10). Both are parsed
     * with Integer.valueOf when paging.
     */
    public String offset = "0";
    public String limit = "5";

    /**
     * These are scratch fields overwritten for each JSON item while its UpcomingRideModel is
     * built, so after a response they hold only the last parsed ride.
     */
    String ride_request_id, ride_status, dropoff_location, pickup_location, pickup_lat, pickup_long, dropoff_lat
            , dropoff_long, approx_fare_amt, created_on, payment_method, model_name;


    public static FragmentRidesUpcoming newInstance() {
        FragmentRidesUpcoming fragmentR = new FragmentRidesUpcoming();
        return fragmentR;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ride_list, container, false);
        fragment = this;
        fragmentManager = getFragmentManager();
        mContext = getContext();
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
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last loaded item becomes visible
                if (arrayUpComingRideList.size() > Integer.valueOf(limit) - 1 && mLayoutManager.findLastVisibleItemPosition() == arrayUpComingRideList.size() - 1 && mLayoutManager.findLastVisibleItemPosition() + 1 > Integer.valueOf(offset)) {
                    int o = Integer.valueOf(offset) + Integer.valueOf(limit);
                    offset = "" + o;
                    getUpcomingRideList();
                }
            }
        });
        // Content.isUpComing gates the load. When it is set, the list, offset and adapter are
        // reset so the callback binds a fresh adapter to this view's RecyclerView rather than
        // notifying one tied to a discarded view.
        if (Content.isUpComing) {
            arrayUpComingRideList.clear();
            offset = "0";
            adapter = null;
            getUpcomingRideList();
        }
        // A ride id and type left in YourRidesActivity's static fields open that ride's detail
        // screen at once. Both are cleared after launching, so the screen opens only once, even
        // when init runs again after a reload.
        if (!YourRidesActivity.ride_request_id.equalsIgnoreCase("") && !YourRidesActivity.type.equalsIgnoreCase("")) {

            Intent intent = new Intent(getActivity(), RideDetailUpcomingActivity.class);
            intent.putExtra("ride_request_id", YourRidesActivity.ride_request_id);
            // The detail screen is started from the activity with request code 1, so its result is
            // delivered to the activity's onActivityResult.
            getActivity().startActivityForResult(intent, 1);
            YourRidesActivity.ride_request_id = "";
            YourRidesActivity.type = "";

        }
    }

    /**
     * Parses the response and updates the adapter the same way as getUpcomingRideList, but calls
     * get_all_upcoming_ride. Any exception thrown while building the call is caught and dropped.
     */
    public void getUpcomingRideListOld() {
        try {
            new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(retrofit2.Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--get Upcoming ride list", "@@" + jsonObject);
                        if (jsonObject.optBoolean("status")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    ride_request_id = obj.getString("ride_request_id");
                                    ride_status = obj.getString("ride_status");
                                    pickup_location = obj.getString("pickup_location");
                                    pickup_lat = obj.getString("pickup_lat");
                                    pickup_long = obj.getString("pickup_long");
                                    dropoff_lat = obj.getString("dropoff_lat");
                                    dropoff_long = obj.getString("dropoff_long");
                                    approx_fare_amt = obj.getString("approx_fare_amt");
                                    dropoff_location = obj.getString("dropoff_location");
                                    created_on = obj.getString("created_on");
                                    created_on = Content.getDateCurrentTimeZone(created_on, "yyyy-MM-dd HH:mm:ss");
                                    payment_method = obj.getString("payment_method");
                                    model_name = obj.getString("model_name");
                                    String ride_id = obj.optString("ride_id");
                                    arrayUpComingRideList.add(new UpcomingRideModel(ride_id, ride_request_id, ride_status, pickup_location, dropoff_location, pickup_lat
                                            , pickup_long, dropoff_lat, dropoff_long, approx_fare_amt, created_on, payment_method, model_name, "ride", "", "", "", "", "", ""));

                                }
                            }

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new AdapterRidesUpcoming(getActivity(), arrayUpComingRideList, relativeMain);
                                recyclerView.setAdapter(adapter);
                            }

                            adapter.setAdapterRideType("ride");

                            if (arrayUpComingRideList.size() == 0) {
                                txtTitle.setText(getString(R.string.u_have_no_upcoming_rides));
                                txtTitle.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Content.showSnackbar(getActivity(), relativeMain, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getActivity(), relativeMain, getString(R.string.sorry_plz_try_again));

                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(getActivity()).get_all_upcoming_ride(offset, limit, Content.getString(getContext(), Content.USER_ROLE_ID), Content.getString(getContext(), Content.USER_ID),Content.getUserLangId(getContext())), false);
        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static references are cleared only if no newer instance has replaced them in the
        // meantime.
        if (fragment == this) {
            fragment = null;
            fragmentManager = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On an OK result for request code 1, the extras returned by the detail screen are copied
        // into a new intent. That intent becomes the host activity's result, and onBackPressed is
        // then invoked on the host.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtras(data);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().onBackPressed();
        }

    }

    @Override
    public void ReloadFragment() {
        // Detaching and reattaching in one transaction destroys and recreates the view, so
        // onCreateView and init run again.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    public void Reload() {
        // Requires the context to be a YourRidesActivity, otherwise the cast throws. It asks the
        // activity to rebuild its adapter for the currently selected tab.
        int tabPosition = ((YourRidesActivity) getContext()).tabLayout.getSelectedTabPosition();
        ((YourRidesActivity) getContext()).setAdapter(tabPosition);
    }

    /**
     * Requests one page at the current offset and limit, using the stored role id, user id and
     * language id, and appends the results on success.
     */
    public void getUpcomingRideList() {
        new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(retrofit2.Response<JsonObject> response) {
                try {
                    // A null body throws here and falls into the catch, which shows the generic
                    // retry snackbar.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--get Upcoming ride list", "@@" + jsonObject);
                    // A false or missing status shows the server's message and leaves the list
                    // untouched.
                    if (jsonObject.optBoolean("status")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);

                                // getString throws if a key is missing, which ends the loop. Rides
                                // parsed before that item stay in the list.
                                ride_request_id = obj.getString("ride_request_id");
                                ride_status = obj.getString("ride_status");
                                pickup_location = obj.getString("pickup_location");
                                pickup_lat = obj.getString("pickup_lat");
                                pickup_long = obj.getString("pickup_long");
                                dropoff_lat = obj.getString("dropoff_lat");
                                dropoff_long = obj.getString("dropoff_long");
                                approx_fare_amt = obj.getString("approx_fare_amt");
                                dropoff_location = obj.getString("dropoff_location");
                                created_on = obj.getString("created_on");
                                // The server timestamp, in yyyy-MM-dd HH:mm:ss, is converted by
                                // Content.getDateCurrentTimeZone before it is stored.
                                created_on = Content.getDateCurrentTimeZone(created_on, "yyyy-MM-dd HH:mm:ss");
                                payment_method = obj.getString("payment_method");
                                model_name = obj.getString("model_name");
                                // optString gives an empty string when ride_id is absent, so this
                                // is the one field a ride may lack without failing the parse.
                                String ride_id = obj.optString("ride_id");
                                // Each row is tagged with type "ride", and the six trailing fields
                                // are left empty.
                                arrayUpComingRideList.add(new UpcomingRideModel(ride_id, ride_request_id, ride_status, pickup_location, dropoff_location, pickup_lat
                                        , pickup_long, dropoff_lat, dropoff_long, approx_fare_amt, created_on, payment_method, model_name, "ride", "", "", "", "", "", ""));


                            }
                        }

                        // The adapter is created on the first successful response and reused
                        // afterwards. init sets it to null when a reload must bind a new one.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new AdapterRidesUpcoming(getActivity(), arrayUpComingRideList, relativeMain);
                            recyclerView.setAdapter(adapter);
                        }

                        adapter.setAdapterRideType("ride");

                        // The empty-state text appears only when nothing at all has loaded, not
                        // when a later page comes back empty.
                        if (arrayUpComingRideList.size() == 0) {
                            txtTitle.setText(getString(R.string.u_have_no_upcoming_rides));
                            txtTitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Content.showSnackbar(getActivity(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getActivity(), relativeMain, getString(R.string.sorry_plz_try_again));

                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(getActivity()).get_all_upcoming_ongoing_rides(offset, limit, Content.getString(getContext(), Content.USER_ROLE_ID), Content.getString(getContext(), Content.USER_ID),Content.getUserLangId(getContext())), false);
    }
}
