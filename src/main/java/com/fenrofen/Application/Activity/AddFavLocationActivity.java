/*
 * Lets the user label a place and save it as a favourite location on the server, choosing the
 * place either from address autocomplete or by moving the map. onResume runs the connection and
 * permission checks, which start a location tracker and load the map asynchronously. When the map
 * is ready, the device position is reverse-geocoded into the address field. From then on, camera
 * moves and autocomplete picks each overwrite the shared coordinate strings. The Add button
 * validates the label, address and those coordinates, then posts them and closes the screen when
 * the server reports success.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.PlaceArrayAdapter;
import com.fenrofen.Application.Interface.ChangeScreen;
import com.fenrofen.Application.Interface.ClearText;
import com.fenrofen.Application.Interface.FindAddressOrLatLng;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.ConnectionDetector;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.GpsTracker;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.AutoCompleteTextView.AutoCompleteTextView_Regular;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as the listener for the map, the location manager, the GPS tracker's screen-change hook and
 * the autocomplete adapter's clear-text hook, so all of these call back into this one instance.
 */
public class AddFavLocationActivity extends CommonActivity implements OnMapReadyCallback, ChangeScreen, LocationListener, ClearText {

    private static final String LOG_TAG = "SetAvailability";

    public static GoogleApiClient mGoogleApiClient;
    ImageView imgBackLeft, imgBackRight;
    TextView txtTitle;

    LatLngBounds latLngBounds;
    RelativeLayout relativeMain;
    LinearLayout linearAddButton;
    EditText edtLabel;
    AutoCompleteTextView_Regular autoTxtLocation;
    Button btnAdd, btnCancel;

    /**
     * Holds the result of canGetLocation() from the most recently created GpsTracker; only
     * checkConnection reads it.
     */
    boolean sts = false;
    /**
     * Coordinates are kept as strings, and an empty string means no position has been resolved
     * yet, which validationChack refuses.
     */
    String location_lat = "", location_long = "", user_id, locationText, location_title;

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Location mLastLocation;

    private PlaceArrayAdapter mPlaceArrayAdapter;

    boolean isLoad = false;
    ArrayList<LatLng> markerPoints;



    GoogleMap mGoogleMap;
    SupportMapFragment mapFragment;
    Marker mCurrLocationMarker;
    GpsTracker gps;


    /**
     * A value of 0.0 stands for an unknown position; a fix that arrives before the map is ready is
     * parked here so onMapReady can place it later.
     */
    double currentLatitude = 0.0, currentLongitude = 0.0;


