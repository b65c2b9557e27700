/*
 * Lets the rider pick a new drop-off point for an existing ride request, then sends it to the
 * server and hands it back to the calling screen. onCreate registers a broadcast receiver and
 * calls init, which reads the ride details from the launching intent, sets up place autocomplete
 * and wires the buttons. onResume runs checkConnection, which checks the network and location
 * permission, asks for the map asynchronously, builds the camera-idle listener and fetches the
 * user's favourite locations. The drop-off coordinates are kept as strings and can be overwritten
 * from three places: the address under the map centre when the camera stops, a favourite picked
 * from the popup, or an autocomplete suggestion. The isSet field keeps the map centre from
 * overwriting a pick. changeDropPoint posts the current text and coordinates and returns them
 * through setResult.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Adapter.AdapterFavList;
import com.fenrofen.Application.Adapter.PlaceArrayAdapter;
import com.fenrofen.Application.Interface.ChangeScreen;
import com.fenrofen.Application.Interface.ClearText;
import com.fenrofen.Application.Interface.FindAddressOrLatLng;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.FavLocationModel;
import com.fenrofen.R;
import com.fenrofen.Services.ConnectionDetector;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.GpsTracker;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;
import com.fenrofen.View.AutoCompleteTextView.AutoCompleteTextView_Regular;
import com.fenrofen.View.RecyclerView.RecyclerItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * OnMapReadyCallback delivers the map to onMapReady, ChangeScreen lets other code ask for the map
 * again, and ClearText lets the autocomplete adapter and the geocoding callbacks empty the search
 * box.
 */
