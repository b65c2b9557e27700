/*
 * Shows the user's ongoing rides in a list that fetches five rides per page from the server and
 * asks for the next page when the last row scrolls into view. onCreateView inflates the layout and
 * calls init, which sets up the list and its scroll listener and, when Content.isOnGoing is set,
 * clears the list and requests the first page. getOngoingRideList sends the paged request and, on
 * success, turns each entry of data into an OnGoingRideModel appended to arrayOnGoingRideList,
 * then creates or refreshes the adapter. The scroll listener, the request and the failure handler
 * all read and change offset.
 */
package com.fenrofen.Application.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterRidesOngoing;
import com.fenrofen.Application.Interface.ReloadFragment;
import com.fenrofen.Application.Model.OnGoingRideModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FragmentRidesOngoing extends Fragment implements ReloadFragment {
    View view;
    public AdapterRidesOngoing adapter;
    /**
     * Scratch fields overwritten for each ride while a page is parsed; only the model built from
     * them is kept in the list.
     */
    public String ride_request_id, ride_status, pickup_lat, pickup_long, dropoff_lat, dropoff_long,
            pickup_location, dropoff_location, payment_method, approx_fare_amt, created_on;
    public RecyclerView recyclerView;
    public Activity activity;
    public RelativeLayout relativeMain;
    public TextView txtTitle;
    public ArrayList<OnGoingRideModel> arrayOnGoingRideList = new ArrayList<>();
    /**
     * offset and limit are held as strings and passed as such to the request, and are parsed with
     * Integer.valueOf wherever arithmetic is needed.
     */
    public String model_name,offset="0",limit="5";
    String service_code="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ride_list, container, false);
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
                super.onScrolled(recyclerView, dx, dy);
                // The next page is requested only when at least one full page is loaded, the last
                // row is visible, and that row lies past the current offset. With limit 5, after
                // the first page the list holds 5 rows and the last visible index is 4, and 4 + 1
                // > 0, so offset becomes 5. If that page brings no rows, 5 > 5 fails and no
                // further request goes out.
                if (arrayOnGoingRideList.size() > Integer.valueOf(limit) - 1) {
                    if (mLayoutManager.findLastVisibleItemPosition() == arrayOnGoingRideList.size() - 1) {
                        if (mLayoutManager.findLastVisibleItemPosition() + 1 > Integer.valueOf(offset)) {
                            int total = Integer.valueOf(offset) + Integer.valueOf(limit);
                            offset = String.valueOf(total);
                            getOngoingRideList();
                        }
                    }
                }
            }
        });
        // Resetting offset, adapter and list before loading means a rebuilt view starts again from
        // page one instead of adding to rows from before.
        if (Content.isOnGoing) {
            offset="0";
            adapter = null;
            arrayOnGoingRideList.clear();
            getOngoingRideList();
        }
    }

    public void getOngoingRideList() {
        // The request carries the current offset and limit with the user's role id, user id and
        // language id read through Content, and the reply is handled in OnSuccess.
        new ServiceGenerator(activity, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                JSONObject jsonObject;
                try {
                    // A null body, or any key read with getString that is missing, throws here or
                    // below, and the catch handles it like a failed page.
                    jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--get past ride list", "@@" + jsonObject);

                    // optBoolean yields false when status is absent, so such a reply takes the
                    // failure branch.
                    if (jsonObject.optBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                ride_request_id = jsonObject1.getString("ride_request_id");
                                ride_status = jsonObject1.getString("ride_status");
                                pickup_lat = jsonObject1.getString("pickup_lat");
                                pickup_long = jsonObject1.getString("pickup_long");
                                dropoff_lat = jsonObject1.getString("dropoff_lat");
                                dropoff_long = jsonObject1.getString("dropoff_long");
                                approx_fare_amt = jsonObject1.getString("approx_fare_amt");
                                pickup_location = jsonObject1.getString("pickup_location");
                                dropoff_location = jsonObject1.getString("dropoff_location");
                                created_on = jsonObject1.getString("created_on");
                                created_on = Content.getDateCurrentTimeZone(created_on, "yyyy-MM-dd HH:mm:ss");
                                payment_method = jsonObject1.getString("payment_method");
                                model_name = jsonObject1.getString("model_name");
                                if (jsonObject1.has("service_code")) {
                                    // service_code is optional and is stored in lower case when
                                    // present.
                                    service_code = jsonObject1.getString("service_code").toLowerCase();
                                }
                                // Unlike the getString reads above, optString does not throw when
                                // ride_id is absent.
                                String ride_id=jsonObject1.optString("ride_id");

                                arrayOnGoingRideList.add(new OnGoingRideModel(ride_id,ride_request_id, ride_status, pickup_location, dropoff_location,
                                        pickup_lat, pickup_long, dropoff_lat, dropoff_long, approx_fare_amt,
                                        created_on, payment_method, model_name, service_code, "ride","","","","", "", ""));
                            }
                        }
                        // The first successful page creates the adapter over arrayOnGoingRideList
                        // and attaches it. Later pages only append rows and notify it.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new AdapterRidesOngoing(activity, arrayOnGoingRideList, relativeMain);
                            recyclerView.setAdapter(adapter);
                        }
                        adapter.setAdapterRideType("ride");
                        // The empty-list message appears only when a successful reply leaves the
                        // list with no rows.
                        if (arrayOnGoingRideList.size() == 0) {
                            txtTitle.setText(getString(R.string.u_have_no_ongoing_rides));
                            txtTitle.setVisibility(View.VISIBLE);
                        }
                    } else {
                        restorePageOffset();
                        Content.showSnackbar(activity, relativeMain, jsonObject.getString("message"));
                    }

                } catch (Exception e) {
                    restorePageOffset();
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(activity, relativeMain, activity.getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(activity).get_all_ongoing_ride(offset,limit,Content.getString(activity, Content.USER_ROLE_ID), Content.getString(activity, Content.USER_ID), Content.getUserLangId(activity)), false);
    }

    /**
     * Steps offset back by one page after a page that failed to load, so scrolling to the end
     * requests it again.
     */
    private void restorePageOffset() {
        // For example, a failed second page with offset 5 and limit 5 sets offset back to 0.
        // Math.max keeps a failed first page at 0 instead of -5.
        offset = String.valueOf(Math.max(0, Integer.valueOf(offset) - Integer.valueOf(limit)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void ReloadFragment() {
        // Detaching and re-attaching destroys and rebuilds this fragment's view, so onCreateView
        // and init run again and reload from offset 0 when the flag is set.
        getFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this).commit();
    }
}