    LocationManager locationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_fav_location);
        MaasRide.setContext(this);

        init();

        gps.changeScreen=this;

        // Arabic reverses the layout for right-to-left reading; both branches leave the add/cancel
        // row visible.
        if(Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
        {
            arabicView();
            linearAddButton.setVisibility(View.VISIBLE);
        }
        else
        {
            linearAddButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and sets up the back and cancel buttons, which both end the screen. It
     * builds the autocomplete search bias from the stored city corners and wires Add to
     * addFavLocation.
     */
    public void init()
    {
        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);

        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.add_fav_location));

        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        linearAddButton = findViewById(R.id.linear_add_options);

        edtLabel = findViewById(R.id.edt_label);
        autoTxtLocation = findViewById(R.id.auto_txt_location);

        relativeMain = findViewById(R.id.main);

        // ADD GOOGLE PLACE SERVICE

        if (!Content.getString(getApplicationContext(), Content.CITY_START_LAT).equalsIgnoreCase("-1")
                && !Content.getString(getApplicationContext(), Content.CITY_START_LNG).equalsIgnoreCase("-1")
                && !Content.getString(getApplicationContext(), Content.CITY_END_LAT).equalsIgnoreCase("-1")
                && !Content.getString(getApplicationContext(), Content.CITY_END_LNG).equalsIgnoreCase("-1")) {

            // This runs only when none of the four stored corners is "-1". The start and end
            // points become opposite corners, and include() grows the box to cover both, so their
            // order does not matter. A stored value that is not numeric makes Double.valueOf
            // throw.
            LatLng canada = new LatLng(Double.valueOf(Content.getString(getApplicationContext(), Content.CITY_START_LAT)), Double.valueOf(Content.getString(getApplicationContext(), Content.CITY_START_LNG)));
            LatLng finland = new LatLng(Double.valueOf(Content.getString(getApplicationContext(), Content.CITY_END_LAT)), Double.valueOf(Content.getString(getApplicationContext(), Content.CITY_END_LNG)));
            latLngBounds = LatLngBounds.builder().include(canada).include(finland).build();

        } else {
            // A null bounds value is handed to the adapter when any stored corner is unset.
            latLngBounds = null;
        }
        // This is the number of characters typed before suggestions appear; parseInt throws if the
        // stored value is not an integer.
        int threshold = Integer.parseInt(Content.getString(AddFavLocationActivity.this, Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        autoTxtLocation.setThreshold(threshold);

        // This is a static hook shared by all instances; onDestroy releases it only while it still
        // points to this activity.
        PlaceArrayAdapter.clearText = this;

        mPlaceArrayAdapter = new PlaceArrayAdapter(AddFavLocationActivity.this, android.R.layout.simple_list_item_1, latLngBounds, null, relativeMain, "Default");
        autoTxtLocation.setAdapter(mPlaceArrayAdapter);
        autoTxtLocation.setOnItemClickListener(mAutocompleteClickListener);
        btnAdd = findViewById(R.id.btn_add);
        btnCancel = findViewById(R.id.btn_cancel);


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addFavLocation();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }


    /**
     * Only the first two children of the button row are put back, in swapped order. The row must
     * therefore have at least two children, or views[1] is out of bounds.
     */
    public void arabicView()
    {
        int count = linearAddButton.getChildCount();
        View[] views = new View[count];
        for (int i = 0; i < count; i++)
        {
            views[i] = linearAddButton.getChildAt(i);
        }
        linearAddButton.removeAllViews();
        linearAddButton.addView(views[1]);
        linearAddButton.addView(views[0]);

        edtLabel.setGravity(Gravity.RIGHT);

        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);

        txtTitle.setGravity(Gravity.RIGHT);

        autoTxtLocation.setGravity(Gravity.RIGHT);
    }

    /**
     * Prefers the tracker's live fix, then the position parked in
     * currentLatitude/currentLongitude. An exact 0.0 is treated as no fix, and if both sources are
     * unknown nothing is placed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {


            // The map is stored before any placement because addCurrentLocationOnMap returns early
            // while mGoogleMap is null.
            this.mGoogleMap = googleMap;

            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getApplicationContext(), R.raw.style_json_silver));

            // GPS CHECKING

            if(gps.getLatitude() != 0.0 && gps.getLongitude() != 0.0)
            {
                LatLng latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
                addCurrentLocationOnMap(latLng);
            }
            else if (currentLatitude != 0.0 && currentLongitude != 0.0)
            {
                addCurrentLocationOnMap(new LatLng(currentLatitude, currentLongitude));
            }

        } catch (Resources.NotFoundException e) {
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant re-runs the whole connection check so the tracker and map start. An empty or
        // denied result shows the deny dialog, which also sets flag.
        switch (requestCode) {
            // Check if the only required permission has been granted
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                        checkConnection();
                    }
                } else {
                    showDenyDialog();
                }
                return;
            }
        }
    }

    public boolean flag;

    @Override
    protected void onResume() {
        super.onResume();

        MaasRide.setContext(this);

        // flag is set once the deny dialog has been shown. From then on onResume no longer re-runs
        // the connection and permission check, so the dialog does not reappear on every resume of
        // this screen.
        if(!flag)
            checkConnection();

        // A pending notification object makes this screen close itself on every resume.
        if(Content.LATEST_NOTIFY_OBJECT != null)
        {
            finish();
        }
    }


    /**
     * Retry dismisses the dialog and repeats the connection check. The other option loads the map
     * without asking for a location, and onMapReady then uses whatever coordinates are already
     * cached.
     */
    private void showDenyDialog() {


        flag = true;

        final AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // inflating a layout file
        View dialogView = getLayoutInflater().inflate(R.layout.popup_locationdenied, null);
        builder.setView(dialogView);

        alertDialog = builder.create();



        TextView retryText = dialogView.findViewById(R.id.txtRetry);
        TextView imsureText = dialogView.findViewById(R.id.txtImsure);


        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                checkConnection();
            }
        });

        imsureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ChangeScreen();
            }
        });

        alertDialog.show();
    }

    @SuppressLint("MissingPermission")
    private void checkConnection() {
        if (ConnectionDetector.isConnectedToInternet(this)) {

            if (gps != null) {
                gps.stopUsingGPS();
            }
            gps = new GpsTracker(this,"addfavlocation");

            sts = gps.canGetLocation();

            // The permission is requested only on API 23 and above, and only when both fine and
            // coarse location are missing. Holding coarse alone counts as permitted here.
            if (Build.VERSION.SDK_INT >= 23
                    && ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                // The answer arrives in onRequestPermissionsResult under request code 99.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                if (sts) {

                    currentLatitude = gps.getLatitude();
                    currentLongitude = gps.getLongitude();

                    // mGoogleMap is assigned only in onMapReady. Callbacks that use it, like the
                    // autocomplete pick, assume the map has already loaded.
                    mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    mapFragment.getMapAsync(this);

                    // The listener object has to exist before the asynchronous onMapReady path
                    // calls addCurrentLocationOnMap, which attaches it to the map. Otherwise a
                    // null listener would be attached.
                    configureCameraIdle();

                    // When the tracker has no fix (both 0), network-provider updates are
                    // requested, and each update tries to place the position again.
                    if (currentLatitude == 0 && currentLongitude == 0) {
                        getLocation();
                    }
                } else {
                    gps.showSettingsAlert();
                }
            }

        } else {
            // The snackbar stays until tapped, and tapping it repeats the check. It is kept in a
            // field so the click handler can dismiss it.
            snackbar = Snackbar.make(relativeMain, getString(R.string.plz_enable_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                            checkConnection();
                        }
                    });

            snackbar.show();
        }
    }

    Snackbar snackbar;

    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clearing isSet makes the next camera-idle event skip its reverse geocoding, so the
            // moveCamera below cannot overwrite the picked description and its coordinates with a
            // geocoded address.
            isSet = false;

            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);

            Log.i(LOG_TAG, "Selected: " + item.description);

            String description = String.valueOf(item.description);

            location_lat = "";
            location_long = "";

            // The chosen suggestion's description is geocoded to coordinates. Lat/long are cleared
            // here and stored only when this callback succeeds, so Add is refused until then.
            Content.getLatLngOfLocation("Default", AddFavLocationActivity.this, description, new FindAddressOrLatLng() {
                @Override
                public void getLatLngOfLocation(LatLngBounds bounds, LatLng latLng) {
                    // The bounds returned for the chosen place become the adapter's new search
                    // bias for later suggestions.
                    mPlaceArrayAdapter.setBounds(bounds);

                    double latitude = latLng.latitude;
                    double longitude = latLng.longitude;

                    location_lat = String.valueOf(latitude);
                    location_long = String.valueOf(longitude);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent, getApplicationContext()));
                    markerOptions.title("Current Position");
                    // clear() removes every earlier marker, including the current-location marker,
                    // so only the picked place stays pinned.
                    mGoogleMap.clear();
                    mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                }

                @Override
                public void getStringAddress(String address) {

                }

                @Override
                public void getBoundsOfAddress(LatLngBounds bounds) {

                }

                @Override
                public void clearText() {
                    // The geocoding helper can ask for the address field to be emptied through
                    // this callback.
                    ClearText();
                }
            });

        }

    };

    // ADD FAV LOCATION

    public void addFavLocation()
    {
        // Text is trimmed before validation, so input made only of spaces counts as empty. The
        // coordinates sent are whatever the last map, GPS or autocomplete callback stored.
        user_id = Content.getString(this, Content.USER_ID);
        location_title = edtLabel.getText().toString().trim();
        locationText = autoTxtLocation.getText().toString().trim();

        Loger.LogError("USERID==>", "@@" + user_id);
        Loger.LogError("LOCATION TITLE===>", "@@" + location_title);
        Loger.LogError("LOCATION TXT===>", "@@" + locationText);
        Loger.LogError("LAT===>", "@@" + location_lat);
        Loger.LogError("LONG===>", "@@" + location_long);

        if (validationChack())
        {
            new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject responseObject = new JSONObject(response.body().toString());

                        Loger.LogError("onResponse--addSOSUser", "@@" + responseObject);

                        // A missing or false status shows the server's message and keeps the
                        // screen open so the user can retry.
                        if (responseObject.optBoolean("status")) {

                            // getJSONObject throws when "data" is absent. A successful status
                            // without a data object therefore lands in the catch and shows the
                            // retry message instead of closing.
                            responseObject.getJSONObject("data");

                            finish();

                        } else {
                            Content.showSnackbar(getApplicationContext(), relativeMain, responseObject.getString("message"));
                        }
                    } catch (Exception ae) {

                        // This catch also covers a null response body and a non-JSON body, which
                        // both end in the generic retry snackbar.
                        Loger.LogError("ABC ERROR", "" + ae.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        ae.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(this).add_favorite_location(user_id, location_title, locationText, location_lat, location_long,
                    Content.getUserLangId(getApplicationContext())), false);

        }
    }


    /**
     * Both fields are checked, not stopping at the first failure, so every empty field shows its
     * error at once. Empty coordinates also fail, marking the address field.
     */
    public boolean validationChack()
    {
        boolean flag = true;

        if (Content.isEmpty(location_title))
        {
            edtLabel.setError(getString(R.string.this_feild_required));
            flag = false;
        }

        if (Content.isEmpty(locationText))
        {
            autoTxtLocation.setError(getString(R.string.this_feild_required));
            flag = false;
        }

        // Typing over the address without picking a suggestion does not clear the coordinates. A
        // position stored earlier by GPS or a camera move still passes this check.
        if (Content.isEmpty(location_lat) || Content.isEmpty(location_long))
        {
            autoTxtLocation.setError(getString(R.string.this_feild_required));
            flag = false;
        }

        return flag;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Invoked through the tracker's changeScreen hook and from the deny dialog. It only loads the
     * map; it does not start any location request.
     */
    @Override
    public void ChangeScreen() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);
    }


    /**
     * Uses the network provider with updates at most every 400 ms and 1 m. If permission is
     * missing, the SecurityException is printed and no updates arrive. Updates run until an
     * address is found or the activity is destroyed.
     */
    public void getLocation() {
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);

            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    400,
                    1, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Every fix goes through the same placement path. Before the map is ready, that path only
        // caches the coordinates.
        LatLng userCurrLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        addCurrentLocationOnMap(userCurrLatLng);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * If the map is not ready, the coordinates are only cached for onMapReady. Otherwise the
     * camera-idle listener is attached, and the position is reverse-geocoded. Marker, camera,
     * address text and stored coordinates are set only when an address comes back. A null address
     * leaves location updates running, so the next fix tries again.
     */
    public void addCurrentLocationOnMap(final LatLng location)
    {
        if (mGoogleMap == null) {
            currentLatitude = location.latitude;
            currentLongitude = location.longitude;
            return;
        }

        // The listener is attached here rather than in onMapReady, so address tracking on camera
        // moves begins only after the first placement.
        mGoogleMap.setOnCameraIdleListener(onCameraIdleListener);

        try {
            currentLatitude = location.latitude;
            currentLongitude = location.longitude;

            Content.getAddressLocation("Default", this, location, new FindAddressOrLatLng() {

                @Override
                public void getBoundsOfAddress(LatLngBounds bounds) {
                    mPlaceArrayAdapter.setBounds(bounds);
                }

                @Override
                public void getStringAddress(String address) {
                    if (address != null)
                    {
                        // The coordinates of this callback's own location are stored, so they
                        // match the marker and address shown.
                        location_lat = String.valueOf(location.latitude);
                        location_long = String.valueOf(location.longitude);

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(location);
                        markerOptions.title("Current Position");
                        markerOptions.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent, getApplicationContext()));

                        // Place current location marker
                        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);

                        // move map camera
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 11));

                        autoTxtLocation.setText(address);

                        // Stop location updates once an address has been found
                        if (locationManager != null) {
                            // Updates are removed only after a successful lookup; a failed lookup
                            // keeps them coming.
                            locationManager.removeUpdates(AddFavLocationActivity.this);
                        }
                        if (gps != null) {
                           gps.stopUsingGPS();
                        }
                    }
                }

                @Override
                public void getLatLngOfLocation(LatLngBounds bounds, LatLng latLng) {

                }

                @Override
                public void clearText() {
                    ClearText();
                }
            });

        } catch (Exception e)
        {

        }
    }

    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    /**
     * isSet starts true and is false only for the single camera-idle event that follows an
     * autocomplete pick.
     */
    Boolean isSet = true;

    /**
     * Each time the camera stops, the position under the map centre is reverse-geocoded. While
     * isSet is true, the address text and coordinates are replaced with that position's. When
     * isSet is false, that one event is used up by resetting it to true without touching the
     * field. The keyboard is hidden whenever an address is found.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The camera target is the centre of the visible map, so panning selects whatever
                // lies under the centre.
                final LatLng latLng = mGoogleMap.getCameraPosition().target;

                Content.getAddressLocation("Default", AddFavLocationActivity.this, latLng, new FindAddressOrLatLng() {

                    @Override
                    public void getBoundsOfAddress(LatLngBounds bounds) {

                    }

                    @Override
                    public void getStringAddress(String address) {
                        if (address != null)
                        {
                            if (isSet) {
                                autoTxtLocation.setText(address);

                                location_lat = String.valueOf(latLng.latitude);
                                location_long = String.valueOf(latLng.longitude);

                            } else {
                                isSet = true;
                            }
                            HideSoftInput.hideKeyboard(AddFavLocationActivity.this);
                        }
                    }

                    @Override
                    public void getLatLngOfLocation(LatLngBounds bounds, LatLng latLng) {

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
     * Reached both from the adapter's static hook and from the clearText callbacks of the
     * geocoding helpers.
     */
    @Override
    public void ClearText() {
        autoTxtLocation.setText("");
    }

    /**
     * Stops both location sources so no callbacks reach this destroyed screen. The shared static
     * hook is reset only if no newer instance has taken it over.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (gps != null) {
            gps.stopUsingGPS();
        }
        if (PlaceArrayAdapter.clearText == this) {
            PlaceArrayAdapter.clearText = null;
        }
        super.onDestroy();
    }


}
