/*
 * Edits or deletes one saved favourite location, whose id, label, address text, latitude and
 * longitude arrive as a five-element "data" string array extra. The label is shown in edtLabel and
 * the address in an autocomplete field backed by PlaceArrayAdapter, while a map shows a single pin
 * and feeds location_lat and location_long. When the camera comes to rest, a reverse lookup
 * rewrites the address and coordinates. Picking a suggestion instead geocodes it and moves the
 * pin, and the isSet flag stops the two paths from overwriting each other. Save validates the
 * label and address and calls update_favorite_location; Delete asks for confirmation and calls
 * delete_favorite_location; either one closes the screen when the reply's "status" is true.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.fenrofen.Application.Interface.ClearText;
import com.fenrofen.Application.Interface.FindAddressOrLatLng;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.ConstantData;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.View.AutoCompleteTextView.AutoCompleteTextView_Regular;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Response;

public class EditFavLocationActivity extends CommonActivity implements OnMapReadyCallback, ClearText {
    private static final String LOG_TAG = "SetAvailability";
    View view;
    RelativeLayout relativeMain;
    LinearLayout linearEditButton;
    /**
     * Coordinates are kept as strings because they are sent to the server as text; Double.valueOf
     * parses them only to place the pin.
     */
    String locationText, location_title, user_id, location_lat = "", location_long = "";
    AutoCompleteTextView_Regular autoTxtLocation;
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Every permission request in this class uses this request code, and it is the only code
     * onRequestPermissionsResult acts on.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationManager locationManager;
    GoogleMap mGoogleMap;
    Snackbar snackbar;
    TextView txtAddFavLocation, txtEnterLabel, txtEnterLocation, txtTitle;
    EditText edtLabel;
    Button btnSave, btnDelete;
    ImageView imgBackLeft, imgBackRight;
    /**
     * Built by configureCameraIdle during onCreate and handed to the map in onMapReady, which runs
     * after the map has loaded.
     */
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    ArrayList<LatLng> markerPoints;
    String location_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_fav_location);
        MaasRide.setContext(this);
        init();
        // init must run before this, since arabicView reorders and realigns views found there; the
        // edit buttons end up visible in both branches.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            arabicView();
            linearEditButton.setVisibility(View.VISIBLE);
        } else {
            linearEditButton.setVisibility(View.VISIBLE);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back once the map is available; until then mGoogleMap is null, so
        // addMarker and the camera listener cannot run.
        mapFragment.getMapAsync(EditFavLocationActivity.this);

        configureCameraIdle();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateLocation();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    public void init() {
        relativeMain = findViewById(R.id.main);
        // Replaces the empty five-slot array the field starts with. The extra must hold at least
        // five entries in the order id, label, address, latitude, longitude, or the indexing below
        // fails.
        data = getIntent().getStringArrayExtra("data");

        location_id = data[0];
        location_title = data[1];
        locationText = data[2];
        location_lat = data[3];
        location_long = data[4];

        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.favourite_location));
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

        linearEditButton = findViewById(R.id.linear_edit_option);
        edtLabel = findViewById(R.id.edt_label);
        btnSave = findViewById(R.id.btn_save);
        btnDelete = findViewById(R.id.btn_delete);
        autoTxtLocation = findViewById(R.id.auto_txt_location);
        // Registers this activity in a static slot of PlaceArrayAdapter so the adapter can empty
        // the address field through ClearText; onDestroy removes it again.
        PlaceArrayAdapter.clearText = EditFavLocationActivity.this;
        // The stored threshold is parsed as an int, so it must be a numeric string; suggestions
        // then start only once that many characters have been typed.
        int minimamCharPlace = Integer.parseInt(Content.getString(getApplicationContext(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        autoTxtLocation.setThreshold(minimamCharPlace);
        mPlaceArrayAdapter = new PlaceArrayAdapter(EditFavLocationActivity.this, android.R.layout.simple_list_item_1, null, null, relativeMain, "Default");
        autoTxtLocation.setAdapter(mPlaceArrayAdapter);
        autoTxtLocation.setOnItemClickListener(mAutocompleteClickListener);
        edtLabel.setText(location_title);
        // This text is set before the map is ready. Once the camera settles on the saved pin, the
        // reverse lookup can replace it with the looked-up address, because isSet starts out true.
        autoTxtLocation.setText(locationText);
    }

    public void arabicView()
    {
        // Swap the two edit buttons for right-to-left layout
        int childCount = linearEditButton.getChildCount();
        // The row needs at least two children. They are kept in an array before removeAllViews
        // detaches them, then re-added second first. Any children beyond the first two are not put
        // back.
        View[] viewChilds = new View[childCount];
        for (int i = 0; i < childCount; ++i)
            viewChilds[i] = linearEditButton.getChildAt(i);
        linearEditButton.removeAllViews();
        linearEditButton.addView(viewChilds[1]);
        linearEditButton.addView(viewChilds[0]);
        edtLabel.setGravity(Gravity.RIGHT);
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
        autoTxtLocation.setGravity(Gravity.RIGHT);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mGoogleMap = googleMap;
            // A missing style resource throws Resources.NotFoundException. The empty catch below
            // swallows it, and the camera listener and pin set after this line are then skipped.
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.style_json_silver));
            mGoogleMap.setOnCameraIdleListener(onCameraIdleListener);
            // From Android 6.0 on, the location permission is checked at run time; older versions
            // enable the my-location layer directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mGoogleMap.setMyLocationEnabled(true);
                    // location_lat and location_long must parse as doubles here; they come from
                    // the intent extra or from a later lookup.
                    addMarker(new LatLng(Double.valueOf(location_lat), Double.valueOf(location_long)));
                } else {
                    // When permission is missing the saved marker is still drawn; the grant result
                    // calls onMapReady again.
                    addMarker(new LatLng(Double.valueOf(location_lat), Double.valueOf(location_long)));
                    ActivityCompat.requestPermissions(EditFavLocationActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }
            } else {
                mGoogleMap.setMyLocationEnabled(true);
                addMarker(new LatLng(Double.valueOf(location_lat), Double.valueOf(location_long)));
            }
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * Puts the single pin at latLng and centres the camera there. It uses mGoogleMap, so it can
     * only run after onMapReady.
     */
    public void addMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent, EditFavLocationActivity.this.getApplicationContext()));
        // Clearing first removes the previous pin, so the map never shows more than one.
        mGoogleMap.clear();
        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
        // Moving the camera to zoom 11 ends in an idle event, which sends the new centre through
        // the reverse lookup set up in configureCameraIdle.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
    }

    /**
     * Requests fine location if it is not granted. When the system says a rationale is due, it
     * first shows an explanation dialog whose OK button makes the request; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditFavLocationActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View customView;
                // The Arabic layout is chosen from the device locale or ConstantData.LANGUAGE
                // here, not from the user setting read through Content as elsewhere in this class.
                if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar") || ConstantData.LANGUAGE.equals("ar")) {
                    customView = inflater.inflate(R.layout.popup_close_ar, null);
                } else {
                    customView = inflater.inflate(R.layout.popup_close, null);
                }
                alertDialogBuilder.setView(customView);
                TextView txt_ok, txt_cancel;
                txt_ok = customView.findViewById(R.id.txt_ok);
                txt_cancel = customView.findViewById(R.id.txt_cancel);
                TextView txt_desc = customView.findViewById(R.id.txt_desc);
                txt_desc.setText(getString(R.string.location_permission_description));
                final AlertDialog alertDialog = alertDialogBuilder.create();
                // With cancelable off, back press and outside taps leave the dialog open, so it
                // closes only from its buttons' handlers.
                alertDialog.setCancelable(false);
                alertDialog.show();

                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        ActivityCompat.requestPermissions(EditFavLocationActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                    }
                });
                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is checked again before the my-location layer is enabled.
                    // onMapReady then runs again to redo the setup with the permission in place,
                    // so mGoogleMap must already be set.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mGoogleMap.setMyLocationEnabled(true);
                        onMapReady(mGoogleMap);
                    }
                } else {
                    // permission denied
                    showDenyDialog();
                }
                return;
            }
        }
    }

    /**
     * Shown after a denial. Retry sends the same request again; its answer comes back to
     * onRequestPermissionsResult and can open this dialog once more. The other button only
     * dismisses it.
     */
    private void showDenyDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_locationdenied, null);
        dialogBuilder.setView(dialogView);
        AlertDialog b = dialogBuilder.create();
        TextView txtRetry = dialogView.findViewById(R.id.txtRetry);
        TextView txtImsure = dialogView.findViewById(R.id.txtImsure);
        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
                ActivityCompat.requestPermissions(EditFavLocationActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        });
        txtImsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });
        b.show();
    }

    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The map centre, not the pin, is the point looked up, so the saved coordinates
                // follow wherever the camera comes to rest.
                final LatLng latLng = mGoogleMap.getCameraPosition().target;
                Content.getAddressLocation("Default", EditFavLocationActivity.this, latLng, new FindAddressOrLatLng() {
                    @Override
                    public void getLatLngOfLocation(LatLngBounds latlngbound, LatLng latLng) {
                    }

                    @Override
                    public void getStringAddress(String address) {
                        // isSet is false only right after a suggestion was picked. The next lookup
                        // result is then ignored, so the chosen text and its geocoded coordinates
                        // stay, and the flag is reset for later camera moves.
                        if (isSet) {
                            autoTxtLocation.setText(address);
                            location_lat = String.valueOf(latLng.latitude);
                            location_long = String.valueOf(latLng.longitude);
                        } else {
                            isSet = true;
                        }
                        HideSoftInput.hideKeyboard(EditFavLocationActivity.this);
                    }

                    @Override
                    public void clearText() {
                        EditFavLocationActivity.this.ClearText();
                    }

                    @Override
                    public void getBoundsOfAddress(LatLngBounds latlngbound) {
                        mPlaceArrayAdapter.setBounds(latlngbound);
                    }
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Clears the static slot only if it still points at this activity, so a screen that
        // registered later keeps its own and the static field stops holding this destroyed one.
        if (PlaceArrayAdapter.clearText == EditFavLocationActivity.this) {
            PlaceArrayAdapter.clearText = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);
        // A non-null Content.LATEST_NOTIFY_OBJECT closes this screen as soon as it returns to the
        // front.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    public void updateLocation() {

        String userId = Content.getString(this, Content.USER_ID);
        // Label and address are read again from the views, so validation and the request use the
        // current trimmed text. The coordinates come from the last camera rest or suggestion pick.
        locationText = autoTxtLocation.getText().toString().trim();
        location_title = edtLabel.getText().toString().trim();

        Loger.LogError("LOCATION==>", "@@" + locationText);
        Loger.LogError("LABEL===>", "@@" + location_title);
        Loger.LogError("LOCATION ID===>", "@@" + location_id);
        Loger.LogError("LAT LONG===>", "@@" + location_lat + " " + location_long);
        Loger.LogError("USER ID===>", "@@" + userId);

        if (validationChack()) {

            new ServiceGenerator(EditFavLocationActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        // A null body or a reply that is not valid JSON lands in the catch and
                        // shows the retry snackbar instead of closing.
                        JSONObject responseObj = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--addSOSUser", "@@" + responseObj);
                        if (responseObj.optBoolean("status")) {
                            // getJSONObject throws when the reply has no "data" object, so a
                            // success reply without one also ends in the retry snackbar rather
                            // than finish.
                            responseObj.getJSONObject("data");
                            finish();
                        } else {
                            Content.showSnackbar(getApplicationContext(), relativeMain, responseObj.optString("message"));
                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(EditFavLocationActivity.this).update_favorite_location(
                    Content.getString(EditFavLocationActivity.this, Content.USER_ID),
                    location_id,
                    location_title,
                    locationText,
                    location_lat,
                    location_long,
                    Content.getUserLangId(getApplicationContext())), false);
        }
    }

    public boolean validationChack() {
        // Both checks always run, so an empty label and an empty address are marked together; the
        // result is true only when neither is empty.
        boolean valid = true;

        if (Content.isEmpty(location_title)) {
            edtLabel.setError(getString(R.string.this_feild_required));
            valid = false;
        }
        if (Content.isEmpty(locationText)) {
            autoTxtLocation.setError(getString(R.string.this_feild_required));
            valid = false;
        }
        return valid;
    }

    public void showDeleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditFavLocationActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View customView;
        if (Content.getUserLangName(getApplicationContext()).equals("ar")) {
            customView = inflater.inflate(R.layout.popup_close_ar, null);
        } else {
            customView = inflater.inflate(R.layout.popup_close, null);
        }
        alertDialogBuilder.setView(customView);
        TextView txt_ok, txt_cancel;
        txt_ok = customView.findViewById(R.id.txt_ok);
        txt_cancel = customView.findViewById(R.id.txt_cancel);
        TextView txt_desc = customView.findViewById(R.id.txt_desc);
        txt_desc.setText(getString(R.string.are_you_sure_to_delete_this_location));
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The dialog is shown before its listeners are attached. Both buttons dismiss it, and only
        // OK goes on to deleteLocation.
        alertDialog.show();

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                deleteLocation();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public void deleteLocation() {
        new ServiceGenerator(EditFavLocationActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject responseObj = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--deleteSOSUser", "@@" + responseObj);
                    // optBoolean gives false when "status" is absent, so that reply counts as a
                    // failure and shows the server's "message", or empty text if there is none.
                    if (responseObj.optBoolean("status")) {
                        finish();
                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, responseObj.optString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(EditFavLocationActivity.this).delete_favorite_location(
                Content.getString(EditFavLocationActivity.this, Content.USER_ID),
                location_id,
                Content.getUserLangId(getApplicationContext())), false);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    String data[] = new String[5];
    /**
     * Starts true, so camera rests before any pick update the address and coordinates. A
     * suggestion click sets it false for exactly one lookup result.
     */
    Boolean isSet = true;

    @Override
    public void ClearText() {
        // Reached through PlaceArrayAdapter's static slot and the FindAddressOrLatLng callbacks.
        // It empties the address field only; location_lat and location_long keep their last
        // values.
        autoTxtLocation.setText("");
    }

    private PlaceArrayAdapter mPlaceArrayAdapter;
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
            // Set before geocoding, so the camera rest caused by addMarker below skips its reverse
            // lookup and leaves the picked suggestion text in the field.
            isSet = false;
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            Log.i(LOG_TAG, "Selected: " + item.description);
            // The suggestion's description text is what gets sent for geocoding.
            final String LatLng = String.valueOf(item.description);
            Content.getLatLngOfLocation("Default", EditFavLocationActivity.this, LatLng, new FindAddressOrLatLng() {
                @Override
                public void getLatLngOfLocation(LatLngBounds latlngbound, LatLng latLng1) {
                    // The geocoded point becomes the new saved coordinates and the pin, and its
                    // bounds go to the adapter.
                    mPlaceArrayAdapter.setBounds(latlngbound);
                    location_lat = String.valueOf(latLng1.latitude);
                    location_long = String.valueOf(latLng1.longitude);
                    addMarker(latLng1);
                }

                @Override
                public void getStringAddress(String address) {

                }

                @Override
                public void clearText() {
                    EditFavLocationActivity.this.ClearText();
                }

                @Override
                public void getBoundsOfAddress(LatLngBounds latlngbound) {

                }
            });
        }
    };
}