public class ChangeDropOffPointActivity extends CommonActivity implements OnMapReadyCallback, ChangeScreen, ClearText
{
    SupportMapFragment mapFragment;
    BroadcastReceiver generalBroadcast;
    /**
     * Stays null until configureCameraIdle runs; onMapReady and the clear button attach whatever
     * value it holds at that moment.
     */
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    AutoCompleteTextView_Regular autoTxtLocation;
    TextView txtBtnChange, txtBtnCancel, txtTitle;
    ImageView imgBackLeft,imgPin, imgBtnClose, imgClearDropOff, imgPopupClose;
    EditText edtCnfmPass, edtNewPass, edtOldPass;
    Snackbar snackbar;
    RelativeLayout relativeMain;
    GpsTracker gps;
    String user_id = "", dropoff_location, pickup_location;
    /**
     * init replaces these defaults with the intent extras. They stay strings because they are
     * posted to the server as strings, and they are parsed with Double.valueOf only when a marker
     * is drawn.
     */
    String drop_location_lat = "0.0", drop_location_long = "0.0";
    public static GoogleApiClient mGoogleApiClient;
    double currentLatitude = 0.0, currentLongitude = 0.0;
    LocationManager locationManager;
    GoogleMap mMap;
    /**
     * When true, the next reverse-geocoded camera position overwrites the text and coordinates. A
     * favourite or autocomplete pick sets it false so that the camera move caused by addMarker is
     * skipped once, and the skip sets it back to true.
     */
    Boolean isSet = true;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Marker mCurrLocationMarker;
    View viewToCallFavDropOffWindow;
    RecyclerView recyclerView;
    AdapterFavList adapter;
    String LOG_TAG = "ChangeDropOffPoint";
    /**
     * Holds the most recently created instance; onDestroy clears it only if it still points to
     * that instance.
     */
    public static AppCompatActivity activity;
    /**
     * Static, but reset when a new instance of this activity is created.
     */
    public static boolean flag;
    /**
     * Replaced by a new list on each fetch, so an adapter keeps the list it was built with.
     */
    ArrayList<FavLocationModel> favList = new ArrayList<>();
    PopupWindow popup;
    /**
     * Also used as the "Ride_" tag passed to every geocoding call on this screen.
     */
    String ride_request_id = "";
    /**
     * Filled by the pickup-location lookup in init. The autocomplete adapter receives whatever
     * value this holds when it is constructed.
     */
    LatLngBounds latLngBounds = null;
    private PlaceArrayAdapter mPlaceArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An Arabic user language selects the right-to-left layout and applies the Arabic locale.
        // Every other language uses the default layout.
        if(Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
        {
            setContentView(R.layout.activity_change_dropoff_point_ar);
            Content.setAppLang(this, "ar");
        }
        else
        {
            setContentView(R.layout.activity_change_drop_off_point);
        }
        MaasRide.setContext(this);
        generalBroadcast = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {
                    // Only a valid JSON payload closes the screen
                    final JSONObject mainJSONOBJECT = new JSONObject(intent.getStringExtra("jsonObject"));
                    // Any broadcast with the general action and a JSON-parsable "jsonObject" extra
                    // closes the screen. A missing or malformed extra throws, and the catch
                    // ignores it.
                    finish();
                }
                catch (Exception e)
                {
                }
            }
        };

        // Registered here and unregistered in onDestroy, so it is active for the whole life of the
        // activity.
        IntentFilter intentFilter = new IntentFilter("com.fenrofen.general");
        registerReceiver(generalBroadcast, intentFilter);

        // flag is static, so it is reset for each new instance. This makes the first onResume of
        // this instance run checkConnection.
        flag = false;
        init();
    }

    public void init()
    {
        activity = this;
        // A missing extra gives null. The coordinate extras must be numeric strings because
        // onMapReady parses them with Double.valueOf.
        dropoff_location = getIntent().getStringExtra("dropoff_location");
        drop_location_lat = getIntent().getStringExtra("dropoff_lat");
        drop_location_long = getIntent().getStringExtra("dropoff_long");
        pickup_location = getIntent().getStringExtra("pickup_location");
        ride_request_id = getIntent().getStringExtra("ride_request_id");
        // Geocodes the pickup address. The bounds it returns are stored in latLngBounds to bias
        // autocomplete suggestions towards the pickup area.
        Content.getLatLngOfLocation("Ride_" + ride_request_id, getApplicationContext(), pickup_location, new FindAddressOrLatLng()
        {
            @Override
            public void getStringAddress(String locationAddress)
            {
            }

            @Override
            public void getLatLngOfLocation(LatLngBounds latlong, LatLng latlong2)
            {
                latLngBounds = latlong;
            }

            @Override
            public void clearText()
            {

            }

            @Override
            public void getBoundsOfAddress(LatLngBounds bounds)
            {

            }
        });
        imgBackLeft = findViewById(R.id.img_back);
        relativeMain = findViewById(R.id.main);

        txtBtnCancel = findViewById(R.id.btn_cancel);
        txtBtnChange = findViewById(R.id.btn_change);
        imgClearDropOff = findViewById(R.id.img_close_drop_off);
        viewToCallFavDropOffWindow = findViewById(R.id.view_call_drop_off_window);

        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtBtnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDropPoint();
            }
        });
        txtBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        autoTxtLocation = findViewById(R.id.auto_txt_location);
        PlaceArrayAdapter.clearText = this;
        // The stored threshold must be an integer string, otherwise parseInt throws. It sets how
        // many characters must be typed before suggestions appear.
        int current = Integer.parseInt(Content.getString(getApplicationContext(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        autoTxtLocation.setThreshold(current);
        AutocompleteFilter typeFilter;
        // A stored country code of "-1" means suggestions are not limited to one country. Any
        // other value is upper-cased and used as the country restriction.
        if (Content.getString(this, Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1"))
        {
            typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(0)
                    .build();
        }
        else
        {
            typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(0)
                    .setCountry(Content.getString(this, Content.STR_COUNTRY_CODE).toUpperCase())
                    .build();
        }
        mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                latLngBounds , typeFilter, relativeMain, "Ride_" + ride_request_id);
        autoTxtLocation.setAdapter(mPlaceArrayAdapter);
        // Choosing a suggestion is handled by mAutocompleteClickListener, which geocodes it and
        // moves the pin.
        autoTxtLocation.setOnItemClickListener(mAutocompleteClickListener);
        autoTxtLocation.setText(dropoff_location);

        imgClearDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the box is already empty. Otherwise it clears the text and
                // reattaches the camera-idle listener so that dragging the map fills the box
                // again. If favourites are loaded and the popup exists, it then toggles the popup.
                if (autoTxtLocation.getText().toString().length() > 0)
                {
                    autoTxtLocation.setText("");
                    if (mMap != null)
                    {
                        // If configureCameraIdle has not run yet, this attaches null, so camera
                        // moves stop updating the address.
                        mMap.setOnCameraIdleListener(onCameraIdleListener);
                    }
                    autoTxtLocation.setCursorVisible(true);
                    if(favList.size() > 0 && popup != null) {
                        if (popup.isShowing())
                        {
                            popup.dismiss();
                        }
                        else
                        {
                            popup.showAsDropDown(viewToCallFavDropOffWindow);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.style_json_silver));
        mMap.setOnCameraIdleListener(onCameraIdleListener);

        // From API 23 on, location needs a runtime grant. Without it the marker is not drawn here;
        // the request uses code 99, which onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
            {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                // The first pin shows the current drop-off point passed in by the caller.
                addMarker(new LatLng(Double.valueOf(drop_location_lat), Double.valueOf(drop_location_long)));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
        } else {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            addMarker(new LatLng(Double.valueOf(drop_location_lat), Double.valueOf(drop_location_long)));
        }
        // The popup exists only once the map is ready. Before that, the clear button and the
        // favourites fetch skip all popup work.
        initPopUp();
    }
    public void addMarker(LatLng latLng)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent,getApplicationContext()));
        // Clearing the map first keeps only one pin. The zoom level of 11 is applied to every pin
        // placed.
        mMap.clear();
        mCurrLocationMarker = mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,11));
    }
    private void checkConnection()
    {
        if (ConnectionDetector.isConnectedToInternet(this))
        {
            gps = new GpsTracker(this, "changedroppoint");
            // A permission request is made only when both fine and coarse location are denied. If
            // coarse alone is granted, the map is loaded and onMapReady then checks fine location
            // again.
            if (Build.VERSION.SDK_INT >= 23 &&
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
            else
            {
                // getMapAsync answers in onMapReady. configureCameraIdle builds the listener that
                // onMapReady and the clear button attach.
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
                configureCameraIdle();
            }
            // Favourites are fetched whenever the device is online, even while a permission
            // request is pending.
            getFavLocationList();
        }
        else
        {
            // The snackbar stays until OK is tapped. OK calls checkConnection again, so the user
            // is asked again until a connection is found.
            snackbar = Snackbar.make(relativeMain, getString(R.string.plz_enable_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            snackbar.dismiss();
                            checkConnection();
                        }
                    });
            snackbar.show();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        MaasRide.setContext(this);
        // showDenyDialog sets flag to true. Without that, each resume after a refused permission
        // dialog would call checkConnection and request the permission again.
        if (flag == false)
        {
            checkConnection();
        }
        // A pending notification object closes this screen when it comes back to the front.
        if(Content.LATEST_NOTIFY_OBJECT != null)
        {
            finish();
        }
    }


    private void showDenyDialog()
    {
        // Stops onResume from asking for permission again. Only the Retry button, or a new
        // instance, runs checkConnection again.
        flag = true;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.popup_locationdenied, null);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        final TextView txtRetry = (TextView) dialogView.findViewById(R.id.txtRetry);
        final TextView txtImsure = (TextView) dialogView.findViewById(R.id.txtImsure);

        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                checkConnection();
            }
        });

        txtImsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            case 99:
            {
                // An empty result array means the request was cancelled; it shows the deny dialog
                // just like a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The permission is checked again before checkConnection loads the map.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        checkConnection();
                    }
                }
                else
                {
                    showDenyDialog();
                }
            }
        }
    }
    @Override
    public void ChangeScreen()
    {
        // Asks for the map again, so onMapReady runs once more. That redraws the intent's drop-off
        // pin and rebuilds the favourites popup.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The target is the point at the centre of the screen, under the fixed pin image,
                // after the user stops moving the map.
                final LatLng latLng = mMap.getCameraPosition().target;
                Content.getAddressLocation("Ride_" + ride_request_id, ChangeDropOffPointActivity.this, latLng, new FindAddressOrLatLng() {
                    @Override
                    public void getStringAddress(String locationAddress) {
                        // After a favourite or autocomplete pick, the first idle only resets
                        // isSet. This keeps the picked label and its exact coordinates from being
                        // replaced by the reverse-geocoded centre.
                        if(isSet==true)
                        {
                            autoTxtLocation.setText(locationAddress);
                            drop_location_lat = String.valueOf(latLng.latitude);
                            drop_location_long = String.valueOf(latLng.longitude);
                        }
                        else
                        {
                            isSet = true;
                        }
                        // The keyboard is hidden in both branches, so it closes whenever the map
                        // settles.
                        HideSoftInput.hideKeyboard(ChangeDropOffPointActivity.this);
                    }

                    @Override
                    public void getLatLngOfLocation(LatLngBounds latlong, LatLng latlong2) {

                    }

                    @Override
                    public void clearText() {
                        // A geocoding failure reported through clearText empties the search box.
                        ChangeDropOffPointActivity.this.ClearText();
                    }

                    @Override
                    public void getBoundsOfAddress(LatLngBounds bounds) {

                    }
                });
            }
        };

    }
    public void initPopUp()
    {
        final View customView;
        if(Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar"))
        {
            customView = getLayoutInflater().inflate(R.layout.pop_up_choose_from_fav_ar, null);
        }
        else
        {
            customView = getLayoutInflater().inflate(R.layout.pop_up_choose_from_fav, null);
        }
        // The final true makes the popup focusable, so it takes input while it is shown.
        popup = new PopupWindow(customView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        customView.setPadding(20,0,20,20);
        recyclerView = customView.findViewById(R.id.recyclerview);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        // If favourites arrived before the map was ready, the adapter already exists and is
        // attached here. Otherwise getFavLocationList attaches it later.
        if (adapter != null)
        {
            recyclerView.setAdapter(adapter);
        }
        imgPopupClose = customView.findViewById(R.id.img_cancel_popup);
        popup.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // The view is measured so that getFavLocationList can compare its height against the
        // screen-height limit.
        customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(customView);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the favourite's saved label and coordinates. isSet is cleared because
                // addMarker moves the camera, and the idle event that follows would otherwise
                // overwrite them.
                autoTxtLocation.setText(favList.get(position).getLocation());
                drop_location_lat = favList.get(position).getLocation_lat();
                drop_location_long = favList.get(position).getLocation_long();
                isSet = false;

                if (popup.isShowing())
                {
                    popup.dismiss();
                }

                // Double.valueOf requires the favourite's stored coordinates to be numeric
                // strings.
                addMarker(new LatLng(Double.valueOf(favList.get(position).getLocation_lat()), Double.valueOf(favList.get(position).getLocation_long())));
            }
        }));

        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.dismiss();
                // Closing the popup shows the keyboard again so the user can keep typing an
                // address.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(autoTxtLocation, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
    public void getFavLocationList() {
        // Starting from a new list keeps entries from a previous fetch out of the result.
        favList = new ArrayList<>();
        new ServiceGeneratorWithoutDialog(this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response)
            {
                try
                {
                    JSONObject json = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getLocation", "@@" + json);
                    // optBoolean gives false when "status" is missing, so such a reply is handled
                    // like a failure.
                    Boolean status = json.optBoolean("status");
                    if (status == true) {
                        JSONObject jsonchild;
                        JSONArray resultArr = json.getJSONArray("data");
                        // Each entry needs all six keys. A missing key throws, and the catch below
                        // resets the list.
                        for (int j = 0; j < resultArr.length(); j++)
                        {
                            jsonchild = resultArr.getJSONObject(j);
                            String location_id = jsonchild.getString("location_id");
                            String user_id = jsonchild.getString("user_id");
                            String location_title = jsonchild.getString("location_title");
                            String location = jsonchild.getString("location");
                            String location_lat = jsonchild.getString("location_lat");
                            String location_long = jsonchild.getString("location_long");
                            favList.add(new FavLocationModel(location_id, user_id, location_title, location, location_lat, location_long));
                        }
                        // The popup and its RecyclerView are built in initPopUp from onMapReady.
                        // The adapter is attached here, or in initPopUp if the popup is not built yet.
                        adapter = new AdapterFavList(getApplicationContext(), favList);
                        if (recyclerView != null)
                        {
                            recyclerView.setAdapter(adapter);
                        }
                    }
                    else
                    {
                        favList = new ArrayList<>();
                    }
                    // The popup is resized even when the fetch failed, so its height matches its
                    // current content.
                    if (popup != null)
                    {
                        popup.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
                        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        // 400 is used if the display cannot be read.
                        int screenHeight = 400;
                        try {
                            Display d = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                            screenHeight = d.getHeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The cap is three eighths of the screen height. On a 1920-pixel screen it
                        // is 1920 * 3 / 8 = 720, so content measuring 900 is limited to 720, while
                        // content measuring 500 keeps wrap_content.
                        int quarter = ((screenHeight * 3) / 8);
                        if (popup.getContentView().getMeasuredHeight() > quarter) {
                            popup.setHeight(quarter);
                        }
                    }
                }
                catch (Exception e)
                {
                    Loger.LogError("GET FAV LIST ERROR IN CATCH", "" + e.toString());
                    favList = new ArrayList<>();
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_list_favorite_location(
                Content.getString(getApplicationContext(), Content.USER_ID),Content.getUserLangId(getApplicationContext())), false);
    }
    public void changeDropPoint()
    {
        // The text is the box content, trimmed. The coordinates are whichever source last set
        // them: the camera centre, a favourite or a suggestion.
        dropoff_location = autoTxtLocation.getText().toString().trim();
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response)
            {
                Loger.LogError("onResponse--changeDropLocation", "@@");
                try
                {
                    JSONObject json = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--changeDropLocation", "@@" + json);
                    boolean status = json.getBoolean("status");
                    if (status == true)
                    {
                        // The result extras use the keys "drop_location_lat" and
                        // "drop_location_long", which are not the "dropoff_lat" and "dropoff_long"
                        // keys that init reads, so the caller must read these names.
                        Intent in = getIntent();
                        in.putExtra("dropoff_location", dropoff_location);
                        in.putExtra("drop_location_lat", drop_location_lat);
                        in.putExtra("drop_location_long", drop_location_long);
                        setResult(RESULT_OK, in);
                        finish();
                    }
                    else
                    {
                        // If the server refuses the change, its message is shown and the screen
                        // stays open so the user can change the point and try again.
                        Content.showSnackbar(getApplicationContext(), relativeMain, json.getString("message"));
                    }
                }
                catch (Exception e)
                {
                    Loger.LogError("GET ERROR IN CATCH", "" + e.toString());
                    // Any missing body or missing field ends here with a generic retry message.
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).change_drop_off_location(ride_request_id, pickup_location, dropoff_location, drop_location_lat, drop_location_long,Content.getUserLangId(getApplicationContext())), false);
    }


    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Cleared before the lookup because the addMarker call in the callback moves the
            // camera. The camera-idle handler then skips that move and keeps the suggestion's
            // text.
            isSet=false;
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            final String s = String.valueOf(item.description);
            // The chosen suggestion's description is geocoded to coordinates. These become the new
            // drop-off point, and the pin moves there.
            Content.getLatLngOfLocation("Ride_" + ride_request_id, ChangeDropOffPointActivity.this, s, new FindAddressOrLatLng() {
                @Override
                public void getStringAddress(String locationAddress) {

                }

                @Override
                public void getLatLngOfLocation(LatLngBounds latlong, LatLng latlong2) {
                    drop_location_lat = String.valueOf(latlong2.latitude);
                    drop_location_long = String.valueOf(latlong2.longitude);

                    addMarker(latlong2);
                }

                @Override
                public void clearText() {
                    ChangeDropOffPointActivity.this.ClearText();
                }

                @Override
                public void getBoundsOfAddress(LatLngBounds bounds) {

                }
            });
        }
    };

    @Override
    public void ClearText()
    {
        autoTxtLocation.setText("");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (generalBroadcast != null)
        {
            unregisterReceiver(generalBroadcast);
        }
        // A newer instance may already have replaced the static reference, so it is cleared only
        // when it still points to this instance.
        if (activity == this)
        {
            activity = null;
        }
        // The adapter's static clearText hook is cleared only when it still points to this
        // activity, for the same reason as the static activity reference.
        if (PlaceArrayAdapter.clearText == this)
        {
            PlaceArrayAdapter.clearText = null;
        }
    }
}
