/*
 * Lets the rider pick an extra stop for a ride request and send it to the server. onMapReady
 * places pickup and dropoff markers and starts DownloadTask, which fetches directions JSON off the
 * main thread and hands it to ParserTask to draw the route and set autocomplete bounds. The stop
 * coordinates in stop_lat and stop_lng are written from two places: reverse geocoding of the map
 * centre each time the camera settles, and forward geocoding of a chosen autocomplete suggestion.
 * The add button posts the typed text with the latest coordinates, and the screen closes on a
 * matching broadcast, on resume with a pending notify object, or on back.
 */
package com.fenrofen.Application.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.PlaceArrayAdapter;
import com.fenrofen.Application.Interface.ClearText;
import com.fenrofen.Application.Interface.FindAddressOrLatLng;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.DirectionJSONParser;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.AutoCompleteTextView.AutoCompleteTextView_Regular;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class AddStopActivity extends CommonActivity implements OnMapReadyCallback,ClearText {

    ImageView imgBack;
    TextView txtBtnAdd;
    AutoCompleteTextView_Regular txtStopPoint;
    LinearLayout linearMain;
    SupportMapFragment mapFragment;
    Marker mCurrLocationMarker;
    GoogleMap mMap;
    /**
     * Points for the directions request: index 0 is the origin, index 1 the destination, and any
     * entries from index 2 on become via waypoints in getDirectionsUrl.
     */
    ArrayList<LatLng> markerPoints = new ArrayList<>();
    /**
     * These coordinates arrive as strings in the launching intent and are parsed with
     * Double.valueOf in onMapReady, so they must hold numeric text.
     */
    String dropoff_lat="";
    String dropoff_long="";
    String pickup_lat="";
    String pickup_long="";
    Snackbar snackbar;
    String ride_request_id="";
    /**
     * Decides whether a reverse-geocoded camera address may replace the field text. While false,
     * the next address result only flips it to true. It starts false, so the address for the first
     * camera idle is never shown, and a suggestion click resets it so the camera move that follows
     * keeps the chosen description.
     */
    boolean isSet=false;
    PopupWindow popup;
    BroadcastReceiver generalBroadcast;
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    String stop_location="";
    /**
     * Stop position sent by addStopInRide; both stay empty until a camera idle result or a
     * suggestion supplies a point.
     */
    String stop_lat="";
    String stop_lng="";
    public static GoogleApiClient mGoogleApiClient;
    private PlaceArrayAdapter mPlaceArrayAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate and must be released before the activity goes
        // away.
        if (generalBroadcast != null) {
            unregisterReceiver(generalBroadcast);
        }
        // clearText is a static slot on the adapter, so it is cleared only while it still points
        // at this activity; a newer screen that registered itself is left in place.
        if (PlaceArrayAdapter.clearText == this) {
            PlaceArrayAdapter.clearText = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arabic users get the "_ar" layout; both layouts must provide every view id that init
        // looks up.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_add_stop_ar);
        } else {
            setContentView(R.layout.activity_add_stop);
        }
        MaasRide.setContext(AddStopActivity.this);
        // Any broadcast on "com.fenrofen.general" closes this screen, but only when its
        // "jsonObject" extra parses as JSON. A missing or malformed extra throws inside the try
        // and is ignored, so the screen stays open.
        generalBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                try {
                    new JSONObject(arg1.getStringExtra("jsonObject"));
                    finish();
                } catch (Exception ignored) {
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, intentFilter);
        // init reads the pickup and dropoff extras that onMapReady parses, so it runs before the
        // map is requested.
        init();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        configureCameraIdle();
    }

    /**
     * Builds the listener that onMapReady attaches. Each time the camera settles, its centre is
     * reverse geocoded under the "Ride_<id>" key, and the result updates the stop coordinates and,
     * depending on isSet, the text field.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng latLng = mMap.getCameraPosition().target;
                Content.getAddressLocation("Ride_" + ride_request_id, AddStopActivity.this, latLng, new FindAddressOrLatLng() {
                    @Override
                    public void getLatLngOfLocation(LatLngBounds latLngBounds, LatLng latLng) {

                    }

                    @Override
                    public void getStringAddress(String address) {
                        if (isSet) {
                            txtStopPoint.setText(address);
                        } else {
                            isSet = true;
                        }
                        // The coordinates come from the camera target captured above, not from the
                        // address, so the stop follows the map centre even when the text is left
                        // unchanged.
                        stop_lat = "" + latLng.latitude;
                        stop_lng = "" + latLng.longitude;
                    }

                    @Override
                    public void getBoundsOfAddress(LatLngBounds latLngBounds) {

                    }

                    @Override
                    public void clearText() {
                        ClearText();
                    }
                });
            }
        };
    }

    /**
     * Reads the ride id and both endpoints from the intent, wires the views and sets up place
     * autocomplete. The stored threshold must be integer text, since Integer.parseInt throws on
     * anything else.
     */
    public void init() {
        linearMain=(LinearLayout) findViewById(R.id.main);
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        dropoff_lat = getIntent().getStringExtra("dropoff_lat");
        dropoff_long = getIntent().getStringExtra("dropoff_long");
        pickup_lat = getIntent().getStringExtra("pickup_lat");
        pickup_long = getIntent().getStringExtra("pickup_long");
        imgBack=(ImageView)findViewById(R.id.img_back);
        txtBtnAdd=(TextView) findViewById(R.id.txt_btn_add_stop);
        txtStopPoint=(AutoCompleteTextView_Regular) findViewById(R.id.txt_stop_point_value);
        int threshhold = Integer.parseInt(Content.getString(getApplicationContext(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        txtStopPoint.setThreshold(threshhold);
        // Registers this screen in the adapter's static clearText slot; onDestroy releases it.
        PlaceArrayAdapter.clearText = this;
        AutocompleteFilter filter;
        // A stored country code of "-1" means no country restriction; any other code is uppercased
        // and set on the filter.
        if (Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1")) {
            filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE).build();

        } else {
            filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE).setCountry(Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).toUpperCase()).build();
        }
        // The adapter is tagged with the same "Ride_<id>" key used for the geocoding calls.
        mPlaceArrayAdapter = new PlaceArrayAdapter(AddStopActivity.this, android.R.layout.simple_list_item_1, null, filter, linearMain, "Ride_" + ride_request_id);
        txtStopPoint.setAdapter(mPlaceArrayAdapter);
        txtStopPoint.setOnItemClickListener(mAutocompleteClickListener);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStopInRide();
            }
        });
    }

    /**
     * Builds the directions request from origin, destination and any waypoints. With four entries
     * in markerPoints, indexes 2 and 3 give "&waypoints=optimize:true|via:a,b|via:c,d"; with only
     * two, as drawPathFromPickupToDropoff leaves it, the waypoint part stays empty. The host comes
     * from ServiceGenerator.host and the key from string resources.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        String waypoints = "";

        for (int i = 2; i < markerPoints.size(); i++) {
            LatLng point = markerPoints.get(i);

            if (i == 2) {
                waypoints = "&waypoints=optimize:true";
            }
            waypoints += "|" + "via:" + point.latitude + "," + point.longitude;
        }

        String sensor = "sensor=false";
        String parameters = str_origin + "&" + str_dest + "&" + "departure_time=now" + "&" + sensor + "&" + waypoints;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ServiceGenerator.host(R.string.maps_api_url) + "directions/" + output + "?" + parameters + "&key=" + getString(R.string.google_api_key);
        return url;
    }

    /**
     * Performs a blocking HTTP GET and joins the response lines with no separators. Any exception
     * inside the try yields an empty string; only an IOException while closing the stream in
     * finally reaches the caller. DownloadTask runs it off the main thread.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {

        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    @Override
    public void ClearText() {
        txtStopPoint.setText("");
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap stays null until this point, so the camera listener and ParserTask both depend on
        // this callback having run.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.style_json_silver));
        mMap = googleMap;
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        // Clearing first leaves only the two endpoint markers and the route drawn afterwards.
        mMap.clear();
        drawPathFromPickupToDropoff(new LatLng(Double.valueOf(pickup_lat), Double.valueOf(pickup_long)), new LatLng(Double.valueOf(dropoff_lat), Double.valueOf(dropoff_long)));

    }

    /**
     * Resets markerPoints to exactly start and end, places both endpoint markers and fits the
     * camera to them. Padding is 12% of screen width, so a 1080 px wide screen gives 129 px around
     * the bounds, on top of the map padding set just before. The size check always passes here, so
     * every call starts a directions download.
     */
    public void drawPathFromPickupToDropoff(LatLng start, LatLng end) {
        markerPoints = new ArrayList<>();
        markerPoints.add(start);
        markerPoints.add(end);
        MarkerOptions optionsStart = new MarkerOptions();
        optionsStart.position(start);
        MarkerOptions optionsEnd = new MarkerOptions();
        optionsEnd.position(end);
        optionsStart.icon(Content.getBitmapDescriptor(R.drawable.ic_start_point, (getApplicationContext())));
        mMap.addMarker(optionsStart);
        optionsEnd.icon(Content.getBitmapDescriptor(R.drawable.ic_end_point, (getApplicationContext())));
        mMap.addMarker(optionsEnd);

        // Add start and end to builder
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(start);
        builder.include(end);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (width * 0.12);

        mMap.setPadding(50, 100, 50, 0);
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding));

        if (markerPoints.size() >= 2) {
            String url = getDirectionsUrl(start, end);
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.execute(url);
        }
    }

    /**
     * Fetches the directions JSON on a background thread; any failure comes back as an empty
     * string, not an exception.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
        String data = "";
        try {
            data = downloadUrl(url[0]);
        } catch (Exception ignored) {

        }
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The call is recorded under "DirectionAPI" for this ride before parsing. An empty result
        // still goes to ParserTask, where the JSON constructor throws and routes stays null.
        Content.setValueOfAPICall(AddStopActivity.this, "DirectionAPI", "Ride_" + ride_request_id);
        ParserTask parserTask = new ParserTask();
        parserTask.execute(result);
    }
}

/**
 * Parses the directions JSON into routes, each a list of points holding "lat" and "lng" strings,
 * and passes the response bounds to the autocomplete adapter. Any parse error leaves routes null.
 */
