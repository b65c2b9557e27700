/*
 * Lets the user choose a pickup and a drop-off point for an extra stop on an existing ride, then
 * sends both to the backend. When the map is ready, it draws the ride's original start and end
 * markers. It then fetches a route from the Directions web service through two chained AsyncTasks,
 * one to download and one to parse, which also pass the route bounds to both autocomplete
 * adapters. Each field is filled either by picking an autocomplete suggestion, which is geocoded,
 * or by panning the map, whose camera-idle listener reverse-geocodes the centre. The shared flags
 * isPickUp, isSet and isSetLocationValue decide which field a result goes to and whether a camera
 * move may overwrite it. A general broadcast carrying parsable JSON, or a pending notification
 * object seen on resume, finishes the screen.
 */
package com.fenrofen.Application.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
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
import com.fenrofen.Services.HideSoftInput;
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

@SuppressWarnings("ALL")
public class AddStopWithMemberActivity extends CommonActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ClearText {
    /**
     * Static, so it is shared by every instance of this activity. It is built and connected in
     * onMapReady and disconnected in onDestroy; its connection callbacks below do nothing.
     */
    public static GoogleApiClient mGoogleApiClient;
    GoogleMap mMap;
    /**
     * Holds the route points for the Directions request. Indices 0 and 1 are origin and
     * destination, and getDirectionsUrl turns any later entries into waypoints.
     */
    ArrayList<LatLng> markerPoints = new ArrayList<LatLng>();
    ImageView imgBack, imgPin;
    TextView txtAddStopWithMember,txtBtnAdd;
    /**
     * Stop coordinates sent by addStopLocation. A value of 0.0 means unresolved, and both
     * geocoding paths reset them to 0 when a lookup gives a zero latitude or longitude.
     */
    double stopPickupLat = 0.0;
    double stopPickupLong = 0.0;
    double stopDropoffLat = 0.0;
    double stopDropoffLong = 0.0;
    /**
     * Ride endpoints, read as strings from the intent extras. onMapReady passes them to
     * Double.valueOf, so they must hold parseable numbers or the map setup throws.
     */
    String ride_dropoff_lat = "";
    String ride_dropoff_long = "";
    String ride_pickup_lat = "";
    String ride_pickup_long = "";
    String ride_request_id = "";
    /**
     * True while the pickup field is the active one. The two touch listeners set it, and the
     * camera-idle listener, the suggestion click listener and ClearText read it to pick a field.
     */
    Boolean isPickUp = true;
    /**
     * Set to false when a suggestion is picked, so that the camera idle caused by the following
     * moveCamera leaves the chosen text alone. That skipped idle sets it back to true.
     */
    Boolean isSet = true;
    /**
     * Stays false until either field is touched, so the initial route camera animation never
     * writes an address into a field.
     */
    boolean isSetLocationValue = false;
    AutoCompleteTextView_Regular txtPickUpValue,txtDropOffValue;
    LinearLayout linearMain;
    Snackbar snackbar;
    BroadcastReceiver generalBroadcast;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (generalBroadcast != null)
            unregisterReceiver(generalBroadcast);
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        if (PlaceArrayAdapter.clearText == this)
            PlaceArrayAdapter.clearText = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user language of "ar" selects the separate Arabic layout; both layouts must define the
        // same view ids that init looks up.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_add_stop_with_member_ar);
        } else
            setContentView(R.layout.activity_add_stop_with_member);
        MaasRide.setContext(AddStopWithMemberActivity.this);
        // The receiver finishes the activity only when the "jsonObject" extra parses as JSON. A
        // missing or malformed extra throws inside the try, the exception is ignored, and the
        // screen stays open.
        generalBroadcast = new BroadcastReceiver() {
            @SuppressLint("WrongConstant")
            @Override
            public void onReceive(Context arg0, Intent intent) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonObject"));
                    finish();
                } catch (Exception ignored) {

                }
            }

        };
        IntentFilter filter = new IntentFilter("com.fenrofen.general");
        // Registered here and unregistered in onDestroy, so each created instance holds exactly
        // one registration.
        registerReceiver(generalBroadcast, filter);

        // The map arrives later in onMapReady; configureCameraIdle builds the listener that
        // onMapReady and the touch listeners install on it.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        init();
        configureCameraIdle();
    }
    Marker mCurrLocationMarker;
    SupportMapFragment mapFragment;
    /**
     * Built once by configureCameraIdle and installed again on each field touch, so camera moves
     * keep feeding whichever field is active.
     */
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The pin image marks the camera target, so the address under the pin is the one
                // looked up.
                final LatLng latLng = mMap.getCameraPosition().target;
                Content.getAddressLocation("Ride_" + ride_request_id, AddStopWithMemberActivity.this, latLng, new FindAddressOrLatLng() {
                    @Override
                    public void getStringAddress(String address) {
                        if (address != null) {

                            // Both flags must be true for a write. Example: after a suggestion is
                            // picked, isSet is false, so the idle fired by moveCamera keeps the
                            // text and only resets isSet; the next pan updates the field.
                            if (isSet && isSetLocationValue) {
                                if (isPickUp) {
                                    // The error is cleared before the text changes, so a resolved
                                    // address removes an earlier required or invalid-location
                                    // message.
                                    txtPickUpValue.setError(null);
                                    txtPickUpValue.setText(address);
                                    txtPickUpValue.setCursorVisible(true);
                                    txtDropOffValue.setCursorVisible(false);
                                    stopPickupLat = latLng.latitude;
                                    stopPickupLong = latLng.longitude;
                                    // Stored together with the field text so that validationCheck
                                    // finds the two equal when the user submits without editing.
                                    stopPickupLocation = address;
                                } else {
                                    txtDropOffValue.setError(null);
                                    txtDropOffValue.setText(address);
                                    txtPickUpValue.setCursorVisible(false);
                                    txtDropOffValue.setCursorVisible(true);
                                    stopDropoffLat = latLng.latitude;
                                    stopDropoffLong = latLng.longitude;
                                    stopDropOffLocation = address;
                                }

                            } else {
                                isSet = true;
                            }
                            // Runs for every non-null address, including the skipped update that
                            // only resets isSet.
                            HideSoftInput.hideKeyboard(AddStopWithMemberActivity.this);
                        }
                    }

                    @Override
                    public void getLatLngOfLocation(LatLngBounds bounds, LatLng center) {

                    }

                    @Override
                    public void getBoundsOfAddress(LatLngBounds adBounds) {
                    }

                    @Override
                    public void clearText() {
                        // A geocoding helper can ask for the active field to be emptied; this
                        // routes that request to ClearText.
                        ClearText();
                    }
                });

            }
        };
    }

    /**
     * Must run after setContentView, because it looks up views and reads the ride extras that
     * onMapReady and addStopLocation depend on.
     */
    public void init() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        linearMain = (LinearLayout) findViewById(R.id.main);
        // The ride id is sent to the API and also forms the "Ride_" tag passed to every Content
        // lookup and to both adapters.
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        ride_dropoff_lat = getIntent().getStringExtra("dropoff_lat");
        ride_dropoff_long = getIntent().getStringExtra("dropoff_long");
        ride_pickup_lat = getIntent().getStringExtra("pickup_lat");
        ride_pickup_long = getIntent().getStringExtra("pickup_long");

        txtAddStopWithMember = (TextView) findViewById(R.id.txt_btn_add_stop);
        txtPickUpValue = (AutoCompleteTextView_Regular) findViewById(R.id.pick_up_value);
        txtDropOffValue = (AutoCompleteTextView_Regular) findViewById(R.id.txt_drop_off_point_value);

        imgPin = (ImageView) findViewById(R.id.img_pin);

        // Registers this activity as the static ClearText target of PlaceArrayAdapter; onDestroy
        // removes it.
        PlaceArrayAdapter.clearText = this;
        txtPickUpValue.setOnItemClickListener(mAutocompleteClickListener);
        AutocompleteFilter autocompleteFilter;
        // A stored country code of "-1" means no country restriction; any other code is
        // upper-cased and set as the filter country.
        if (Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1"))
            autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(0).build();
        else
            autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(0)
                    .setCountry(Content.getString(getApplicationContext(), Content.STR_COUNTRY_CODE).toUpperCase())
                    .build();
        // The threshold is stored as a string, so a non-integer value makes Integer.parseInt throw
        // here and stops init.
        final int thresh = Integer.parseInt(Content.getString(getApplicationContext(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        txtPickUpValue.setThreshold(thresh);
        // Each field gets its own adapter so their suggestion lists stay separate; ParserTask
        // later gives both the route bounds.
        mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                null, autocompleteFilter, linearMain, "Ride_" + ride_request_id);
        txtPickUpValue.setAdapter(mPlaceArrayAdapter);

        txtDropOffValue.setOnItemClickListener(mAutocompleteClickListener);
        final int thresh1 = Integer.parseInt(Content.getString(getApplicationContext(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        txtDropOffValue.setThreshold(thresh1);
        mDropPlacesArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                null, autocompleteFilter, linearMain, "Ride_" + ride_request_id);
        txtDropOffValue.setAdapter(mDropPlacesArrayAdapter);


        // Returning false lets the view still handle the touch, so focus, cursor and typing work
        // as usual while the field becomes the target for map updates.
        txtPickUpValue.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isSetLocationValue = true;
                if (imgPin.getVisibility() == View.GONE)
                    imgPin.setVisibility(View.VISIBLE);

                // Installs the listener again so panning after a touch reverse-geocodes into this
                // field.
                mMap.setOnCameraIdleListener(onCameraIdleListener);
                isPickUp = true;
                txtPickUpValue.setCursorVisible(true);
                txtDropOffValue.setCursorVisible(false);


                return false;
            }
        });
        // Mirrors the pickup touch listener but makes the drop-off field the target of map and
        // suggestion results.
        txtDropOffValue.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isSetLocationValue = true;
                if (imgPin.getVisibility() == View.GONE)
                    imgPin.setVisibility(View.VISIBLE);

                mMap.setOnCameraIdleListener(onCameraIdleListener);
                isPickUp = false;
                txtPickUpValue.setCursorVisible(false);
                txtDropOffValue.setCursorVisible(true);


                return false;
            }
        });

        txtAddStopWithMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when both fields hold text equal to their last resolved
                // addresses.
                if (validationCheck()) {
                    addStopLocation();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private PlaceArrayAdapter mPlaceArrayAdapter;
    private PlaceArrayAdapter mDropPlacesArrayAdapter;
    /**
     * Handles a picked suggestion for whichever field is active. It geocodes the suggestion's
     * description text and stores the result as that field's stop, then adds a marker and centres
     * the map there.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Suppresses the next camera-idle write, which moveCamera below would otherwise use to
            // replace the chosen description with a reverse-geocoded address.
            isSet = false;
            final PlaceArrayAdapter.PlaceAutocomplete place;
            String addressTxt;
            if (isPickUp) {
                txtPickUpValue.setError(null);
                // Each field reads from its own adapter, so the position is looked up in the list
                // that was actually shown.
                place = mPlaceArrayAdapter.getItem(position);
                addressTxt = String.valueOf(place.description);
            } else {
                txtDropOffValue.setError(null);
                place = mDropPlacesArrayAdapter.getItem(position);
                addressTxt = String.valueOf(place.description);
            }
            String placeId = String.valueOf(place.placeId);
            String placeAddress = String.valueOf(place.description);
            Log.i("MAP FRAGMENT", "Selected: " + placeAddress);
            final PlaceArrayAdapter.PlaceAutocomplete selectedPlace = place;

            Content.getLatLngOfLocation("Ride_" + ride_request_id, AddStopWithMemberActivity.this,
                    addressTxt, new FindAddressOrLatLng() {
                        @Override
                        public void getStringAddress(String address) {
                        }

                        @Override
                        public void getLatLngOfLocation(LatLngBounds bounds, LatLng Latlng) {
                            double lat = Latlng.latitude;
                            double lng = Latlng.longitude;
                            // Both parts must be non-zero. Example: lat 0.0 with lng 51.5 takes
                            // the else branch and clears the stop, so validationCheck later
                            // reports an invalid location.
                            if (lat != 0 && lng != 0) {
                                location_lat = String.valueOf(lat);
                                location_long = String.valueOf(lng);

                                if (isPickUp) {
                                    stopPickupLat = lat;
                                    stopPickupLong = lng;
                                    // The description becomes the expected text for
                                    // validationCheck, so the selected suggestion passes without
                                    // further edits.
                                    stopPickupLocation = selectedPlace.description.toString();
                                } else {
                                    stopDropoffLat = lat;
                                    stopDropoffLong = lng;
                                    stopDropOffLocation = selectedPlace.description.toString();
                                }


                                MarkerOptions markerOptions;
                                markerOptions = new MarkerOptions();
                                markerOptions.position(Latlng);
                                markerOptions.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent,
                                        getApplicationContext()));
                                mCurrLocationMarker = mMap.addMarker(markerOptions);
                                // A zoom of 14 is used; this move triggers the camera-idle call
                                // that the isSet flag skips.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Latlng,14));

                            } else {
                                // Resetting the name to "" makes the non-empty field text differ
                                // from it, so submission is blocked until a location resolves.
                                if (isPickUp) {
                                    stopPickupLat = 0;
                                    stopPickupLong = 0;
                                    stopPickupLocation = "";
                                } else {
                                    stopDropoffLat = 0;
                                    stopDropoffLong = 0;
                                    stopDropOffLocation = "";
                                }
                            }
                        }

                        @Override
                        public void getBoundsOfAddress(LatLngBounds adBounds) {

                        }

                        @Override
                        public void clearText() {
                            ClearText();
                        }
                    });
        }
    };

    PopupWindow popup;

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    protected synchronized void buildGoogleApiClient() {
        // Connection is asynchronous; the callbacks registered here are the empty methods below.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    String location_lat, location_long;


    /**
     * These connection and location callbacks are needed by the interfaces this class implements
     * and do nothing.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onResume() {
        super.onResume();

        MaasRide.setContext(AddStopWithMemberActivity.this);
        // A pending notification object closes this screen when it returns to the foreground.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }


    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        this.mMap = mMap;
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.style_json_silver));
        buildGoogleApiClient();
        drawPathFromPickupToDropoff(new LatLng(Double.valueOf(ride_pickup_lat), Double.valueOf(ride_pickup_long)),
                new LatLng(Double.valueOf(ride_dropoff_lat), Double.valueOf(ride_dropoff_long)));


    }

    public void drawPathFromPickupToDropoff(LatLng pickupLatLng, LatLng dropLatLng) {
        // Replaces the list with just the two endpoints, so earlier waypoints never carry into a
        // new request.
        markerPoints = new ArrayList<LatLng>();

        // Adding new item to the ArrayList
        markerPoints.add(pickupLatLng);

        markerPoints.add(dropLatLng);

        // Creating MarkerOptions
        MarkerOptions marker_pick = new MarkerOptions();

        // Setting the position of the marker
        marker_pick.position(pickupLatLng);


        MarkerOptions marker_end = new MarkerOptions();

        // Setting the position of the marker
        marker_end.position(dropLatLng);

        marker_pick.icon(Content.getBitmapDescriptor(R.drawable.ic_start_point, getApplicationContext()));
        mMap.addMarker(marker_pick);

        marker_end.icon(Content.getBitmapDescriptor(R.drawable.ic_end_point, getApplicationContext()));
        mMap.addMarker(marker_end);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(pickupLatLng);
        builder.include(dropLatLng);
        // The bounds are fitted to the full display size with padding of 12% of the width.
        // Example: a width of 1080 px gives 129.6, cast to 129 px.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        double padding = width * 0.12;
        // Map padding of 50, 100, 50 and 0 px shifts the visible area, and with it the camera
        // target the pin reads, away from the screen edges.
        mMap.setPadding(50, 100, 50, 0);
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) padding));


        // Checks, whether start and end locations are captured
        if (markerPoints.size() >= 2) {
            // Getting URL to the Google Directions API
            String url = getDirectionsUrl(pickupLatLng, dropLatLng);

            // The download runs off the UI thread; its result is chained into ParserTask, which
            // draws the route.
            DownloadTask downloadTask = new DownloadTask();

            // Start downloading json data from Google Directions API
            downloadTask.execute(url);
        }


    }

    /**
     * Builds the Directions request from origin and destination as "lat,lng". Example: origin
     * 25.2, 55.3 gives "origin=25.2,55.3". The JSON output path and the API key resource are
     * appended to the host from ServiceGenerator.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        String strWaypoints = "";
        // Only entries from index 2 onward become waypoints, and the "optimize:true" prefix is
        // added once, on the first of them.
        for (int j = 2; j < markerPoints.size(); j++) {
            LatLng latLng = markerPoints.get(j);
            if (j == 2) {
                strWaypoints = "&waypoints=optimize:true|";
            }
            strWaypoints += "|" + "via:" + latLng.latitude + "," + latLng.longitude;
        }

        String sensor = "sensor=false&" + strWaypoints;
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&departure_time=now&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ServiceGenerator.host(R.string.maps_api_url) + "directions/" + output + "?" + parameters + "&key=" + getString(R.string.google_api_key);


        return url;
    }


    /**
     * A method to download json data from url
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
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

    // Fetches data from url passed
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {

            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Content.setValueOfAPICall(AddStopWithMemberActivity.this, "DirectionAPI", "Ride_" + ride_request_id);
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /**
     * A class to parse the Google Directions response in JSON format
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            // Parses on the background thread. The bounds from the response go to both adapters
            // before the routes are parsed, and any exception leaves routes null.
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);

                DirectionJSONParser parser = new DirectionJSONParser();
                mPlaceArrayAdapter.setBounds(parser.parseBounds(jObject));
                mDropPlacesArrayAdapter.setBounds(parser.parseBounds(jObject));
                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Nothing to draw when the download or parsing failed
            if (result == null) {
                return;
            }
            // Every point of every route is parsed from its "lat" and "lng" strings and added to
            // one polyline, 8 px wide in the button colour.
            ArrayList<LatLng> points = new ArrayList<LatLng>();
            PolylineOptions lineOptions = new PolylineOptions();

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(8);
                lineOptions.color(getResources().getColor(R.color.btn_color));
            }

            // Drawing the route polyline in the Google Map
            mMap.addPolyline(lineOptions);
        }
    }

    /**
     * Clears the pick up or drop off field, whichever is active
     */
    @Override
    public void ClearText() {
        // Called through the static PlaceArrayAdapter.clearText and from the geocoding callbacks;
        // it empties only the field selected by isPickUp.
        if (isPickUp)
            txtPickUpValue.setText("");
        else
            txtDropOffValue.setText("");
    }

    /**
     * All four checks run so both fields can show errors at once. An empty field gets only the
     * required message. Example: typed text "Mall" against the stored name "Mall Road" gets
     * enter_valid_location. The comparison trims and ignores case.
     */
    public boolean validationCheck() {
        boolean result = true;
        if (Content.isEmpty(txtPickUpValue.getText().toString().trim())) {
            txtPickUpValue.setError(getString(R.string.this_feild_required));
            result = false;
        }
        if (Content.isEmpty(txtDropOffValue.getText().toString().trim())) {
            txtDropOffValue.setError(getString(R.string.this_feild_required));
            result = false;
        }


        if (!Content.isEmpty(txtPickUpValue.getText().toString().trim())
                &&
                !txtPickUpValue.getText().toString().trim().equalsIgnoreCase(stopPickupLocation)) {
            txtPickUpValue.setError(getString(R.string.enter_valid_location));
            result = false;
        }
        if (!Content.isEmpty(txtDropOffValue.getText().toString().trim())
                &&
                !txtDropOffValue.getText().toString().trim().equalsIgnoreCase(stopDropOffLocation)) {
            txtDropOffValue.setError(getString(R.string.enter_valid_location));
            result = false;
        }

        return result;
    }

    /**
     * Last resolved address for each stop; "" when unresolved. validationCheck compares the field
     * text against these.
     */
    String stopPickupLocation = "";
    String stopDropOffLocation = "";

    /**
     * Sends the ride id, both stop names, and the coordinates turned into strings (for example
     * 25.2 + "" gives "25.2"), plus the user's language id. Status true shows the server message
     * with an OK action; false shows the message briefly; a parse failure shows a generic retry
     * message.
     */
    public void addStopLocation() {
        ServiceGenerator apiService = new ServiceGenerator(AddStopWithMemberActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                Loger.LogError("onResponse--AddstopWith Member", "@@");
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {

                        showSnackbar(jsonObject.getString("message"));

                    } else {
                        Content.showSnackbar(getApplicationContext(), linearMain, jsonObject.getString("message"));

                    }

                } catch (Exception e) {
                    Loger.LogError("GET ERROR IN CATCH", e.toString() + "");
                    Content.showSnackbar(getApplicationContext(), linearMain, getString(R.string.sorry_plz_try_again));

                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).add_stop_with_member(ride_request_id, stopPickupLocation, stopPickupLat + "",
                stopPickupLong + "", stopDropOffLocation, stopDropoffLat + "", stopDropoffLong + "",
                Content.getUserLangId(getApplicationContext())
        ), false);
    }


    /**
     * An indefinite snackbar stays until OK is tapped; OK dismisses it and calls onBackPressed,
     * which returns RESULT_OK and closes the screen.
     */
    public void showSnackbar(String message) {
        snackbar = Snackbar.make(linearMain, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        onBackPressed();
                    }
                });
        snackbar.show();
    }

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 m
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 min

    protected LocationManager locationManager;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

}