private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
    @Override
    protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
        JSONObject jObject;
        List<List<HashMap<String, String>>> routes = null;

        try {
            jObject = new JSONObject(jsonData[0]);
            DirectionJSONParser parser = new DirectionJSONParser();

            routes = parser.parse(jObject);
            mPlaceArrayAdapter.setBounds(parser.parseBounds(jObject));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    @Override
    protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
        // Parsing failed, nothing to draw
        if (routes == null) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        PolylineOptions lineOptions = new PolylineOptions();

        // Points from every route go into one polyline, drawn with width 8 and the button colour.
        for (int i = 0; i < routes.size(); i++) {
            List<HashMap<String, String>> path = routes.get(i);
            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);
                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);
                points.add(position);
            }
            lineOptions.addAll(points);
            lineOptions.width(8);
            lineOptions.color(getResources().getColor(R.color.btn_color));

        }
        mMap.addPolyline(lineOptions);
    }
}

    @Override
    public void onResume() {
        super.onResume();
        MaasRide.setContext(AddStopActivity.this);
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    /**
     * Sends the trimmed field text with stop_lat and stop_lng, and an empty field only shows an
     * error. The coordinates are whatever the last camera idle or suggestion produced, so they
     * need not match text typed by hand. A true status shows the server message in a snackbar that
     * leads back, a false status shows it in a plain snackbar, and a parse error shows the generic
     * retry text.
     */
    private void addStopInRide() {
        stop_location = txtStopPoint.getText().toString().trim();

        if (!Content.isEmpty(stop_location)) {
            new ServiceGenerator(AddStopActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    Loger.LogError("onResponse--changeDropLocation", "@@");
                    try {
                        JSONObject result = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--changeDropLocation", "@@" + result);
                        if (result.getBoolean("status")) {
                            showSnackbar(result.getString("message"));
                        } else {
                            Content.showSnackbar(getApplicationContext(), linearMain, result.getString("message"));
                        }
                    } catch (Exception e) {
                        Loger.LogError("GET ERROR IN CATCH", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(AddStopActivity.this).add_stop(ride_request_id, stop_location, stop_lat, stop_lng, Content.getUserLangId(getApplicationContext())), false);
        } else {
            txtStopPoint.setError(getString(R.string.this_feild_required));
        }
    }

    /**
     * The snackbar stays until its OK action, which dismisses it and runs onBackPressed, ending
     * with RESULT_OK.
     */
    public void showSnackbar(String msg) {
        snackbar = Snackbar
                .make(linearMain, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        onBackPressed();
                    }
                });
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with the launching intent, whether or not a stop was added.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * A suggestion click forward geocodes the chosen description. isSet is cleared first so the
     * camera move below keeps the chosen text. The result sets the stop coordinates, adds a pin
     * marker at the point and moves the camera there at zoom 12.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            isSet = false;
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i("MAP FRAGMENT", "Selected: " + item.description);
            final String str_location = String.valueOf(item.description);
            Content.getLatLngOfLocation("Ride_" + ride_request_id, AddStopActivity.this, str_location, new FindAddressOrLatLng() {
                @Override
                public void getStringAddress(String str_address) {

                }

                @Override
                public void getLatLngOfLocation(LatLngBounds latLngBounds, LatLng latLng) {
                    stop_lat = String.valueOf(latLng.latitude);
                    stop_lng = String.valueOf(latLng.longitude);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent, AddStopActivity.this));
                    markerOptions.title("Current Position");
                    mCurrLocationMarker = mMap.addMarker(markerOptions);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));
                }

                @Override
                public void getBoundsOfAddress(LatLngBounds latLngBounds) {

                }

                @Override
                public void clearText() {

                }
            });
        }
    };
}
