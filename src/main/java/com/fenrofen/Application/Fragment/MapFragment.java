/*
 * Drives the rider's home map: pickup and drop-off are set by moving the map centre, by place
 * autocomplete, or from saved favourites; priced services are then listed, confirmed and booked.
 * Map stops go through camera-idle to reverse geocoding, and text picks go through forward
 * geocoding to setAddressMarker. Both write the shared coordinate fields and the str_selected_*
 * strings that validationCheck later matches against the field text. Done draws markers, fetches a
 * route in two background tasks and calls checkAvailabilityOfService, which chains into
 * getServiceData; confirming leads to bookRide. A GeoFire query around the camera centre keeps
 * nearby online cars on the map.
 */
package com.fenrofen.Application.Fragment;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryDataEventListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Activity.ChangeNumberForRideActivity;
import com.fenrofen.Application.Activity.DriverRateActivity;
import com.fenrofen.Application.Activity.HomeActivity;
import com.fenrofen.Application.Activity.WalletActivity;
import com.fenrofen.Application.Activity.YourRidesActivity;
import com.fenrofen.Application.Adapter.AdapterFavList;
import com.fenrofen.Application.Adapter.HorizontalRecyclerViewAtHomeAdapter;
import com.fenrofen.Application.Adapter.PlaceArrayAdapter;
import com.fenrofen.Application.Interface.ClearText;
import com.fenrofen.Application.Interface.LatLngInterpolator;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CityModel;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.Application.Model.FavDriverModel;
import com.fenrofen.Application.Model.FavLocationModel;
import com.fenrofen.Application.Model.GetServiceTypeModel;
import com.fenrofen.Application.Model.SurroundingDriverModel;
import com.fenrofen.Application.Time.RadialPickerLayout;
import com.fenrofen.Application.Time.TimePickerDialog;
import com.fenrofen.Application.Time.Timepoint;
import com.fenrofen.R;
import com.fenrofen.Services.APICall;
import com.fenrofen.Services.ConnectionDetector;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.DirectionJSONParser;
import com.fenrofen.Services.GpsTracker;
import com.fenrofen.Services.HideSoftInput;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;
import com.fenrofen.View.AutoCompleteTextView.AutoCompleteTextView_Regular;
import com.fenrofen.View.RecyclerView.RecyclerItemClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the map-ready and location-client callbacks for the map. It also implements
 * ClearText, so the place adapters can empty the active field through the static
 * PlaceArrayAdapter.clearText hook, and View.OnClickListener, used only for the favourite-driver
 * search field. Many fields are static, so their values outlive one fragment instance and are read
 * by static dismissPopup. init must have run before those view fields are used.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ClearText, View.OnClickListener {
    //Bottom sheets
    public static BottomSheetBehavior sheetBehavior;
    /**
     * The confirm-booking sheet. The confirm and cancel buttons toggle it between expanded and
     * collapsed, and its callback dims its background only while it is fully expanded.
     */
    public BottomSheetBehavior sheetCnfmBehavior;
    /**
     * Shows the Continue button while only one of the two addresses is known. The geocode
     * callbacks expand it when the other field is empty and collapse it once both are filled.
     */
    public BottomSheetBehavior sheetBtnContinueBehaviour;
    /**
     * Shows the Done button once both addresses have text. The geocode callbacks, favourite picks
     * and editBothPoint keep this sheet and the Continue sheet in opposite states.
     */
    public BottomSheetBehavior sheetBtnDoneBehaviour;
    /**
     * The pool service row as last returned by getServiceData. It is kept even when advance mode
     * leaves it out of data, so that switching back to an immediate ride can re-add it.
     * refreshMapFragment sets it back to null.
     */
    public static GetServiceTypeModel poolItem;
    /**
     * isCuurentLocationButtonPressed starts true, so the first camera-idle after the map centres
     * on the device only clears the flag instead of showing the my-location button. After that
     * each idle enables the button, and pressing the button sets the flag again.
     */
    public static boolean isEditMode = false, isCuurentLocationButtonPressed = true;
    /**
     * Extra fare for a second pool seat, in hundredths of the currency. getServiceData sets it to
     * max_seat_prc times the rounded pool fare, and the minus button divides it by 100 with
     * integer division.
     */
    public static int addValueOfMoreThnOneRider = 0;
    /**
     * advanceClickPerformOrNot is false while the pool service is selected, which makes the
     * schedule button do nothing. isCallFav lets onResume skip exactly one favourite reload.
     */
    public static boolean advanceClickPerformOrNot = true, isCallFav = true;
    //LinearLayout
    LinearLayout linearPeopleCapacity, linearPool;
    LinearLayout linearAdvanceDate, linearAdvanceTime, linearScheduleLayout;
    LinearLayout linearBtnDone, relCnfmBooking, linearBtnContinue, relBottom;
    LinearLayout linearAddress;
    RelativeLayout relativeFindDriver;
    CoordinatorLayout relativeMain;
    RecyclerView horizontal_recycler_view;
    View locationButton;
    //Views
    View view;
    //Text Views
    TextView txtPoolSeat, txtBtnBookRide, txtDate, txtDay, txtTime, txtSelectedSeatValue, txtCnfmPickUpValue, txtCnfmDropOffValue;
    TextView btnContinue, btnDone, txtChangeNumber, txtNumber, txtEtaValue, txtCapacityOfCar;
    TextView txtSelectedServiceFareAmountValue, txtAdvanceDate, txtAdvanceTime, txtBtnCancel, txtBtnConfirmBooking;
    TextView txtBookedFor;
    //CheckBox
    CheckBox chkChildSeats, chkPetFriendly, chkCustom;
    //EditText
    EditText edtPreference, edtDialogPreference;
    /**
     * Set by any checkbox change in the preference dialog. The dialog's buttons rebuild or clear
     * the preference strings only when it is true.
     */
    boolean isChangePreference;
    //AutoCompleteTextView
    public static AutoCompleteTextView_Regular txtPickUpValue, txtDropOffValue;
    /**
     * Favourite-driver picker for premium users. It is filled only when the confirm button fetches
     * the driver list, and the index of the row picked goes to selectedDriverPosition.
     */
    public AutoCompleteTextView_Regular txtSearchDriver;
    //ImageView
    ImageView imgClearPickUp, imgClearDropOff;
    ImageView imgDone, linearBtnScheduleBooking, imgSelectedServiceCar;
    ImageView imgPlus, imgMinus, imgPin, imgPopupClose;
    //Marker
    Marker mCurrLocationMarker;
    //Popup
    public static PopupWindow popup;
    /**
     * Anchors under which the favourites popup drops down for the pickup and drop-off fields. The
     * measured width of the drop-off anchor also becomes the popup width.
     */
    View viewToCallFavDropOffWindow, viewToCallFavPickupWindow;
    //Variable
    public String userIsdCode, userPhNo;
    public static int selectedServicePosition;
    /**
     * Width in pixels of the drop-off anchor, read after layout in init. It stays zero until that
     * posted runnable runs.
     */
    int popupwidth = 0;
    /**
     * The service rows currently in the horizontal list, indexed by selectedServicePosition. Each
     * getServiceData call replaces the list. The pool seat buttons edit it in place, and the
     * schedule toggle removes or re-adds the pool row.
     */
    private List<GetServiceTypeModel> data;
    /**
     * Saved favourite locations, shared with the popup adapter. The touch and clear handlers show
     * the popup only when the list is non-empty. getFavLocationList empties and refills it in
     * place, so the adapter keeps the same list object.
     */
    public static ArrayList<FavLocationModel> favList = new ArrayList<>();
    AdapterFavList adapter;
    /**
     * Set in onCreateView. The rating alert, the pay dialog and the ETA text use it as their
     * context.
     */
    public static FragmentActivity activity;
    /**
     * Set to true when the location-permission denial dialog is shown.
     */
    public static boolean flag = false;
    public static GoogleApiClient mGoogleApiClient;
    /**
     * The route or pool arc currently drawn for the chosen service. Selecting another service
     * removes it before the next line is drawn.
     */
    Polyline polyline, arcPolyLine;
    /**
     * points is the route built by ParserTask and is non-null only after a route has been parsed.
     * arcPoints holds the curved line used for the pool service.
     */
    ArrayList<LatLng> points, arcPoints;
    /**
     * Route line options that ParserTask prepares but does not draw. Tapping a non-pool service
     * adds them to the map.
     */
    PolylineOptions lineOptions;
    private PlaceArrayAdapter mPlaceArrayAdapter, mDropPlacesArrayAdapter;
    HorizontalRecyclerViewAtHomeAdapter horizontalAdapter;
    //hour, minute, second for the advance booking time
    int hour, min, seconds;
    /**
     * Bias region for both place adapters. It starts as the stored city box from init and is later
     * replaced by the viewport of each geocoded result.
     */
    LatLngBounds latLngBounds;
    GpsTracker gps;
    /**
     * available_date is the chosen advance date as yyyy-MM-dd, or empty; showTimePickerDialog
     * compares it with the date 35 minutes ahead. The format* strings hold the date and time, both
     * for display and for sending.
     */
    String available_date = "", formatSendDate, formatSendDay, formatSendTime, formatShowDate, formatShowTime;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    String location_lat, location_long;
    ObjectAnimator animator;
    /**
     * isPickUp says which field the map centre, geocoding and favourites act on. isSet is cleared
     * when an address is picked from text or favourites, so the camera-idle caused by moving to it
     * does not overwrite the field with a reverse-geocoded address. getAddressByLatLong then sets
     * it back to true.
     */
    Boolean isPickUp = true, isSet = true;
    /**
     * Coordinates of the current pickup, static so they survive across instances. The clear button
     * sets them to zero, and validationCheck compares them with the drop-off.
     */
    public static double pickupLat, pickupLong;
    public static double dropoffLat, dropoffLong;
    /**
     * Pickup, then drop-off, as added by the Done button. getDirectionsUrl treats any entries past
     * the second as via waypoints.
     */
    ArrayList<LatLng> markerPoints = new ArrayList<>();
    /**
     * Id of the ride being edited, filled by editBothPoint and sent with bookRide. Empty means a
     * new booking.
     */
    String ride_request_id = "";
    String str_selected_user_id, str_selected_role_id, str_selected_drop_off_location,
            str_selected_pickup_location, str_selected_ride_booking_type, str_selected_pickup_date,
            str_selected_pickup_time, str_selected_pickup_lat, str_selected_pickup_long, str_selected_dropoff_lat,
            str_selected_dropoff_long, str_selected_franchise_id, str_selected_service_id, str_selected_fare_calculation_id,
            str_selected_payment_method, str_selected_no_of_seats, str_total_fare_amount,
            str_mobile_no, str_isd_code, str_selected_prefrence = "", str_selected_country_currency,
            str_selected_country_currency_code, str_selected_country_id, str_selected_city_id,
            str_selected_driver_id, str_selected_pickup_date_time, str_selected_lang_id;
    String str_selected_first_name = "", str_selected_last_name = "";
    /**
     * True while the schedule section is open. It decides between booking type "1" and "0", and
     * whether pool is left out of the service list.
     */
    boolean isRideAdvance = false;
    CountryModel countryInfo;
    CityModel cityInfo;
    /**
     * Keys read from geocoding responses by both geocode callbacks.
     */
    public String STATUS = "status";
    public String RESULTS = "results";
    public String ADDRESS_COMPONENT = "address_components";
    public String TYPES = "types";
    /**
     * GeoFire index over the driver database. geoQuery is the live radius query around the camera,
     * and eventListener is the only listener kept attached to it.
     */
    GeoFire geoFire;
    GeoQuery geoQuery;
    GeoQueryDataEventListener eventListener;

    /**
     * Driver markers on the map, keyed by the uid in each driver's current_location. Entries are
     * removed when a driver exits and looked up on a change so the car can be animated.
     */
    HashMap<String, SurroundingDriverModel> markerList = new HashMap<>();
    ArrayList<LatLng> LatlngList = new ArrayList<>();
    boolean isTouch = false;
    /**
     * Makes setButtonOfLocation run only on the first camera-idle where the my-location button is
     * enabled.
     */
    public boolean isLoadLocationButton = false;
    /**
     * Favourite drivers fetched for premium users. The list is index-aligned with arrayDriverName,
     * which feeds the search field's adapter.
     */
    ArrayList<FavDriverModel> arrayDriver = new ArrayList<>();
    ArrayList<String> arrayDriverName = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Index into arrayDriver as a string, or empty when no driver row was chosen. bookRide parses
     * it back to an int.
     */
    String selectedDriverPosition = "";
    /**
     * selectedPosition is the chosen service index as a string; it stays empty until a service is
     * tapped, and validationCheckForService rejects empty. finalAddressLine is only ever reset to
     * empty.
     */
    String selectedPosition = "", finalAddressLine = "";
    String[] memberName = new String[]{};
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    /**
     * "Pool" while the pool service is selected, otherwise empty. When it is "Pool", the confirm
     * button takes the seat count from the pool counter instead of the service row.
     */
    String serviceType = "";
    String str_selected_service_code = "";
    /**
     * Taken from the tapped service row and sent with bookRide.
     */
    String business_fare_calculation_id = "";

    /**
     * Handles a pick from either place autocomplete list. isPickUp decides which adapter the row
     * came from and which str_selected_* string records it as a valid choice.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cleared so that the camera move caused by the geocode below keeps the picked text
            // instead of replacing it with a reverse-geocoded address.
            isSet = false;
            final PlaceArrayAdapter.PlaceAutocomplete item;
            if (isPickUp) {
                item = mPlaceArrayAdapter.getItem(position);
                str_selected_pickup_location = item.description.toString();
            } else {
                item = mDropPlacesArrayAdapter.getItem(position);
                str_selected_drop_off_location = item.description.toString();
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The popup and keyboard are closed only when the keyboard is taking input. A pick
            // made without the keyboard leaves the popup as it is.
            if (imm.isAcceptingText()) {
                popup.dismiss();
                HideSoftInput.hideKeyboard((HomeActivity) getActivity());
            }
            final String placeId = String.valueOf(item.placeId);
            Log.i("MAP FRAGMENT", "Selected: " + item.description);
            String address = String.valueOf(item.description);
            // A forward geocode turns the description into coordinates, which then moves the map
            // via setAddressMarker.
            if (address != null) {
                findLatLngFromAddress(address);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_map, container, false);

        // Arabic users get a right-to-left layout; every other language is left-to-right.
        if(Content.getUserLangName(getActivity()).equalsIgnoreCase("ar")){
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else{
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it, so the
        // map and bottom sheets keep their size when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        HomeActivity.txtTitle.setText(getString(R.string.home));
        activity = getActivity();
        checkConnection();
        // A stored location from an earlier session seeds the pickup coordinates before the map is
        // ready. The strings are parsed with Double.valueOf, which throws if they are not numeric.
        if (!Content.latitude.isEmpty() && !Content.longitude.isEmpty()) {
            Content.getManualLocation(HomeActivity.activity, Double.valueOf(Content.latitude), Double.valueOf(Content.longitude));
            pickupLat = Double.valueOf(Content.latitude);
            pickupLong = Double.valueOf(Content.longitude);
        }
        DatabaseReference ref = FirebaseDatabase.getInstance().getReferenceFromUrl("https://rideshare-db.example/rideshare");
        // The GeoFire index has to exist before the first camera-idle, which calls
        // subscribeToUpdates.
        geoFire = new GeoFire(ref);
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // USER_S_LAST_RIDE_REQUEST_ID works as a three-state flag. "-1" means not yet checked, so
        // the server is asked. Empty means there is no unrated ride. Any other value is a ride
        // still waiting for a rating, shown at most once while IS_ALERT_SHOW is "true".
        if (Content.getString(getActivity(), Content.USER_S_LAST_RIDE_REQUEST_ID).equalsIgnoreCase("-1")) {
            Content.setString(getActivity(), Content.IS_ALERT_SHOW, "true");
            checkRatingForLastRide();
        } else {
            if (!Content.getString(getActivity(), Content.USER_S_LAST_RIDE_REQUEST_ID).equalsIgnoreCase("")) {
                if (Content.getString(getActivity(), Content.IS_ALERT_SHOW).equalsIgnoreCase("true")) {
                    // The flag is turned off before the prompt is shown, so the prompt does not
                    // reappear the next time the view is created.
                    Content.setString(getActivity(), Content.IS_ALERT_SHOW, "false");
                    String ride_request_id = Content.getString(getActivity(), Content.USER_S_LAST_RIDE_REQUEST_ID);
                    String driver_name = Content.getString(getActivity(), Content.USER_S_LAST_RIDE_DRIVER_NAME);
                    showAlertForLastRideRating(ride_request_id, driver_name);
                }
            }
        }
        configureCameraIdle();
        init();
        return view;
    }

    /**
     * Asks the server, without a progress dialog, for the user's last ride that has no rating. A
     * positive answer stores the ride id and driver name and shows the prompt if allowed. A
     * negative answer stores empty, so later views skip the check. A parse failure stores "-1", so
     * the next view retries. Nothing happens when offline.
     */
    public void checkRatingForLastRide() {
        if (ConnectionDetector.isConnectedToInternet(getActivity())) {
            new ServiceGeneratorWithoutDialog(getActivity(), new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--CHECK FOR LAST RIDE RATING Types", "@@" + jsonObject);
                        boolean type = jsonObject.optBoolean("status");
                        if (type) {
                            JSONObject j1 = jsonObject.getJSONObject("data");
                            String ride_request_id = j1.getString("ride_request_id");
                            String driver_name = j1.getString("display_name");
                            Content.setString(getActivity(), Content.USER_S_LAST_RIDE_REQUEST_ID, ride_request_id);
                            Content.setString(getActivity(), Content.USER_S_LAST_RIDE_DRIVER_NAME, driver_name);
                            if (Content.getString(getActivity(), Content.IS_ALERT_SHOW).equalsIgnoreCase("true")) {
                                Content.setString(getActivity(), Content.IS_ALERT_SHOW, "false");
                                showAlertForLastRideRating(ride_request_id, driver_name);
                            }
                        } else {
                            Content.setString(getActivity(), Content.USER_S_LAST_RIDE_REQUEST_ID, "");
                        }
                    } catch (Exception e) {
                        Content.setString(getActivity(), Content.USER_S_LAST_RIDE_REQUEST_ID, "-1");
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        e.printStackTrace();
                    }
                }
            }, ServiceGeneratorWithoutDialog.CreateAPi(getActivity()).get_no_review_rating_last_ride(
                    Content.getString(getActivity(), Content.USER_ID),
                    Content.getString(getActivity(), Content.USER_ROLE_ID),
                    Content.getUserLangId(getActivity())
            ), false);
        }
    }

    /**
     * Shows a rate-or-cancel prompt naming the driver stored in preferences. Rate opens
     * DriverRateActivity with the ride id; Cancel keeps IS_ALERT_SHOW false.
     */
    public void showAlertForLastRideRating(String ride_request_id, String driver_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Arabic users get a mirrored layout, and the sentence is assembled in a different order,
        // with a fixed prefix before the driver name.
        if(Content.getUserLangName(getActivity()).equalsIgnoreCase("ar")){
            view = inflater.inflate(R.layout.popup_close_ar, null);
        }else{
            view = inflater.inflate(R.layout.popup_close, null);
        }
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView txtdesc = (TextView) view.findViewById(R.id.txt_desc);
        if (Content.getUserLangName(getActivity()).equalsIgnoreCase("ar")) {
            txtdesc.setText(" \u061f" + Content.getString(getActivity(), Content.USER_S_LAST_RIDE_DRIVER_NAME) + " " + getString(R.string.content_to_show_msg_for_rating));
        } else {
            txtdesc.setText(getString(R.string.content_to_show_msg_for_rating) + " " + Content.getString(getActivity(), Content.USER_S_LAST_RIDE_DRIVER_NAME) + " ?");
        }

        TextView txtok = (TextView) view.findViewById(R.id.txt_ok);
        TextView txtcancel = (TextView) view.findViewById(R.id.txt_cancel);
        txtok.setText(getString(R.string.rate));
        txtcancel.setText(getString(R.string.cancel));

        txtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), DriverRateActivity.class);
                intent.putExtra("ride_request_id", ride_request_id);
                startActivity(intent);
            }
        });

        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Content.setString(getActivity(), Content.IS_ALERT_SHOW, "false");
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Finds every view, configures the place adapters and bottom sheets, and attaches all
     * listeners. It relies on view being inflated and overwrites the static view fields here. It
     * must run before anything touches the pickup or drop-off fields, the popup or the sheets.
     */
    public void init() {
        str_selected_first_name = Content.getString(getContext(), Content.USER_DISPLAY_NAME);
        txtBookedFor = (TextView) view.findViewById(R.id.txt_booked_for);

        // A leading space is added so first and last name join with one space, for example "First"
        // + " Last".
        if (str_selected_last_name.length() > 0) {
            str_selected_last_name = " " + str_selected_last_name;
        }
        txtBookedFor.setText(str_selected_first_name + str_selected_last_name);

        linearPeopleCapacity = (LinearLayout) view.findViewById(R.id.linear_people_capacity);
        linearPool = (LinearLayout) view.findViewById(R.id.linear_pool);
        txtPoolSeat = (TextView) view.findViewById(R.id.txt_pool_seat);
        imgPlus = (ImageView) view.findViewById(R.id.img_plus);
        imgMinus = (ImageView) view.findViewById(R.id.img_minus);

        linearAdvanceDate = (LinearLayout) view.findViewById(R.id.linear_advance_date);
        linearAdvanceTime = (LinearLayout) view.findViewById(R.id.linear_advance_time);
        txtAdvanceDate = (TextView) view.findViewById(R.id.txt_advance_date);
        txtAdvanceTime = (TextView) view.findViewById(R.id.txt_advance_time);
        relativeFindDriver = (RelativeLayout) view.findViewById(R.id.relative_find_driver);
        txtSearchDriver = (AutoCompleteTextView_Regular) view.findViewById(R.id.auto_txt_driver_search);
        userIsdCode = Content.getString(getActivity(), Content.USER_ISD_CODE);
        userPhNo = Content.getString(getActivity(), Content.USER_PHONE_NUM);
        imgSelectedServiceCar = (ImageView) view.findViewById(R.id.img_car);
        txtSelectedServiceFareAmountValue = (TextView) view.findViewById(R.id.txt_fare_amount_value);
        txtDay = (TextView) view.findViewById(R.id.txt_day);
        txtDate = (TextView) view.findViewById(R.id.txt_date);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        edtPreference = (EditText) view.findViewById(R.id.edt_preference);
        txtSelectedSeatValue = (TextView) view.findViewById(R.id.txt_selected_seat_value);
        txtCnfmPickUpValue = (TextView) view.findViewById(R.id.txt_cnfm_pick_up_value);
        txtCnfmDropOffValue = (TextView) view.findViewById(R.id.txt_cnfm_drop_off_value);
        imgDone = (ImageView) view.findViewById(R.id.img_drop_off);
        linearBtnScheduleBooking = (ImageView) view.findViewById(R.id.linear_btn_time_schedule);
        horizontal_recycler_view = (RecyclerView) view.findViewById(R.id.horizontal_recycler_view);
        relCnfmBooking = (LinearLayout) view.findViewById(R.id.rel_cnfm_ride);
        txtBtnConfirmBooking = (TextView) view.findViewById(R.id.btn_confirm_booking);
        txtBtnBookRide = (TextView) view.findViewById(R.id.btn_book_ride);
        txtBtnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        relBottom = (LinearLayout) view.findViewById(R.id.relative_bottom);
        linearScheduleLayout = (LinearLayout) view.findViewById(R.id.linear_schedule);
        txtPickUpValue = (AutoCompleteTextView_Regular) view.findViewById(R.id.pick_up_value);
        txtDropOffValue = (AutoCompleteTextView_Regular) view.findViewById(R.id.txt_drop_off_point_value);
        linearBtnContinue = (LinearLayout) view.findViewById(R.id.linear_continue_button);
        linearBtnDone = (LinearLayout) view.findViewById(R.id.linear_done_button);
        btnContinue = (TextView) view.findViewById(R.id.btn_continue);
        btnDone = (TextView) view.findViewById(R.id.btn_done);
        txtChangeNumber = (TextView) view.findViewById(R.id.txt_change_number);
        txtNumber = (TextView) view.findViewById(R.id.txt_number);
        txtEtaValue = (TextView) view.findViewById(R.id.txt_eta_value);
        txtEtaValue.setSelected(true);
        txtCapacityOfCar = (TextView) view.findViewById(R.id.txt_capacity_value);

        viewToCallFavPickupWindow = (View) view.findViewById(R.id.view_call_pick_up_window);
        viewToCallFavDropOffWindow = (View) view.findViewById(R.id.view_call_drop_off_window);
        relativeMain = (CoordinatorLayout) view.findViewById(R.id.main);

        // BottomSheetBehavior.from requires each view to be a direct child of a CoordinatorLayout
        // with a bottom sheet behaviour. After this, the four sheets are driven only through these
        // handles.
        sheetBehavior = BottomSheetBehavior.from(relBottom);
        sheetCnfmBehavior = BottomSheetBehavior.from(relCnfmBooking);
        sheetBtnContinueBehaviour = BottomSheetBehavior.from(linearBtnContinue);
        sheetBtnDoneBehaviour = BottomSheetBehavior.from(linearBtnDone);
        imgPin = (ImageView) view.findViewById(R.id.img_pin);

        // The confirm sheet fills its whole parent, so when expanded it covers the map.
        relCnfmBooking.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(layoutManager);
        imgClearPickUp = (ImageView) view.findViewById(R.id.img_close_pick_up);
        imgClearDropOff = (ImageView) view.findViewById(R.id.img_close_drop_off);
        // The favourite-driver search row is shown only when IS_PREMIUM_USER is "1".
        if (Content.getString(getContext(), Content.IS_PREMIUM_USER).equalsIgnoreCase("1")) {
            relativeFindDriver.setVisibility(View.VISIBLE);
        } else {
            relativeFindDriver.setVisibility(View.GONE);
        }
        AutocompleteFilter typeFilter;
        // A stored country code of "-1" means none is known, so suggestions are not limited to one
        // country. Otherwise the code is upper-cased for the filter.
        if (Content.getString(getActivity(), Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1")) {
            typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                    .build();
        } else {
            typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                    .setCountry(Content.getString(getActivity(), Content.STR_COUNTRY_CODE).toUpperCase())
                    .build();
        }
        // If any of the four stored city corners is "-1", suggestions get no bias region.
        // Otherwise the two corners form the bounds, which the geocode callbacks later replace.
        if (Content.getString(getActivity(), Content.CITY_START_LAT).equalsIgnoreCase("-1") ||
                Content.getString(getActivity(), Content.CITY_START_LNG).equalsIgnoreCase("-1") ||
                Content.getString(getActivity(), Content.CITY_END_LAT).equalsIgnoreCase("-1") ||
                Content.getString(getActivity(), Content.CITY_END_LNG).equalsIgnoreCase("-1")) {
            latLngBounds = null;
        } else {
            LatLng latLngPickUp = new LatLng(Double.valueOf(Content.getString(getActivity(), Content.CITY_START_LAT)), Double.valueOf(Content.getString(getActivity(), Content.CITY_START_LNG)));
            LatLng latLngDropOff = new LatLng(Double.valueOf(Content.getString(getActivity(), Content.CITY_END_LAT)), Double.valueOf(Content.getString(getActivity(), Content.CITY_END_LNG)));
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(latLngPickUp).include(latLngDropOff);
            latLngBounds = builder.build();
        }
        // Static hook through which PlaceArrayAdapter calls back into ClearText on this fragment.
        // Each new init replaces it.
        PlaceArrayAdapter.clearText = this;

        txtPickUpValue.setDropDownVerticalOffset(0);
        // The suggestion threshold comes from preferences and is parsed with Integer.parseInt,
        // which throws if the stored value is not a whole number.
        int threshold = Integer.parseInt(Content.getString(getActivity(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        txtPickUpValue.setThreshold(threshold);
        mPlaceArrayAdapter = new PlaceArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, latLngBounds,
                typeFilter, relativeMain, "Default");
        txtPickUpValue.setAdapter(mPlaceArrayAdapter);
        // Both fields share mAutocompleteClickListener; isPickUp, set by the touch handlers, tells
        // it which field was used.
        txtPickUpValue.setOnItemClickListener(mAutocompleteClickListener);

        txtDropOffValue.setDropDownVerticalOffset(0);
        int threshold1 = Integer.parseInt(Content.getString(getActivity(), Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));
        txtDropOffValue.setThreshold(threshold1);
        mDropPlacesArrayAdapter = new PlaceArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, latLngBounds,
                typeFilter, relativeMain, "Default");
        txtDropOffValue.setAdapter(mDropPlacesArrayAdapter);
        txtDropOffValue.setOnItemClickListener(mAutocompleteClickListener);

        initPopUp();

        // Posted so it runs after layout. Before layout getWidth returns 0, and the popup would
        // get no width.
        viewToCallFavDropOffWindow.post(new Runnable() {
            public void run() {
                int popupheight = viewToCallFavDropOffWindow.getHeight();
                popupwidth = viewToCallFavDropOffWindow.getWidth();
                float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupwidth, getResources().getDisplayMetrics());
                popup.setWidth(popupwidth);
            }
        });

        // Adds a pool seat, up to a limit of 2, and raises the pool fare. Example: max_seat_prc
        // "20" and a total of "50.0" give 20 × 50 = 1000, and 1000 / 100 = 10 in integer division,
        // so the total becomes 60.0. With a total of 12.4, rounding and integer division give 20 ×
        // 12 = 240 → 2, so 14.4.
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int addValueOfSeat;
                int noOfSeats = Integer.valueOf(txtPoolSeat.getText().toString().trim());
                addValueOfSeat = noOfSeats + 1;
                if (addValueOfSeat <= 2) {
                    txtPoolSeat.setText(addValueOfSeat + "");
                    if (addValueOfSeat > 1) {
                        // The fare is rounded before the multiply, and the product is divided by
                        // 100 as an int, so any fraction of a unit is dropped from the increase.
                        int updatedFare = Integer.valueOf(data.get(selectedServicePosition).getMax_seat_prc()) * Math.round(Float.valueOf(data.get(selectedServicePosition).getTotal_fare_amt()));
                        Float mainfair = Float.valueOf(data.get(selectedServicePosition).getTotal_fare_amt()) + (updatedFare / 100);
                        data.get(selectedServicePosition).setTotal_fare_amt(mainfair + "");
                        horizontalAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Removes a pool seat but never goes below 1. Going back to one seat subtracts
        // addValueOfMoreThnOneRider / 100, which getServiceData derived from the fare first
        // received; for example 1000 / 100 = 10 is taken off.
        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int subValueOfSeat;
                int noOfSeats = Integer.valueOf(txtPoolSeat.getText().toString().trim());
                if (noOfSeats > 1) {
                    subValueOfSeat = noOfSeats - 1;
                    txtPoolSeat.setText(subValueOfSeat + "");
                    if (subValueOfSeat > 1) {
                        Float mainfair = Float.valueOf(data.get(selectedServicePosition).getTotal_fare_amt()) + (addValueOfMoreThnOneRider / 100);
                        data.get(selectedServicePosition).setTotal_fare_amt(mainfair + "");
                        horizontalAdapter.notifyDataSetChanged();
                    } else if (subValueOfSeat == 1) {
                        Float mainfair = Float.valueOf(data.get(selectedServicePosition).getTotal_fare_amt()) - (addValueOfMoreThnOneRider / 100);
                        data.get(selectedServicePosition).setTotal_fare_amt(mainfair + "");
                        horizontalAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Request code 1 brings the chosen number and names back through onActivityResult.
        txtChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangeNumberForRideActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Touching the pickup field makes it the active target: the pin reappears, isPickUp
        // becomes true, and the camera-idle listener is restored, since ParserTask replaces it
        // with a no-op. Returning false lets the field still handle the touch normally.
        txtPickUpValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imgPin.getVisibility() == View.GONE) {
                    imgPin.setVisibility(View.VISIBLE);
                }
                isPickUp = true;
                // With favourites saved, the first touch shows the favourites popup under the
                // pickup field and disables the drop-off field. A second touch while the popup
                // shows only makes it non-focusable. Without favourites the field just takes
                // focus.
                if (favList.size() > 0) {
                    if (popup.isShowing()) {
                        popup.setFocusable(false);
                    } else {
                        try {
                            txtPickUpValue.setEnabled(true);
                            txtDropOffValue.setEnabled(false);
                            txtPickUpValue.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtPickUpValue, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                        }
                        popup.showAsDropDown(viewToCallFavPickupWindow);
                    }
                } else {
                    txtPickUpValue.setEnabled(true);
                    txtPickUpValue.requestFocus();
                    mMap.setOnCameraIdleListener(onCameraIdleListener);
                    txtPickUpValue.setCursorVisible(true);
                    txtDropOffValue.setCursorVisible(false);
                }
                btnContinue.setText(getString(R.string.confirm_pickup));
                mMap.setOnCameraIdleListener(onCameraIdleListener);
                txtPickUpValue.setCursorVisible(true);
                txtDropOffValue.setCursorVisible(false);
                return false;
            }
        });

        // Mirror of the pickup touch handler for the drop-off field. It sets isPickUp to false and
        // makes the button read confirm drop-off.
        txtDropOffValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imgPin.getVisibility() == View.GONE) {
                    imgPin.setVisibility(View.VISIBLE);
                }
                isPickUp = false;
                if (favList.size() > 0) {
                    if (popup.isShowing()) {
                        popup.setFocusable(false);
                    } else {
                        try {
                            txtDropOffValue.setEnabled(true);
                            txtPickUpValue.setEnabled(false);
                            txtDropOffValue.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                        }
                        popup.showAsDropDown(viewToCallFavDropOffWindow);
                    }
                } else {
                    txtDropOffValue.setEnabled(true);
                    mMap.setOnCameraIdleListener(onCameraIdleListener);
                    txtPickUpValue.setCursorVisible(false);
                    txtDropOffValue.setCursorVisible(true);
                    txtDropOffValue.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                }
                mMap.setOnCameraIdleListener(onCameraIdleListener);
                txtPickUpValue.setCursorVisible(false);
                txtDropOffValue.setCursorVisible(true);
                btnContinue.setText(getString(R.string.confirm_dropoff));
                return false;
            }
        });

        // The confirm sheet's background turns transparent while dragging and is dimmed only once
        // fully expanded. Other states leave it unchanged.
        sheetCnfmBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        relCnfmBooking.setBackgroundColor(getResources().getColor(R.color.transperent));
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        relCnfmBooking.setBackgroundColor(getResources().getColor(R.color.black_transperent));
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // A service list left open from earlier is closed when the view is built again.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Moves the user to whichever address is still empty. Pickup filled and drop-off empty
        // switches to drop-off; the reverse switches to pickup; both empty keeps the current
        // isPickUp side. With both fields filled the click does nothing. In each case the
        // favourites popup is toggled when favourites exist, otherwise the keyboard is shown for
        // that field.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMap.setOnCameraIdleListener(onCameraIdleListener);
                if (imgPin.getVisibility() == View.GONE) {
                    imgPin.setVisibility(View.VISIBLE);
                }
                if (txtPickUpValue.getText().toString().length() > 0 && txtDropOffValue.getText().toString().length() == 0) {
                    btnContinue.setText(getString(R.string.confirm_dropoff));
                    isPickUp = false;
                    txtPickUpValue.setCursorVisible(false);
                    txtDropOffValue.setCursorVisible(true);
                    txtDropOffValue.requestFocus();
                    if (favList.size() > 0) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                            txtDropOffValue.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            try {
                                HideSoftInput.hideKeyboard(getActivity());
                            } catch (Exception e) {
                            }
                            popup.showAsDropDown(viewToCallFavDropOffWindow);
                        }
                    } else {
                        txtDropOffValue.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (txtDropOffValue.getText().toString().length() > 0 && txtPickUpValue.getText().toString().length() == 0) {
                    btnContinue.setText(getString(R.string.confirm_pickup));
                    isPickUp = true;
                    txtPickUpValue.setCursorVisible(true);
                    txtDropOffValue.setCursorVisible(false);
                    txtPickUpValue.requestFocus();
                    if (favList.size() > 0) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                            txtPickUpValue.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtPickUpValue, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            txtPickUpValue.setEnabled(false);
                            try {
                                HideSoftInput.hideKeyboard(getActivity());
                            } catch (Exception e) {
                            }
                            popup.showAsDropDown(viewToCallFavPickupWindow);
                        }
                    } else {
                        txtPickUpValue.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtPickUpValue, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else if (txtDropOffValue.getText().toString().length() == 0 && txtPickUpValue.getText().toString().length() == 0) {
                    if (isPickUp) {
                        btnContinue.setText(getString(R.string.confirm_pickup));
                        txtPickUpValue.setCursorVisible(true);
                        txtDropOffValue.setCursorVisible(false);
                        txtPickUpValue.requestFocus();
                        if (favList.size() > 0) {
                            if (popup.isShowing()) {
                                popup.dismiss();
                                txtPickUpValue.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(txtPickUpValue, InputMethodManager.SHOW_IMPLICIT);
                            } else {
                                txtPickUpValue.setEnabled(false);
                                try {
                                    HideSoftInput.hideKeyboard(getActivity());
                                } catch (Exception e) {
                                }
                                popup.showAsDropDown(viewToCallFavPickupWindow);
                            }
                        } else {
                            txtPickUpValue.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtPickUpValue, InputMethodManager.SHOW_IMPLICIT);
                        }
                    } else {
                        btnContinue.setText(getString(R.string.confirm_dropoff));
                        txtPickUpValue.setCursorVisible(false);
                        txtDropOffValue.setCursorVisible(true);
                        txtDropOffValue.requestFocus();
                        if (favList.size() > 0) {
                            if (popup.isShowing()) {
                                popup.dismiss();
                                txtDropOffValue.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                            } else {
                                txtDropOffValue.setEnabled(false);
                                try {
                                    HideSoftInput.hideKeyboard(getActivity());
                                } catch (Exception e) {
                                }
                                popup.showAsDropDown(viewToCallFavDropOffWindow);
                            }
                        } else {
                            txtDropOffValue.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            }
        });

        // Confirms both addresses and starts pricing. After validationCheck passes, the map is
        // cleared, start and end markers are added, the route is fetched in the background, and
        // checkAvailabilityOfService then loads the service list. The pin is hidden so the map
        // shows only the two markers.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Content.snackbarDismiss();
                } catch (Exception ignored) {
                }
                // Clearing the chosen service makes the user pick one again from the refreshed
                // list before confirming.
                selectedPosition = "";
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                String pickLock = txtPickUpValue.getText().toString().trim();
                String dropLock = txtDropOffValue.getText().toString().trim();
                if (validationCheck(pickLock, dropLock)) {
                    mMap.clear();
                    imgPin.setVisibility(View.GONE);
                    // A new two-point list means getDirectionsUrl adds no waypoints for this
                    // route.
                    markerPoints = new ArrayList<>();
                    markerPoints.add(new LatLng(pickupLat, pickupLong));
                    markerPoints.add(new LatLng(dropoffLat, dropoffLong));
                    MarkerOptions marker1 = new MarkerOptions();
                    marker1.position(new LatLng(pickupLat, pickupLong));
                    MarkerOptions marker2 = new MarkerOptions();
                    marker2.position(new LatLng(dropoffLat, dropoffLong));
                    marker1.icon(Content.getBitmapDescriptor(R.drawable.ic_start_point, getActivity()));
                    mMap.addMarker(marker1);
                    marker2.icon(Content.getBitmapDescriptor(R.drawable.ic_end_point, getActivity()));
                    mMap.addMarker(marker2);
                    String url = getDirectionsUrl(markerPoints.get(0), markerPoints.get(1));
                    DownloadTask downloadTask = new DownloadTask(markerPoints.get(0), markerPoints.get(1));
                    // The route download runs alongside the availability check, so the service
                    // list can arrive before the route line is ready.
                    downloadTask.execute(url);
                    checkAvailabilityOfService(pickLock, markerPoints.get(0), dropLock, markerPoints.get(1));
                }
            }
        });
        // Books the ride, or updates it in edit mode, with whatever the confirm sheet collected.
        txtBtnBookRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookRide();
            }
        });
        //This code is for clear the pick up point.
        imgClearPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only when there is text. The pickup text, its recorded valid choice and its
                // coordinates are reset to empty and zero, and the pickup side becomes active so
                // the next map move fills it again.
                if (txtPickUpValue.getText().toString().length() > 0) {
                    txtPickUpValue.setHint("");
                    txtPickUpValue.setText("");
                    str_selected_pickup_location = "";
                    pickupLat = 0;
                    pickupLong = 0;
                    if (imgPin.getVisibility() == View.GONE) {
                        imgPin.setVisibility(View.VISIBLE);
                    }
                    mMap.setOnCameraIdleListener(onCameraIdleListener);
                    isPickUp = true;
                    txtPickUpValue.setCursorVisible(true);
                    txtDropOffValue.setCursorVisible(false);
                    if (favList.size() > 0) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                            txtPickUpValue.requestFocus();
                        } else {
                            try {
                                txtPickUpValue.setEnabled(true);
                                txtDropOffValue.setEnabled(false);
                                txtPickUpValue.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(txtPickUpValue, InputMethodManager.SHOW_IMPLICIT);
                            } catch (Exception e) {
                            }
                            popup.showAsDropDown(viewToCallFavPickupWindow);
                        }
                    } else {
                        txtPickUpValue.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtPickUpValue, InputMethodManager.SHOW_IMPLICIT);
                    }

                    // If the other field is also empty, the Continue sheet replaces the Done
                    // sheet, since neither address is known.
                    if (txtDropOffValue.getText().toString().length() == 0) {
                        if (sheetBtnContinueBehaviour.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                            btnContinue.setText(getString(R.string.confirm_pickup));
                        }
                        if (sheetBtnDoneBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                }
                // The service list is collapsed even when the field was already empty, since its
                // prices were computed for the previous pickup.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // Mirror of the pickup clear, for the drop-off. Here the service list is collapsed only
        // when there was text to clear.
        imgClearDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtDropOffValue.getText().toString().length() > 0) {
                    txtDropOffValue.setHint("");
                    txtDropOffValue.setText("");
                    str_selected_drop_off_location = "";
                    dropoffLat = 0;
                    dropoffLong = 0;
                    if (imgPin.getVisibility() == View.GONE) {
                        imgPin.setVisibility(View.VISIBLE);
                    }
                    mMap.setOnCameraIdleListener(onCameraIdleListener);
                    isPickUp = false;
                    txtPickUpValue.setCursorVisible(false);
                    txtDropOffValue.setCursorVisible(true);
                    if (favList.size() > 0) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                            txtDropOffValue.requestFocus();
                        } else {
                            try {
                                txtDropOffValue.setEnabled(true);
                                txtPickUpValue.setEnabled(false);
                                txtDropOffValue.requestFocus();
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                            } catch (Exception e) {
                            }

                            popup.showAsDropDown(viewToCallFavDropOffWindow);
                        }
                    } else {
                        txtDropOffValue.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtDropOffValue, InputMethodManager.SHOW_IMPLICIT);
                    }
                    if (txtPickUpValue.getText().toString().length() == 0) {
                        if (sheetBtnContinueBehaviour.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                            btnContinue.setText(getString(R.string.confirm_dropoff));
                        }
                        if (sheetBtnDoneBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        });
        // Installed after the pickup field is found, since the filter is attached to that field.
        disableEmojiInTitle();

        // Prepares the confirm sheet. It fixes the booking type; captures the chosen service's
        // franchise, service and fare ids and seat count; and fetches favourite drivers for
        // premium users. If addresses and service are valid, it fills the summary and toggles the
        // sheet. The driver fetch runs alongside the sheet opening and fills the search field when
        // it returns.
        txtBtnConfirmBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRideAdvance) {
                    str_selected_ride_booking_type = "1";
                } else {
                    str_selected_ride_booking_type = "0";
                }
                txtSearchDriver.setEnabled(true);
                txtSearchDriver.setText("");
                str_selected_franchise_id = data.get(selectedServicePosition).getFranchise_id();
                str_selected_service_id = data.get(selectedServicePosition).getService_id();
                str_selected_fare_calculation_id = data.get(selectedServicePosition).getFare_calculation_id();
                // For pool the seat count is the counter value; other services send the row's own
                // seat count.
                if (!serviceType.equalsIgnoreCase("") && serviceType.equalsIgnoreCase("Pool")) {
                    str_selected_no_of_seats = txtPoolSeat.getText().toString().trim();
                } else {
                    str_selected_no_of_seats = data.get(selectedServicePosition).getNo_of_seats();
                }
                if (Content.getString(getActivity(), Content.IS_PREMIUM_USER).equalsIgnoreCase("1")) {
                    arrayDriver = new ArrayList<>();
                    arrayDriverName = new ArrayList<>();
                    new ServiceGeneratorWithoutDialog(getActivity(), new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
                        @Override
                        public void OnSuccess(Response<JsonObject> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                Loger.LogError("onResponse--Service Types", "@@" + jsonObject);
                                boolean type = jsonObject.optBoolean("status");
                                if (type) {
                                    JSONArray results = jsonObject.getJSONArray("data");
                                    if (results.length() > 0) {
                                        int i;
                                        for (i = 0; i < results.length(); i++) {
                                            JSONObject jsonObject1 = results.getJSONObject(i);
                                            String driver_id = jsonObject1.getString("driver_id");
                                            String driver_name = jsonObject1.getString("driver_name");
                                            arrayDriver.add(new FavDriverModel(driver_id, driver_name));
                                            arrayDriverName.add(driver_name);
                                        }
                                        txtSearchDriver.setEnabled(true);
                                        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, arrayDriverName);
                                        txtSearchDriver.setAdapter(arrayAdapter);
                                        // A threshold of 5000 means typing never opens the
                                        // suggestions; only the click handler in onClick shows the
                                        // list.
                                        txtSearchDriver.setThreshold(5000);
                                        txtSearchDriver.setOnClickListener(MapFragment.this);
                                    } else {
                                        txtSearchDriver.setEnabled(false);
                                        txtSearchDriver.setText(getString(R.string.no_any_fav_driver_available));
                                        txtSearchDriver.setOnClickListener(null);
                                    }
                                } else {
                                    txtSearchDriver.setEnabled(false);
                                    txtSearchDriver.setText(getString(R.string.no_any_fav_driver_available));
                                    txtSearchDriver.setOnClickListener(null);
                                }
                            } catch (Exception e) {
                                Loger.LogError("ABC ERROR", "" + e.toString());
                                Content.showSnackbar(getActivity(), relativeMain, getString(R.string.sorry_plz_try_again));
                                e.printStackTrace();
                            }
                        }
                    }, ServiceGeneratorWithoutDialog.CreateAPi(getActivity()).favourite_driver_list_for_premium_user(
                            Content.getString(getActivity(), Content.USER_ID),
                            pickupLat + "",
                            pickupLong + "",
                            str_selected_service_id,
                            str_selected_franchise_id,
                            str_selected_ride_booking_type,
                            "ride",
                            Content.getUserLangId(getActivity())
                    ), false);
                }
                String pickLock = txtPickUpValue.getText().toString().trim();
                String dropLock = txtDropOffValue.getText().toString().trim();
                if (validationCheck(pickLock, dropLock) && validationCheckForService()) {
                    {
                        // The car image is loaded only when the row has one.
                        if (!Content.isEmpty(data.get(selectedServicePosition).getCar_img())) {
                            Content.loadS3Img(imgSelectedServiceCar, data.get(selectedServicePosition).getCar_img(), getActivity());
                        }
                        // The pattern 0.## drops trailing zeros and keeps one integer digit: 45.50
                        // shows as 45.5, 45.0 as 45, and 0.5 as 0.5.
                        DecimalFormat df = new DecimalFormat("0.##");
                        txtSelectedServiceFareAmountValue.setText(Content.getString(getActivity(), Content.USER_CURRENCY) + " " + df.format(Double.valueOf(data.get(selectedServicePosition).getTotal_fare_amt())));
                        // For an advance ride, the date tag holds two parts joined by @: the first
                        // becomes the shown date and the second the weekday. The send date is
                        // converted from the MMM dd, yyyy text to yyyy-MM-dd. The time picker has
                        // already set the send time.
                        if (isRideAdvance && validationCheckforAdvance()) {
                            String dateDay = txtAdvanceDate.getTag().toString();
                            String[] arr = dateDay.split("@");
                            formatShowDate = arr[0];
                            formatSendDay = arr[1];
                            formatSendDate = Content.ChangeDateFormate("MMM dd, yyyy", "yyyy-MM-dd", txtAdvanceDate.getText().toString().trim());
                        } else {
                            // For an immediate ride, every shown and sent date and time comes from
                            // the current moment. Only the weekday is forced to English; the other
                            // formats use the device locale.
                            Date currentTime = Calendar.getInstance().getTime();
                            System.out.println("Current time => " + currentTime);
                            SimpleDateFormat formatShowDate = new SimpleDateFormat("MMM dd");
                            MapFragment.this.formatShowDate = formatShowDate.format(currentTime);
                            SimpleDateFormat formatSendDate = new SimpleDateFormat("yyyy-MM-dd");
                            MapFragment.this.formatSendDate = formatSendDate.format(currentTime);
                            SimpleDateFormat formatSendTime = new SimpleDateFormat("HH:mm:ss");
                            MapFragment.this.formatSendTime = formatSendTime.format(currentTime);
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                            formatShowTime = format.format(currentTime);
                            SimpleDateFormat formatSendDay = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            MapFragment.this.formatSendDay = formatSendDay.format(currentTime);
                        }
                        txtDate.setText(formatShowDate);
                        txtTime.setText(formatShowTime);
                        txtDay.setText(formatSendDay);
                        // Summary rows are filled from the fields and the chosen service. The
                        // phone number is the user's own, or the one chosen through the
                        // change-number screen.
                        txtSelectedSeatValue.setText(str_selected_no_of_seats + " " + getString(R.string.seats_selected_for_ride));
                        txtCnfmPickUpValue.setText(txtPickUpValue.getText().toString().trim());
                        txtCnfmDropOffValue.setText(txtDropOffValue.getText().toString().trim());
                        txtNumber.setText(userIsdCode + " " + userPhNo);
                        txtBookedFor.setText(str_selected_first_name + str_selected_last_name);
                        if (str_selected_prefrence.length() > 0) {
                            edtPreference.setText(str_selected_prefrence);
                        } else {
                            edtPreference.setText("");
                        }
                        // For advance rides the sheet toggles only when a date and time are
                        // chosen. Otherwise the field errors set by validationCheckforAdvance
                        // remain.
                        if (isRideAdvance) {
                            if (validationCheckforAdvance()) {
                                if (sheetCnfmBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                    sheetCnfmBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                } else {
                                    sheetCnfmBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                            }
                        } else {
                            if (sheetCnfmBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                sheetCnfmBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            } else {
                                sheetCnfmBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        }

                    }
                }
            }
        });

        // Records the tapped row's index as a string, which bookRide looks up in arrayDriver.
        txtSearchDriver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrayDriver.size() > 0) {
                    selectedDriverPosition = position + "";
                }
            }
        });

        txtBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetCnfmBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetCnfmBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetCnfmBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        // Tapping a service makes it the selected row, marks it in the adapter's shared list,
        // shows its ETA or a no-driver text, and switches the line drawn on the map. Pool shows
        // the seat counter, disables the schedule button and draws an arc between the two points.
        // Other services show their capacity and redraw the parsed route if one exists.
        horizontal_recycler_view.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (data.size() > 0) {
                            // Service codes are compared with pool without regard to case.
                            if (data.get(position).getService_code().toLowerCase().equalsIgnoreCase("pool")) {
                                advanceClickPerformOrNot = false;
                                serviceType = "Pool";
                                selectedPosition = "" + position;
                                selectedServicePosition = position;
                                linearPeopleCapacity.setVisibility(View.GONE);
                                linearPool.setVisibility(View.VISIBLE);
                                //focus key highlighting ......
                                for (int i = 0; i < data.size(); i++) {
                                    if (i == position) {
                                        HorizontalRecyclerViewAtHomeAdapter.horizontalList.get(i).setSelection(true);
                                    } else {
                                        HorizontalRecyclerViewAtHomeAdapter.horizontalList.get(i).setSelection(false);
                                    }
                                    horizontalAdapter.notifyDataSetChanged();
                                }

                                String etaValue = data.get(position).getEta_time();
                                // An ETA that is empty, "--" or a single space means no driver is
                                // near, so a fixed message is shown instead.
                                if (etaValue.equals("") || etaValue.equals("--") || etaValue.equals(" ")) {
                                    txtEtaValue.setText(activity.getString(R.string.no_driver));
                                } else {
                                    txtEtaValue.setText(data.get(position).getEta_time());
                                }

                                if (polyline != null) {
                                    polyline.remove();
                                }
                                LatLng location1 = new LatLng(pickupLat, pickupLong);
                                LatLng location2 = new LatLng(dropoffLat, dropoffLong);
                                // The pool line is an arc from Content.getArcPoints between the
                                // stored coordinates, not the downloaded road route.
                                arcPoints = Content.getArcPoints(location1, location2);
                                PolylineOptions polylineOptions;
                                polylineOptions = new PolylineOptions();
                                polylineOptions.width(6F);
                                polylineOptions.color(getActivity().getResources().getColor(R.color.colorPrimary));
                                polylineOptions.addAll(arcPoints);
                                polyline = mMap.addPolyline(polylineOptions);
                                business_fare_calculation_id = data.get(position).getBusiness_fare_calculation_id();
                            } else {
                                if (data.size() > 0) {
                                    advanceClickPerformOrNot = true;
                                    serviceType = "";
                                    // points stays null or empty until ParserTask has finished, so
                                    // a service tapped before the route arrives draws no line.
                                    if(points != null && points.size() > 0){
                                        if (polyline != null) {
                                            polyline.remove();
                                        }
                                        polyline = mMap.addPolyline(lineOptions);
                                    }
                                    selectedPosition = "" + position;
                                    selectedServicePosition = position;
                                    linearPeopleCapacity.setVisibility(View.VISIBLE);
                                    linearPool.setVisibility(View.GONE);
                                    //focus key highlighting ......
                                    for (int i = 0; i < data.size(); i++) {
                                        if (i == position) {
                                            HorizontalRecyclerViewAtHomeAdapter.horizontalList.get(i).setSelection(true);
                                        } else {
                                            HorizontalRecyclerViewAtHomeAdapter.horizontalList.get(i).setSelection(false);
                                        }
                                        horizontalAdapter.notifyDataSetChanged();
                                    }

                                    String etaValue = data.get(position).getEta_time();
                                    if (etaValue.equals("") || etaValue.equals("--") || etaValue.equals(" ")) {
                                        txtEtaValue.setText(activity.getString(R.string.no_driver));
                                    } else {
                                        txtEtaValue.setText(data.get(position).getEta_time());
                                    }
                                    txtCapacityOfCar.setText(data.get(position).getNo_of_seats() + " " + getString(R.string.people));
                                    business_fare_calculation_id = data.get(position).getBusiness_fare_calculation_id();
                                }
                            }
                        }
                    }
                })
        );

        // Toggles advance scheduling. It is refused while editing an existing ride and does
        // nothing while pool is selected. Closing the schedule clears date and time, re-adds the
        // pool row, and re-runs Done to reprice as an immediate ride. Opening it removes pool rows
        // from the list.
        linearBtnScheduleBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ride_request_id.equalsIgnoreCase("") && isEditMode) {
                    Content.showSnackbar(getContext(), relativeMain, getString(R.string.you_can_not_change_ride_booking_type));
                } else {
                    if (advanceClickPerformOrNot) {
                        if (linearScheduleLayout.getVisibility() == View.VISIBLE) {
                            isRideAdvance = false;
                            linearScheduleLayout.setVisibility(View.GONE);
                            txtAdvanceDate.setText("");
                            txtAdvanceDate.setTag(null);
                            txtAdvanceDate.setError(null);
                            txtAdvanceTime.setText("");
                            txtAdvanceTime.setError(null);
                            if (poolItem != null) {
                                if (!data.contains(poolItem)) {
                                    // The contains check stops a second pool row from being added
                                    // when one is already listed.
                                    data.add(poolItem);
                                    horizontalAdapter.notifyDataSetChanged();
                                }
                            }
                            // Re-running Done re-validates, redraws and reloads services, now
                            // without an advance date.
                            btnDone.performClick();
                        } else {
                            if (linearScheduleLayout.getVisibility() == View.GONE) {
                                isRideAdvance = true;
                                // Pool is not offered for advance rides, so any pool row is taken
                                // out of the current list; getServiceData keeps it out of later
                                // lists as well.
                                for (int i = 0; i < data.size(); i++) {
                                    if (data.get(i).getService_code().toLowerCase().equalsIgnoreCase("pool")) {
                                        data.remove(i);
                                        horizontalAdapter.notifyDataSetChanged();
                                    }
                                }
                                linearScheduleLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        // A new date clears the time, since the earliest allowed time depends on which day is
        // chosen.
        linearAdvanceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtAdvanceTime.setText("");
                txtAdvanceDate.setError(null);
                Content.generateDatePicker(getActivity(), txtAdvanceDate, true);
            }
        });

        // The chosen date is passed on as yyyy-MM-dd, so showTimePickerDialog can tell whether it
        // is the same day as 35 minutes from now.
        linearAdvanceTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtAdvanceDate.getText().toString().trim().length() > 0) {
                    available_date = Content.ChangeDateFormate("MMM dd, yyyy", "yyyy-MM-dd",
                            txtAdvanceDate.getText().toString().trim());
                } else {
                    available_date = "";
                }
                txtAdvanceTime.setError(null);
                showTimePickerDialog();
            }
        });

        edtPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreferenceDialog();
            }
        });
    }

    /**
     * Rejects any edit of the pickup field that inserts surrogate characters, such as most emoji.
     * Returning an empty string discards the whole insertion; returning null keeps it unchanged.
     * Example: inserting one emoji gives start 0 and end 2, so index 0, the first half of the
     * pair, is checked and rejected.
     */
    private void disableEmojiInTitle() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int index = start; index < end - 1; index++) {

                    int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE) {
                        return "";
                    }
                }
                return null;
            }
        };
        txtPickUpValue.setFilters(new InputFilter[]{filter});
    }


    /**
     * Checks both fields and sets every error found rather than stopping at the first, so the user
     * sees all missing values at once.
     */
    public boolean validationCheckforAdvance() {
        boolean validation = true;
        if (Content.isEmpty(txtAdvanceDate.getText().toString().trim())) {
            txtAdvanceDate.setError(getString(R.string.plz_select_any_date));
            validation = false;
        }
        if (Content.isEmpty(txtAdvanceTime.getText().toString().trim())) {
            txtAdvanceTime.setError(getString(R.string.plz_select_time));
            validation = false;
        }
        return validation;
    }

    /**
     * Accepts the addresses only if both are present and each equals, ignoring case, the last
     * value chosen from autocomplete, a favourite or geocoding. They must also not be the same
     * place with the same coordinates. Typing a free address without choosing it fails the second
     * rule. Every failing check marks its field.
     */
    public boolean validationCheck(String strEntryedPickLocation, String strEntryedDropLocation) {
        boolean validation = true;
        if (Content.isEmpty(strEntryedPickLocation)) {
            txtPickUpValue.setError(getString(R.string.this_feild_required));
            validation = false;
        }
        if (Content.isEmpty(strEntryedDropLocation)) {
            txtDropOffValue.setError(getString(R.string.this_feild_required));
            validation = false;
        }
        if (!strEntryedPickLocation.equalsIgnoreCase(str_selected_pickup_location)) {
            txtPickUpValue.setError(getString(R.string.enter_valid_location));
            validation = false;
        }
        if (!strEntryedDropLocation.equalsIgnoreCase(str_selected_drop_off_location)) {
            txtDropOffValue.setError(getString(R.string.enter_valid_location));
            validation = false;
        }
        // This error needs both the text and both coordinates to match; the same label at
        // different coordinates is allowed.
        if (strEntryedPickLocation.equals(strEntryedDropLocation) && pickupLat == dropoffLat && pickupLong == dropoffLong) {
            Content.showSnackbar(getContext(), relativeMain, getString(R.string.please_enter_valid_pickup_and_dropoff));
            validation = false;
        }
        return validation;
    }

    /**
     * Fails with a snackbar while no service row has been tapped since the last reset.
     */
    public boolean validationCheckForService() {
        boolean validation = true;
        if (selectedPosition.equalsIgnoreCase("")) {
            Content.showSnackbar(getContext(), relativeMain, getString(R.string.plz_select_any_services));
            validation = false;
        }
        return validation;
    }

    /**
     * First server step of pricing: resolves the pickup's country and city from the pickupLat and
     * pickupLong fields rather than the passed LatLng. On success it stores the ids and currency,
     * saves the currency to preferences for the confirm sheet, then calls getServiceData. A false
     * status with code 7 offers to pay a pending amount, code 8 sends the user to the wallet, and
     * any other code shows the message.
     */
    public void checkAvailabilityOfService(String pickupLocation, LatLng pickuplatlng,String str_selected_dropoff_location,LatLng dropofflatLng ) {
        new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    boolean type = jsonObject.optBoolean("status");
                    if (type) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        str_selected_country_id = data.getString("current_country_id");
                        str_selected_city_id = data.getString("current_city_id");
                        str_selected_country_currency_code = data.getString("currency_code");
                        str_selected_country_currency = data.getString("currency");
                        Content.setString(getActivity(), Content.USER_CURRENCY_CODE, str_selected_country_currency_code);
                        Content.setString(getActivity(), Content.USER_CURRENCY, str_selected_country_currency);
                        getServiceData(pickupLocation, pickuplatlng,str_selected_dropoff_location,dropofflatLng);
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Codes 7 and 8 both read their ids from data, which must be present even
                        // on failure.
                        if (jsonObject.optInt("status_code") == 7) {
                            showPayDialog(jsonObject.optString("message"), 7, data.optString("current_country_id"),
                                    data.optString("ride_request_id"), data.optString("pending_payment"));
                        } else if (jsonObject.optInt("status_code") == 8) {
                            showPayDialog(jsonObject.optString("message"), 8, data.optString("current_country_id"), "", "");
                        } else {
                            Content.showSnackbar(getActivity(), relativeMain, jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    Content.showSnackbar(getActivity(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(getActivity()).get_country_city_status_by_lat_long(
                Content.getString(getContext(), Content.USER_ID),
                Content.getUserLangId(getContext()),
                pickupLat + "",
                pickupLong + ""
        ), false);
    }

    /**
     * Builds the favourites popup once per init and wires its list. Picking a row fills the active
     * field with the saved location and coordinates, updates the Continue and Done sheets, then
     * moves the map there.
     */
    public void initPopUp() {
        View popUpView;
        if (Content.getUserLangName(getContext()).equalsIgnoreCase("ar")){
            popUpView = getLayoutInflater().inflate(R.layout.pop_up_choose_from_fav_ar, null);
        }else{
            popUpView = getLayoutInflater().inflate(R.layout.pop_up_choose_from_fav, null);
        }
        // getFavLocationList later caps the height at three eighths of the screen, and the width
        // is set from the anchor after layout.
        popup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popUpView.setPadding(20, 0, 20, 20);
        recyclerView = (RecyclerView) popUpView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // When the view is made again, the new list takes the adapter that getFavLocationList
        // made before and now only refreshes.
        recyclerView.setAdapter(adapter);

        imgPopupClose = (ImageView) popUpView.findViewById(R.id.img_cancel_popup);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popUpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A non-focusable popup leaves focus and the keyboard with the text field underneath it.
        popup.setFocusable(false);
        popup.setTouchable(true);
        popup.setOutsideTouchable(false);
        popup.setContentView(popUpView);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Cleared for the same reason as in the autocomplete pick: the coming
                        // camera move must not replace the chosen favourite with a
                        // reverse-geocoded address.
                        isSet = false;
                        if (isPickUp) {
                            txtPickUpValue.setEnabled(true);
                            txtPickUpValue.setText(favList.get(position).getLocation());
                            str_selected_pickup_location = favList.get(position).getLocation();
                            pickupLat = Double.valueOf(favList.get(position).getLocation_lat());
                            pickupLong = Double.valueOf(favList.get(position).getLocation_long());
                            // With only pickup filled, the button moves on to drop-off; with both
                            // filled, Done replaces Continue.
                            if (txtPickUpValue.getText().toString().length() > 0 && txtDropOffValue.getText().toString().length() == 0) {
                                btnContinue.setText(getString(R.string.confirm_dropoff));
                            } else if (txtPickUpValue.getText().toString().length() > 0 && txtDropOffValue.getText().toString().length() > 0) {
                                sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }

                            HideSoftInput.hideKeyboard(getActivity());
                        } else {
                            txtDropOffValue.setEnabled(true);
                            txtDropOffValue.setText(favList.get(position).getLocation());
                            str_selected_drop_off_location = favList.get(position).getLocation();
                            dropoffLat = Double.valueOf(favList.get(position).getLocation_lat());
                            dropoffLong = Double.valueOf(favList.get(position).getLocation_long());
                            if (txtPickUpValue.getText().toString().length() == 0 && txtDropOffValue.getText().toString().length() > 0) {
                                btnContinue.setText(getString(R.string.confirm_pickup));
                            } else if (txtPickUpValue.getText().toString().length() > 0 && txtDropOffValue.getText().toString().length() > 0) {
                                sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        }
                        HideSoftInput.hideKeyboard(getActivity());
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        // Moves the camera to the favourite, which also refreshes nearby drivers.
                        setAddressMarker(Double.valueOf(favList.get(position).getLocation_lat()), Double.valueOf(favList.get(position).getLocation_long()));

                    }
                })
        );

        // Closing the popup by hand sets isSet back to true, so map moves resume filling the
        // field, and returns the keyboard to the active field.
        imgPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.setFocusable(false);
                isSet = true;
                popup.dismiss();
                txtPickUpValue.setEnabled(true);
                txtDropOffValue.setEnabled(true);
                if (isPickUp) {
                    txtPickUpValue.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtPickUpValue,
                            InputMethodManager.SHOW_IMPLICIT);
                } else {
                    txtDropOffValue.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(txtDropOffValue,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // Any dismissal re-enables both fields, undoing the disabling done while the popup was
        // shown.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                txtPickUpValue.setEnabled(true);
                txtDropOffValue.setEnabled(true);
            }
        });
    }

    /**
     * Collects the booking from the confirm sheet and the shared fields and sends it with a
     * progress dialog. The driver id is sent only for premium users who have favourite drivers and
     * typed or chose one. Advance rides also send the date, the time, and the combined time in
     * milliseconds from Content.getMilliseconds. The preference text sent is the three language
     * strings from the preference dialog or the ride being edited, not the edit field.
     */
    public void bookRide() {
        str_selected_user_id = Content.getString(getActivity(), Content.USER_ID);
        str_selected_role_id = Content.getString(getActivity(), Content.USER_ROLE_ID);
        // A premium user with drivers but no row tapped sends an empty driver id, as does any
        // non-premium user.
        if (Content.getString(getActivity(), Content.IS_PREMIUM_USER).equalsIgnoreCase("1") &&
                arrayDriver.size() > 0 && !txtSearchDriver.getText().toString().trim().equals("")) {
            if (!selectedDriverPosition.equals("")) {
                str_selected_driver_id = arrayDriver.get(Integer.valueOf(selectedDriverPosition)).getDriver_id();
            } else {
                str_selected_driver_id = "";
            }
        } else {
            str_selected_driver_id = "";
        }
        if (isRideAdvance) {
            str_selected_ride_booking_type = "1";
            str_selected_pickup_date = formatSendDate;
            str_selected_pickup_time = formatSendTime;
            // The combined string has the form yyyy-MM-dd HH:mm:ss, and Content.getMilliseconds
            // turns it into a millisecond value.
            String date_time = formatSendDate + " " + formatSendTime;
            long milliSec = Content.getMilliseconds(date_time);
            str_selected_pickup_date_time = String.valueOf(milliSec);
        } else {
            // Immediate rides send an empty date, time and combined time.
            str_selected_ride_booking_type = "0";
            str_selected_pickup_date = "";
            str_selected_pickup_time = "";
            str_selected_pickup_date_time = "";
        }
        // The text fields are taken as the final addresses here, since validationCheck already
        // required them to match the chosen places.
        str_selected_pickup_location = txtPickUpValue.getText().toString().trim();
        str_selected_drop_off_location = txtDropOffValue.getText().toString().trim();
        str_selected_pickup_lat = String.valueOf(pickupLat);
        str_selected_pickup_long = String.valueOf(pickupLong);
        str_selected_dropoff_lat = String.valueOf(dropoffLat);
        str_selected_dropoff_long = String.valueOf(dropoffLong);
        str_selected_franchise_id = data.get(selectedServicePosition).getFranchise_id();
        str_selected_service_id = data.get(selectedServicePosition).getService_id();
        str_selected_fare_calculation_id = data.get(selectedServicePosition).getFare_calculation_id();
        str_selected_payment_method = Content.getString(getActivity(), Content.USER_PAYMENT_METHOD);
        str_selected_prefrence = edtPreference.getText().toString().trim();
        str_total_fare_amount = data.get(selectedServicePosition).getTotal_fare_amt();
        str_mobile_no = userPhNo;
        str_isd_code = userIsdCode;
        str_selected_service_code = data.get(selectedServicePosition).getService_code();
        str_selected_lang_id = Content.getUserLangId(getContext());
        logBookRideInfo();
        new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Service Types", "@@" + jsonObject);
                    // data is read before the status, so a response without a data object ends in
                    // the catch and shows the generic retry message.
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean type = jsonObject.optBoolean("status");
                    // Any successful booking resets the screen first. Then code 5 shows its
                    // message and code 99 a dialog. Otherwise an immediate ride also stores the
                    // searching request id, and a snackbar's OK opens the rides list.
                    if (type) {
                        refreshMapFragment();
                        if (jsonObject.getInt("status_code") == 5) {
                            HomeActivity.snackbar = Snackbar.make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HomeActivity.snackbar.dismiss();
                                        }
                                    });
                            HomeActivity.snackbar.show();
                        } else if (jsonObject.getInt("status_code") == 99) {
                            Content.showDialog(jsonObject.optString("message"), HomeActivity.activity);
                        } else {

                            if (data.optString("ride_booking_type").equals("0")) {
                                Content.setString(getContext(), Content.SEARCHING_RIDE_REQUEST_ID, data.optString("searching_ride_request_id"));
                                HomeActivity.snackbar = Snackbar.make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                HomeActivity.snackbar.dismiss();
                                                Intent intent = new Intent(getActivity(), YourRidesActivity.class);
                                                intent.putExtra("position", Content.getUserLangName(getActivity()).equalsIgnoreCase("ar") ? 0 : 1);
                                                intent.putExtra("ride_request_id", "");
                                                intent.putExtra("type", "");
                                                // Request code 2 brings an edited ride back through
                                                // onActivityResult into editBothPoint.
                                                startActivityForResult(intent, 2);
                                            }
                                        });
                                HomeActivity.snackbar.show();
                            } else {
                                HomeActivity.snackbar = Snackbar.make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                HomeActivity.snackbar.dismiss();
                                                Intent intent = new Intent(getActivity(), YourRidesActivity.class);
                                                intent.putExtra("position", Content.getUserLangName(getActivity()).equalsIgnoreCase("ar") ? 0 : 1);
                                                intent.putExtra("ride_request_id", "");
                                                intent.putExtra("type", "");
                                                startActivityForResult(intent, 2);
                                            }
                                        });
                                HomeActivity.snackbar.show();
                            }
                        }
                    } else {
                        // On failure the message stays until OK is tapped; status code 6 also
                        // resets the screen at that point.
                        HomeActivity.snackbar = Snackbar.make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HomeActivity.snackbar.dismiss();
                                        try {
                                            if (jsonObject.getInt("status_code") == 6) {
                                                refreshMapFragment();
                                            }
                                        } catch (Exception s) {

                                        }
                                    }
                                });
                        HomeActivity.snackbar.show();
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getActivity(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(getActivity()).add_book_a_ride(
                str_selected_user_id,
                str_selected_role_id,
                str_selected_driver_id,
                str_selected_ride_booking_type,
                str_selected_pickup_date,
                str_selected_pickup_time,
                str_selected_pickup_location,
                str_selected_drop_off_location,
                str_selected_pickup_lat,
                str_selected_pickup_long,
                str_selected_dropoff_lat,
                str_selected_dropoff_long,
                str_selected_franchise_id,
                str_selected_service_id,
                str_selected_fare_calculation_id,
                str_selected_payment_method,
                strPreferenceEng,
                strPreferenceFr,
                strPreferenceAr,
                str_selected_no_of_seats,
                str_total_fare_amount,
                str_mobile_no,
                str_isd_code,
                str_selected_country_currency_code,
                str_selected_country_currency,
                str_selected_country_id,
                str_selected_city_id,
                ride_request_id,
                str_selected_pickup_date_time,
                str_selected_service_code,
                business_fare_calculation_id,
                str_selected_first_name,
                str_selected_last_name,
                str_selected_lang_id
        ), false);
    }

    /**
     * Returns the screen to a fresh booking. It empties both fields, leaves edit and advance mode,
     * puts the pool row back, clears the map and selection, collapses every sheet, and re-runs
     * onMapReady through getMapAsync to re-centre on the device location. selectedDriverPosition
     * is set to "0", not empty.
     */
    public void refreshMapFragment() {
        isPickUp = true;
        txtDropOffValue.setText("");
        txtDropOffValue.setHint("");
        txtPickUpValue.setText("");
        selectedPosition = "";
        if (isEditMode) {
            isEditMode = false;
            ride_request_id = "";
            txtBtnBookRide.setText(getString(R.string.book_ride));
        }
        // Leaving advance mode restores the pool row only while the schedule section is still
        // visible.
        if (isRideAdvance) {
            isRideAdvance = false;
            if (linearScheduleLayout.getVisibility() == View.VISIBLE) {
                linearScheduleLayout.setVisibility(View.GONE);
                txtAdvanceDate.setText("");
                txtAdvanceDate.setTag(null);
                txtAdvanceDate.setError(null);
                txtAdvanceTime.setText("");
                txtAdvanceTime.setError(null);
                if (poolItem != null){
                    if(!data.contains(poolItem)){
                        data.add(poolItem);
                        horizontalAdapter.notifyDataSetChanged();
                    }
                }

            }
        }

        mMap.clear();
        imgPin.setVisibility(View.VISIBLE);
        serviceType = "";
        selectedPosition = "";
        advanceClickPerformOrNot = true;
        poolItem = null;
        selectedServicePosition = 0;
        selectedDriverPosition = "0";
        txtSearchDriver.setText("");
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (sheetCnfmBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetCnfmBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (sheetBtnContinueBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (sheetBtnDoneBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        mapFragment.getMapAsync(this);
    }


    //This Method Calculate the service details to show for given Ride details...
    private void getServiceData(String pickUpLocation, LatLng pickupLatLng,String dropOffLocation, LatLng dropoffLatLng) {
        // Second server step of pricing: sends both addresses and coordinates with a date and
        // booking type, and rebuilds data from the reply. Advance rides use the picked date and
        // time as yyyy-MM-dd HH:mm:ss, or an empty date if either is missing. Immediate rides use
        // the current time in that pattern.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = null;
        String ride_booking_type = null;
        if (isRideAdvance) {
            if (validationCheckforAdvance()) {
                String dateDay = txtAdvanceDate.getTag().toString();
                String[] arr = dateDay.split("@");
                formatShowDate = arr[0];
                formatSendDay = arr[1];
                formatSendDate = Content.ChangeDateFormate("MMM dd, yyyy", "yyyy-MM-dd", txtAdvanceDate.getText().toString().trim());
                date = formatSendDate + " " + formatSendTime;
            } else {
                date = "";
            }
            ride_booking_type = "1";
        } else {
            date = dateFormat.format(Calendar.getInstance().getTime());
            ride_booking_type = "0";
        }

        // data is replaced before the call, so the pool buttons and service taps act on an empty
        // list until the reply arrives.
        data = new ArrayList<GetServiceTypeModel>();
        new ServiceGenerator(getActivity(), new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Service Types", "@@" + jsonObject);
                    boolean type = jsonObject.optBoolean("status");
                    if (type) {
                        JSONArray results = jsonObject.getJSONArray("data");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject jsonObject1 = results.getJSONObject(i);
                            String car_img = jsonObject1.getString("car_img");
                            String total_fare_amt = jsonObject1.getString("total_fare_amt");
                            String eta_time = jsonObject1.getString("eta_time");
                            String getService_id = jsonObject1.getString("service_id");
                            String getService_name = jsonObject1.getString("lang_service_name");
                            String getNo_of_seats = jsonObject1.getString("no_of_seats");
                            String getFare_calculation_id = jsonObject1.getString("fare_calculation_id");
                            String getFranchise_id = jsonObject1.getString("franchise_id");

                            String max_seat_prc = jsonObject1.optString("max_seat_prc");
                            String business_fare_calculation_id = jsonObject1.optString("business_fare_calculation_id");
                            String getService_code = "";
                            if (jsonObject1.has("service_code")) {
                                getService_code = jsonObject1.getString("service_code");
                            }
                            if (getService_code.equalsIgnoreCase("pool")) {
                                // The pool surcharge is computed from the fare as received:
                                // max_seat_prc "20" and total "50.0" give 1000, which the minus
                                // button later divides by 100 to get 10.
                                addValueOfMoreThnOneRider = Integer.valueOf(max_seat_prc) * Math.round(Float.valueOf(total_fare_amt));
                                poolItem = new GetServiceTypeModel(getService_id, getService_name, eta_time, getNo_of_seats, total_fare_amt, car_img, getFare_calculation_id, getFranchise_id, false, getService_code, max_seat_prc, business_fare_calculation_id);
                            }
                            // pool is not offered for advance bookings
                            if (!isRideAdvance || !getService_code.equalsIgnoreCase("pool")) {
                                data.add(new GetServiceTypeModel(getService_id, getService_name, eta_time, getNo_of_seats, total_fare_amt, car_img, getFare_calculation_id, getFranchise_id, false, getService_code, max_seat_prc, business_fare_calculation_id));
                            }


                        }
                        // A new adapter is made each time rather than the old one being updated;
                        // selection highlighting then goes through the adapter's static
                        // horizontalList.
                        horizontalAdapter = new HorizontalRecyclerViewAtHomeAdapter(data, getActivity());
                        horizontal_recycler_view.setAdapter(horizontalAdapter);
                        linearPeopleCapacity.setVisibility(View.VISIBLE);
                        linearPool.setVisibility(View.GONE);
                        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }

                        // The first row's ETA and capacity are shown by default. An empty list
                        // makes get(0) throw, which ends in the generic retry snackbar.
                        String etaValue = data.get(0).getEta_time();
                        if (etaValue.equals("") || etaValue.equals("--") || etaValue.equals(" ")) {
                            txtEtaValue.setText(activity.getString(R.string.no_driver));
                        } else {
                            txtEtaValue.setText(data.get(0).getEta_time());
                        }
                        txtCapacityOfCar.setText(data.get(0).getNo_of_seats() + " " + getString(R.string.people));
                    } else {
                        // A false status clears the service selection and closes the list before
                        // showing the server message.
                        selectedPosition = "";
                        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        Content.showSnackbar(getActivity(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getActivity(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(getActivity()).get_service_type_for_booking(
                Content.getString(getActivity(), Content.USER_ID),
                pickUpLocation,
                dropOffLocation,
                String.valueOf(pickupLatLng.latitude),
                String.valueOf(pickupLatLng.longitude),
                String.valueOf(dropoffLatLng.latitude),
                String.valueOf(dropoffLatLng.longitude),
                Content.getUserLangId(getActivity()),
                date, ride_booking_type,
                Content.getString(getContext(), Content.USER_ROLE_ID)),
                false
        );
    }

    /**
     * Builds a Directions request URL from origin, destination and any waypoints past the first
     * two markerPoints. With two points the query reads
     * origin=a,b&destination=c,d&departure_time=now&sensor=false&, followed by &key= and the
     * string resource, so the empty waypoint part leaves a doubled ampersand.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        String waypoints = "";

        // The third and later points become via: waypoints, with optimize:true placed before the
        // first of them.
        if (markerPoints.size() > 2) {
            for (int i = 2; i < markerPoints.size(); i++) {
                LatLng point = (LatLng) markerPoints.get(i);
                if (i == 2)
                    waypoints = "&waypoints=optimize:true";
                waypoints += "|" + "via:" + point.latitude + "," + point.longitude;
            }
        }
        String sensor = "sensor=false";
        String output = "json";

        String parameters = str_origin + "&" + str_dest + "&" + "departure_time=now&" + sensor + "&" + waypoints;

        String url = ServiceGenerator.host(R.string.maps_api_url) + "directions/" + output + "?" + parameters + "&key=" + getString(R.string.google_api_key);

        return url;
    }


    /**
     * Reads the whole response body line by line into one string, dropping line breaks. Any
     * exception while reading is swallowed and an empty string is returned. It is called only from
     * DownloadTask's background thread, since network access on the main thread is not allowed.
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

    public void logBookRideInfo() {

    }

    /**
     * Only the favourite-driver field is registered here. A tap opens its full dropdown, because
     * typing never reaches the 5000-character threshold.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto_txt_driver_search:
                if (arrayDriver.size() > 0) {
                    txtSearchDriver.showDropDown();
                }
                break;
        }
    }

    /**
     * Creates the listener that turns each map stop into a pickup or drop-off address. It clears
     * all markers and polylines, handles the my-location button state and closes the favourites
     * popup. When online it re-queries nearby drivers at the camera centre and reverse geocodes
     * that centre; offline it shows a retry dialog.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                mMap.clear();
                // The first idle after the map is centred on the device only clears the flag.
                // Later idles enable the button and, once, move it to the bottom right.
                if (!isCuurentLocationButtonPressed) {
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    if (!isLoadLocationButton) {
                        isLoadLocationButton = true;
                        setButtonOfLocation();
                    }
                } else {
                    isCuurentLocationButtonPressed = false;
                }
                if (popup.isShowing()) {
                    txtPickUpValue.setEnabled(true);
                    txtDropOffValue.setEnabled(true);
                    popup.setFocusable(false);
                    popup.dismiss();
                }
                if (ConnectionDetector.isConnectedToInternet(getActivity())) {
                    // The camera target is the map centre once the move has settled, and it
                    // becomes the address looked up.
                    LatLng midLatLng = mMap.getCameraPosition().target;
                    subscribeToUpdates();
                    getAddressByLatLong(midLatLng);
                } else {
                    isTouch = false;
                    generateInternetEnableDialog("map");
                }
            }
        };
    }

    /**
     * Reverse geocodes the map centre and writes the first result into the active field. While
     * isSet is true, the field shows a loading hint and is then filled; the valid-choice string is
     * set, the Continue or Done sheet chosen and the coordinates stored. For pickup, the bias
     * region is also replaced by the result's viewport. While isSet is false the result is ignored
     * and isSet is set back to true, so exactly one camera stop is skipped.
     */
    public void getAddressByLatLong(LatLng midLatLng) {
        if (isSet) {
            if (isPickUp) {
                txtPickUpValue.setText("");
                txtPickUpValue.setHint(getString(R.string.loading));
            } else {
                txtDropOffValue.setText("");
                txtDropOffValue.setHint(getString(R.string.loading));
            }
        }
        finalAddressLine = "";
        // A separate Retrofit instance is built per call against the public geocoding endpoint,
        // with the key taken from a string resource.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServiceGenerator.host(R.string.maps_api_url) + "geocode/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APICall getResponse = retrofit.create(APICall.class);
        Call<JsonElement> call = getResponse.get_manual_location(midLatLng.latitude + "," + midLatLng.longitude, getString(R.string.google_api_key));
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Content.setValueOfAPICall records each response under GeoCodingAPI before it
                    // is parsed.
                    Content.setValueOfAPICall(HomeActivity.activity, "GeoCodingAPI", "Default");
                    JsonObject jsonObject = response.body().getAsJsonObject();
                    String status = jsonObject.get(STATUS).getAsString();
                    if (status.equalsIgnoreCase("OK")) {
                        JsonArray jsonArray = jsonObject.get(RESULTS).getAsJsonArray();
                        if (jsonArray.size() > 0) {
                            JsonObject object = jsonArray.get(0).getAsJsonObject();
                            String strLocation = object.get("formatted_address").getAsString();
                            if (isSet) {
                                if (isPickUp) {
                                    str_selected_pickup_location = strLocation;
                                    txtPickUpValue.setError(null);
                                    txtPickUpValue.setText(strLocation);
                                    txtPickUpValue.setCursorVisible(true);
                                    txtDropOffValue.setCursorVisible(false);
                                    // Pickup set with drop-off empty: Continue shows as confirm
                                    // pickup and Done is hidden. Pickup set with drop-off filled:
                                    // Done shows and Continue hides.
                                    if (sheetBtnContinueBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtDropOffValue.getText().toString().length() == 0) {
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            btnContinue.setText(getString(R.string.confirm_pickup));
                                        }
                                    }
                                    if (sheetBtnDoneBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtDropOffValue.getText().toString().length() == 0) {
                                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    } else if (txtDropOffValue.getText().toString().length() > 0) {
                                        if (sheetBtnDoneBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    }
                                    pickupLat = midLatLng.latitude;
                                    pickupLong = midLatLng.longitude;
                                    JsonObject northeastObject = object.get("geometry").getAsJsonObject().get("viewport")
                                            .getAsJsonObject().get("northeast").getAsJsonObject();
                                    JsonObject southwestObject = object.get("geometry").getAsJsonObject().get("viewport")
                                            .getAsJsonObject().get("southwest").getAsJsonObject();

                                    LatLng northeast = new LatLng(northeastObject.get("lat").getAsDouble(), northeastObject.get("lng").getAsDouble());
                                    LatLng southwest = new LatLng(southwestObject.get("lat").getAsDouble(), southwestObject.get("lng").getAsDouble());
                                    // Only pickup results reset the bias region, so later
                                    // suggestions favour the area around the pickup.
                                    latLngBounds = LatLngBounds.builder().include(northeast).include(southwest).build();
                                    mDropPlacesArrayAdapter.setBounds(latLngBounds);
                                    mPlaceArrayAdapter.setBounds(latLngBounds);

                                    HideSoftInput.hideKeyboard(getActivity());

                                } else {
                                    str_selected_drop_off_location = strLocation;
                                    txtDropOffValue.setError(null);
                                    txtDropOffValue.setText(strLocation);
                                    txtPickUpValue.setCursorVisible(false);
                                    txtDropOffValue.setCursorVisible(true);
                                    if (sheetBtnDoneBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtPickUpValue.getText().toString().length() > 0) {
                                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        }
                                    }
                                    if (sheetBtnContinueBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtPickUpValue.getText().toString().length() > 0) {
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    } else if (txtPickUpValue.getText().toString().length() == 0) {
                                        if (sheetBtnContinueBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            btnContinue.setText(getString(R.string.confirm_dropoff));
                                        }
                                    }
                                    dropoffLat = midLatLng.latitude;
                                    dropoffLong = midLatLng.longitude;
                                    HideSoftInput.hideKeyboard(getActivity());
                                }
                            } else {
                                // This is the camera stop caused by moving to a typed or favourite
                                // pick, so the field keeps that pick.
                                isSet = true;
                            }
                        }

                    } else {
                        finalAddressLine = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Runs when the map loads and again from getLocation and refreshMapFragment. It attaches the
     * camera-idle listener, styles the map and builds the location client. If a stored location
     * exists, it shows the my-location dot and a transparent pin marker, centres at zoom 11, seeds
     * the pickup coordinates, and then signs in to Firebase. Both SDK branches do the same work.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        // The silver style is read from a raw resource; a missing resource is caught below and
        // skips the location setup.
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.style_json_silver));
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                buildGoogleApiClient();
                if (!Content.isEmpty(Content.latitude) && !Content.isEmpty(Content.longitude)) {
                    mMap.setMyLocationEnabled(true);
                    // Set so the idle caused by this camera move does not show the my-location
                    // button.
                    isCuurentLocationButtonPressed = true;
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    LatLng latLng = new LatLng(Double.valueOf(Content.latitude), Double.valueOf(Content.longitude));
                    MarkerOptions options = new MarkerOptions();
                    options.position(latLng);
                    options.title("Current Position");
                    options.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent, getActivity()));
                    mCurrLocationMarker = mMap.addMarker(options);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
                }
            } else {
                buildGoogleApiClient();
                if (!Content.isEmpty(Content.latitude) && !Content.isEmpty(Content.longitude)) {
                    mMap.setMyLocationEnabled(true);
                    isCuurentLocationButtonPressed = true;
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    LatLng latLng = new LatLng(Double.valueOf(Content.latitude), Double.valueOf(Content.longitude));
                    MarkerOptions options = new MarkerOptions();
                    options.position(latLng);
                    options.title("Current Position");
                    options.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent, getActivity()));
                    mCurrLocationMarker = mMap.addMarker(options);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
                }
            }
            if (!Content.isEmpty(Content.latitude) && !Content.isEmpty(Content.longitude)) {
                pickupLat = Double.valueOf(Content.latitude);
                pickupLong = Double.valueOf(Content.longitude);
            }
        } catch (Resources.NotFoundException e) {
        }
        // Sign-in comes last, so the driver query starts after the camera is placed.
        loginToFirebase();
    }

    /**
     * Connects a Google API client for location services; this fragment receives its connection
     * callbacks, which do nothing.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Request code 101 matches the request made by checkConnection. Only fine location is checked
     * here, and refusal shows a dialog whose Retry asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    showDenyDialog();
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Shown after location permission is refused. Retry re-runs checkConnection, which asks again;
     * the other button simply closes the dialog.
     */
    private void showDenyDialog() {
        flag = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.popup_locationdenied, null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        TextView txtRety = (TextView) view.findViewById(R.id.txtRetry);
        TextView txtImSure = (TextView) view.findViewById(R.id.txtImsure);

        txtRety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                checkConnection();
            }
        });

        txtImSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Moves the map's built-in my-location button to the bottom right with a 20 dp right margin
     * and a 75 dp bottom margin, for example 40 and 150 pixels at a density of 2. Pressing the
     * button sets isCuurentLocationButtonPressed and hides the button, and returning false keeps
     * the map's default centring.
     */
    public void setButtonOfLocation() {
        if (mMap.getUiSettings().isMyLocationButtonEnabled()) {
            // the map's own my-location button, moved to the bottom right corner
            locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            // A rule value of 0 removes the top alignment; -1 is RelativeLayout.TRUE and sets
            // bottom and right alignment.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            int bottomToBeChanged = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
            int rightToBeChanged = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            rlp.setMargins(0, 0, rightToBeChanged, bottomToBeChanged);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    isCuurentLocationButtonPressed = true;
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    return false;
                }
            });

            // If a press was pending, the flag is used up here and the button hidden again.
            if (isCuurentLocationButtonPressed) {
                isCuurentLocationButtonPressed = false;
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }


    /**
     * Forward geocodes an address chosen from autocomplete. It then stores the coordinates for the
     * active side, updates the bias region from the result's viewport, sets the Continue and Done
     * sheets, and moves the map there. Offline, a dialog offers to retry with the same address.
     * The my-location button handling matches the camera-idle listener.
     */
    public void findLatLngFromAddress(String address) {
        if (!isCuurentLocationButtonPressed) {
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            if (!isLoadLocationButton) {
                isLoadLocationButton = true;
                setButtonOfLocation();
            }
        } else {
            isCuurentLocationButtonPressed = false;
        }
        if (ConnectionDetector.isConnectedToInternet(getActivity())) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ServiceGenerator.host(R.string.maps_api_url) + "geocode/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            APICall getResponse = retrofit.create(APICall.class);
            // The chosen description is sent as the address, and only the first result is used.
            Call<JsonElement> call = getResponse.get_manual_latlong_bounds(address, getString(R.string.google_api_key));
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        Content.setValueOfAPICall(HomeActivity.activity, "GeoCodingAPI", "Default");
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        String status = jsonObject.get(STATUS).getAsString();
                        if (status.equalsIgnoreCase("OK")) {
                            JsonArray jsonArray = jsonObject.get(RESULTS).getAsJsonArray();

                            if (jsonArray.size() > 0) {
                                JsonObject object = jsonArray.get(0).getAsJsonObject();
                                double latitude = object.get("geometry").getAsJsonObject().get("location")
                                        .getAsJsonObject().get("lat").getAsDouble();
                                double longitude = object.get("geometry").getAsJsonObject().get("location")
                                        .getAsJsonObject().get("lng").getAsDouble();
                                JsonObject northeastObject = object.get("geometry").getAsJsonObject().get("viewport")
                                        .getAsJsonObject().get("northeast").getAsJsonObject();
                                JsonObject southwestObject = object.get("geometry").getAsJsonObject().get("viewport")
                                        .getAsJsonObject().get("southwest").getAsJsonObject();

                                LatLng northeast = new LatLng(northeastObject.get("lat").getAsDouble(), northeastObject.get("lng").getAsDouble());
                                LatLng southwest = new LatLng(southwestObject.get("lat").getAsDouble(), southwestObject.get("lng").getAsDouble());
                                latLngBounds = LatLngBounds.builder().include(northeast).include(southwest).build();
                                mDropPlacesArrayAdapter.setBounds(latLngBounds);
                                mPlaceArrayAdapter.setBounds(latLngBounds);
                                location_lat = String.valueOf(latitude);
                                location_long = String.valueOf(longitude);
                                // Pickup and drop-off update the Continue and Done sheets by the
                                // same rules as the reverse-geocode callback.
                                if (isPickUp) {
                                    pickupLat = latitude;
                                    pickupLong = longitude;
                                    if (sheetBtnContinueBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtDropOffValue.getText().toString().length() == 0) {
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            btnContinue.setText(getString(R.string.confirm_pickup));
                                        }
                                    }
                                    if (sheetBtnDoneBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtDropOffValue.getText().toString().length() == 0) {
                                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    } else if (txtDropOffValue.getText().toString().length() > 0) {
                                        if (sheetBtnDoneBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    }
                                } else {
                                    if (sheetBtnDoneBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtPickUpValue.getText().toString().length() > 0) {
                                            sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        }
                                    }
                                    if (sheetBtnContinueBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                        if (txtPickUpValue.getText().toString().length() > 0) {
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        }
                                    } else if (txtPickUpValue.getText().toString().length() == 0) {
                                        if (sheetBtnContinueBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                            sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                                            btnContinue.setText(getString(R.string.confirm_dropoff));
                                        }
                                    }

                                    dropoffLat = latitude;
                                    dropoffLong = longitude;
                                }
                                // The move triggered here is the camera stop that
                                // getAddressByLatLong skips, because isSet was cleared.
                                setAddressMarker(latitude, longitude);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }

            });
        } else {
            generateInternetEnableDialog(address);
        }
    }

    /**
     * Clears the map, drops a transparent marker at the point, centres at zoom 12 and re-queries
     * nearby drivers. The camera move also fires camera-idle when the listener is attached.
     */
    public void setAddressMarker(double latitude, double longitude) {
        mMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.icon(Content.getBitmapDescriptor(R.drawable.ic_pin_transperent, getActivity()));
        options.title("Current Position");
        mMap.clear();
        mCurrLocationMarker = mMap.addMarker(options);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        subscribeToUpdates();
    }

    /**
     * Reloads favourites on every resume except once, after isCallFav was set to false elsewhere;
     * that skip sets it back to true.
     */
    @Override
    public void onResume() {
        if (isCallFav) {
            getFavLocationList();
        } else {
            isCallFav = true;
        }
        super.onResume();
    }

    /**
     * Code 1 returns a changed contact from ChangeNumberForRideActivity: number, ISD code and,
     * when present, first and last name. Code 2 returns a ride picked from the rides list, which
     * switches to edit mode and loads it through editBothPoint.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            userPhNo = data.getStringExtra("result_ph_num");
            userIsdCode = data.getStringExtra("result_ph_isd_code");

            txtNumber.setText(userIsdCode + " " + userPhNo);
            if (data.hasExtra("first_name")) {
                str_selected_first_name = data.getStringExtra("first_name");
            }
            if (data.hasExtra("last_name")) {
                str_selected_last_name = data.getStringExtra("last_name");
            }

            if (str_selected_last_name.length() > 0) {
                str_selected_last_name = " " + str_selected_last_name;
            }
            txtBookedFor.setText(str_selected_first_name + str_selected_last_name);
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            isEditMode = true;
            editBothPoint(data);
        }
    }

    /**
     * Reloads saved locations into the shared favList without a progress dialog. The list is
     * emptied first, so the popup shows nothing until the reply arrives. A false status or a parse
     * error leaves it empty. The adapter is created only on the first load; afterwards the popup
     * height is capped.
     */
    public void getFavLocationList() {
        favList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        new ServiceGeneratorWithoutDialog(getActivity(), new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getLocation", "@@" + jsonObject);
                    boolean type = jsonObject.optBoolean("status");
                    if (type) {

                        JSONArray results = jsonObject.getJSONArray("data");
                        int i;
                        for (i = 0; i < results.length(); i++) {
                            JSONObject jsonObject1 = results.getJSONObject(i);
                            String location_id = jsonObject1.getString("location_id");
                            String user_id = jsonObject1.getString("user_id");
                            String location_title = jsonObject1.getString("location_title");
                            String location = jsonObject1.getString("location");
                            String location_lat = jsonObject1.getString("location_lat");
                            String location_long = jsonObject1.getString("location_long");
                            favList.add(new FavLocationModel(location_id, user_id, location_title, location, location_lat, location_long));
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new AdapterFavList(getContext(), favList);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        favList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    if (popup != null) {
                        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        int windowHeight = 400;
                        try {
                            // Display.getHeight gives the screen height in pixels; if the lookup
                            // fails, the 400 default is used.
                            Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            windowHeight = display.getHeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example: 3 × 1920 / 8 = 720 pixels, and the 400 fallback allows 150.
                        // Integer arithmetic rounds down.
                        int highestPopupHeight = 3 * windowHeight / 8;
                        if (popup.getContentView().getMeasuredHeight() > highestPopupHeight) {
                            popup.setHeight(highestPopupHeight);
                        }
                    }
                } catch (Exception e) {
                    Loger.LogError("GET FAV LIST ERROR IN CATCH", "" + e.toString());
                    favList.clear();

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(getActivity()).get_list_favorite_location(
                Content.getString(getContext(), Content.USER_ID),
                Content.getUserLangId(getContext())), false);
    }

    /*FOR CHECKING INTERNET AND LOCATION PERMISSION...*/
    private void checkConnection() {
        // Online with either location permission granted, it reads the location; otherwise it asks
        // for both with request code 101. Offline, an indefinite snackbar's OK checks again,
        // repeating until the device is online.
        if (ConnectionDetector.isConnectedToInternet(getActivity())) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
        } else {
            {
                HomeActivity.snackbar = Snackbar.make(view, getString(R.string.plz_enable_internet), Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomeActivity.snackbar.dismiss();
                                checkConnection();
                            }
                        });
                HomeActivity.snackbar.show();
            }
        }
    }

    /*FOR GET THE CURRENT LOCATION...*/
    private void getLocation() {
        // Reads the device location through GpsTracker and stores it as strings in
        // Content.latitude and Content.longitude. It then re-runs onMapReady so the map centres
        // there. If location is off, the tracker shows its settings prompt.
        try {
            gps = new GpsTracker(getActivity(), "mapfragment");
            if (gps.canGetLocation()) {
                Content.latitude = String.valueOf(gps.getLatitude());
                Content.longitude = String.valueOf(gps.getLongitude());
                onMapReady(mMap);
            } else {
                gps.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a time picker starting at the current time. Picking a time fills formatSendTime as
     * HH:mm:ss and the shown time as hh:mm a, and OK re-runs Done when a date is already set. When
     * the chosen date is the day 35 minutes from now, earlier times are blocked: at 10:50 the
     * minimum becomes 11:25.
     */
    public void showTimePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog time_picker_dialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        try {
                            hour = hourOfDay;
                            min = minute;
                            seconds = second;
                            String convertTime = hour + ":" + min + ":" + seconds;
                            // Only hour and minute are parsed, so the seconds are always sent as
                            // 00. For example, 9:5 becomes 09:05:00 and is shown as 09:05 AM.
                            Date timeValue = new SimpleDateFormat("H:mm").parse(convertTime);
                            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
                            formatSendTime = displayFormat.format(timeValue);
                            SimpleDateFormat formatShowTime = new SimpleDateFormat("hh:mm a");
                            MapFragment.this.formatShowTime = formatShowTime.format(timeValue);
                            txtAdvanceTime.setText(MapFragment.this.formatShowTime);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false, new TimePickerDialog.OnOkClickListener() {
            @Override
            public void onOkClick() {
                if (txtAdvanceDate.getText().toString().length() > 0) {
                    btnDone.performClick();
                }
            }
        });
        // an advance booking for today must start at least 35 minutes from now
        Calendar futureMinute = Calendar.getInstance();
        futureMinute.add(Calendar.MINUTE, 35);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // Near midnight the later time falls on the next day, so the limit then applies to the
        // next day's date: at 23:40 the minimum is 00:15 on the following day.
        String currentDate = sdf1.format(futureMinute.getTime());
        if (!available_date.equalsIgnoreCase("")) {
            if (currentDate.equals(available_date)) {
                time_picker_dialog.setMinTime(new Timepoint(futureMinute.get(Calendar.HOUR_OF_DAY), futureMinute.get(Calendar.MINUTE), futureMinute.get(Calendar.SECOND)));
            }
        }
        time_picker_dialog.enableMinutes(true);
        time_picker_dialog.setThemeDark(false);
        time_picker_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        time_picker_dialog.show(getActivity().getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Blocks the screen until OK is tapped, then retries whatever needed the network. "map"
     * rebuilds the camera-idle listener; anything else is treated as an address and geocoded
     * again. The active field is cleared afterwards.
     */
    public void generateInternetEnableDialog(String type) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.popup_enable_internet, null);
        builder1.setView(view1);
        final AlertDialog dialog = builder1.create();
        dialog.setCancelable(false);
        TextView tv_desc = (TextView) view1.findViewById(R.id.txt_desc);
        tv_desc.setText(getString(R.string.plz_enable_internet));
        TextView tv_ok = (TextView) view1.findViewById(R.id.txt_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type.equalsIgnoreCase("map")) {
                    configureCameraIdle();
                } else {
                    findLatLngFromAddress(type);
                }
                ClearText();
            }
        });
        dialog.show();
    }

    /**
     * Empties only the active field. It posts to the UI thread so it can be invoked from any
     * thread, including by the place adapters through their static hook.
     */
    @Override
    public void ClearText() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPickUp){
                    txtPickUpValue.setText("");
                }else {
                    txtDropOffValue.setText("");
                }
            }
        });

    }

    /**
     * Loads a ride chosen for editing: both addresses with coordinates and their valid-choice
     * strings, the booking type, the preference and, for advance rides, the date and time from
     * created_on. The id goes into ride_request_id, so bookRide updates instead of creating. The
     * fields are filled directly, so no geocoding runs.
     */
    public void editBothPoint(Intent data) {
        txtBtnBookRide.setText(getString(R.string.update_ride));
        pickupLat = Double.valueOf(data.getStringExtra("pickup_lat"));
        pickupLong = Double.valueOf(data.getStringExtra("pickup_long"));
        str_selected_pickup_location = data.getStringExtra("pickup_location");
        dropoffLat = Double.valueOf(data.getStringExtra("dropoff_lat"));
        dropoffLong = Double.valueOf(data.getStringExtra("dropoff_long"));
        str_selected_drop_off_location = data.getStringExtra("dropoff_location");
        str_selected_ride_booking_type = data.getStringExtra("ride_booking_type");
        String created_on = data.getStringExtra("created_on");
        str_selected_prefrence = data.getStringExtra("prefrence");
        edtPreference.setText(str_selected_prefrence);
        // The ride's preference comes in one language; the three strings that bookRide sends are
        // rebuilt from its parts, so an update that leaves the preference dialog alone keeps it.
        String[][] labels = {{"Child safety seats", "Sièges de sécurité pour enfants", "\u0645\u0642\u0627\u0639\u062f \u0633\u0644\u0627\u0645\u0629 \u0627\u0644\u0637\u0641\u0644"},
                {"Pet Friendly", "Animaux acceptés", "\u0635\u062f\u064a\u0642 \u0644\u0644\u062d\u064a\u0648\u0627\u0646\u0627\u062a \u0627\u0644\u0627\u0644\u064a\u0641\u0629"}};
        strPreferenceEng = "";
        strPreferenceFr = "";
        strPreferenceAr = "";
        List<String> parts = Arrays.asList(str_selected_prefrence.split("[,\u060c]"));
        // Arabic text lists the parts newest first, so they are read back in the order chosen.
        if (Content.getUserLangName(getContext()).equalsIgnoreCase("ar")) {
            Collections.reverse(parts);
        }
        for (String part : parts) {
            String[] names = {part.trim(), part.trim(), part.trim()};
            for (String[] label : labels) {
                if (Arrays.asList(label).contains(part.trim())) {
                    names = label;
                }
            }
            if (names[0].length() > 0) {
                strPreferenceEng = strPreferenceEng.length() == 0 ? names[0] : strPreferenceEng + "," + names[0];
                strPreferenceFr = strPreferenceFr.length() == 0 ? names[1] : strPreferenceFr + "," + names[1];
                strPreferenceAr = strPreferenceAr.length() == 0 ? names[2] : names[2] + "\u060c" + strPreferenceAr;
            }
        }
        if (str_selected_ride_booking_type.equalsIgnoreCase("1")) {
            isRideAdvance = true;
            if (created_on.toString().length() > 0) {
                // created_on is split on whitespace into date and time. The date becomes the MMM
                // dd, yyyy text, a MM/dd@weekday tag and formatSendDate. A time such as 14:30:00
                // is shown as 02:30 PM and sent unchanged.
                String[] arr = created_on.split("\\s");
                SimpleDateFormat formatSendDate = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    String date = Content.getDateFormat("yyyy-MM-dd", "MMM dd, yyyy", arr[0]);
                    txtAdvanceDate.setText(date);
                    String day = Content.getDateFormat("yyyy-MM-dd", "EEEE", arr[0]);
                    String day1 = Content.getDateFormat("yyyy-MM-dd", "MM/dd", arr[0]);
                    txtAdvanceDate.setTag(day1 + "@" + day);
                    MapFragment.this.formatSendDate = arr[0];
                    SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                    Date timeValue = sdf.parse(arr[1]);
                    SimpleDateFormat formatShowTime = new SimpleDateFormat("hh:mm a");
                    MapFragment.this.formatShowTime = formatShowTime.format(timeValue).toString();
                    MapFragment.this.formatSendTime = arr[1];
                    txtAdvanceTime.setText(MapFragment.this.formatShowTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            linearScheduleLayout.setVisibility(View.VISIBLE);
        } else {
            linearScheduleLayout.setVisibility(View.GONE);
            isRideAdvance = false;
        }
        ride_request_id = data.getStringExtra("ride_request_id");
        txtPickUpValue.setText(str_selected_pickup_location);
        txtDropOffValue.setText(str_selected_drop_off_location);
        // With pickup text present, Done is shown and Continue hidden, the same rule the geocode
        // callbacks follow.
        if (sheetBtnDoneBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            if (txtPickUpValue.getText().toString().length() > 0) {
                sheetBtnDoneBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        if (sheetBtnContinueBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (txtPickUpValue.getText().toString().length() > 0) {
                sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else if (txtPickUpValue.getText().toString().length() == 0) {
            if (sheetBtnContinueBehaviour.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                sheetBtnContinueBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Second background step of routing. It parses the Directions JSON with DirectionJSONParser,
     * then builds the route points and line options on the UI thread for a later service tap to
     * draw. A parse failure returns null, which leaves only the two end points.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        LatLng latLngPickUp;
        LatLng latLngDropOff;

        public ParserTask(LatLng latLngPickUp, LatLng latLngDropOff) {
            this.latLngPickUp = latLngPickUp;
            this.latLngDropOff = latLngDropOff;
        }

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionJSONParser parser = new DirectionJSONParser();
                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            points = new ArrayList<LatLng>();
            lineOptions = new PolylineOptions();
            double latPickup = latLngPickUp.latitude;
            double lonPickup = latLngPickUp.longitude;
            double latDrop = latLngDropOff.latitude;
            double lonDrop = latLngDropOff.longitude;
            // A control point is placed beside the straight midpoint: shifted 0.0195 degrees west
            // when the two longitudes nearly match (less than 0.0001 apart), otherwise 0.0195
            // degrees north.
            double midLat = (latPickup + latDrop) / 2;
            double midLon = (lonPickup + lonDrop) / 2;
            double dis = Math.abs(lonPickup - lonDrop);

            if (dis < 0.0001)
                midLon = midLon - 0.0195;
            else
                midLat = midLat + 0.0195;

            // quadratic Bezier through the shifted midpoint, evaluated at t = 0 (pickup)
            double t = 0;
            // At t = 0 the terms with midLon and lonDrop vanish, so this point is exactly the
            // pickup; the shifted midpoint does not affect either end.
            double JArcLon1 = Math.pow(1 - t, 2) * lonPickup + 2 * t * (1 - t) * midLon + Math.pow(t, 2) * lonDrop;
            double JArcLat1 = Math.pow(1 - t, 2) * latPickup + 2 * t * (1 - t) * midLat + Math.pow(t, 2) * latDrop;
            LatLng midpoint1 = new LatLng(JArcLat1, JArcLon1);
            points.add(midpoint1);
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                }
            }
            // same curve at t = 1 (drop-off)
            t = 1;
            // At t = 1 only the lonDrop and latDrop terms remain, so the last point is exactly the
            // drop-off, which closes the route from pickup to drop-off.
            double JArcLon = Math.pow(1 - t, 2) * lonPickup + 2 * t * (1 - t) * midLon + Math.pow(t, 2) * lonDrop;
            double JArcLat = Math.pow(1 - t, 2) * latPickup + 2 * t * (1 - t) * midLat + Math.pow(t, 2) * latDrop;
            LatLng midpoint = new LatLng(JArcLat, JArcLon);
            points.add(midpoint);
            // points was created at the top of this method, so the options always receive the
            // points, the geodesic flag, a width of 6 and the primary colour.
            if (points != null) {
                lineOptions.addAll(points);
                lineOptions.geodesic(true);
                lineOptions.width(6F);
                lineOptions.color(getActivity().getResources().getColor(R.color.colorPrimary));
            }
            // Replaces the camera-idle listener with one that does nothing, so moving the map no
            // longer reverse geocodes. Touching a field, Continue or a clear button attaches the
            // real listener again.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                }
            });
        }
    }

    /**
     * First background step of routing. It downloads the Directions response, records the call
     * under DirectionAPI, and hands the text to a new ParserTask with the same two points.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        LatLng latLngPickUp;
        LatLng latLngDropOff;

        public DownloadTask(LatLng latLngPickUp, LatLng latLngDropOff) {
            this.latLngPickUp = latLngPickUp;
            this.latLngDropOff = latLngDropOff;
        }


        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                // Network errors are swallowed here and an empty string is passed on, which the
                // parser then fails to read.
                data = downloadUrl(url[0]);
            } catch (Exception e) {

            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Content.setValueOfAPICall(HomeActivity.activity, "DirectionAPI", "Default");
            ParserTask parserTask = new ParserTask(latLngPickUp, latLngDropOff);
            parserTask.execute(result);
        }
    }

    /**
     * Signs in with the email and password stored in preferences, skipping sign-in when the
     * current user already has that email. Once signed in, subscribeToUpdates runs; a failed
     * sign-in does nothing more.
     */
    private void loginToFirebase() {
        /*
         * Sign in to Firebase with the stored Email & Password,
         * then subscribe to driver updates
         */
        String email = Content.getString(getActivity(), Content.FIREBASE_EMAIL),
                password = Content.getString(getActivity(), Content.FIREBASE_PASSWORD);
        if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getEmail().equals(email)) {
            subscribeToUpdates();
            return;
        }

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful())
                    subscribeToUpdates();

            }
        });
    }

    /**
     * Replaces the driver query with one centred on the camera target, or on the stored location
     * before the map exists, with a GeoFire radius of 2 km. Each entered driver whose isonline is
     * "1" gets a car marker, exits remove the marker, and changes animate it. It needs either the
     * map or a stored location to have a centre.
     */
    private void subscribeToUpdates() {
        //Search drivers around the camera center within 2 km

        LatLng center = null;
        if (!Content.isEmpty(Content.latitude) && !Content.isEmpty(Content.longitude)) {
            center = new LatLng(Double.valueOf(Content.latitude), Double.valueOf(Content.longitude));
        }
        if (mMap != null) {
            center = mMap.getCameraPosition().target;
        }

        //Remove the older listener, otherwise the cars jump
        if (geoQuery != null) {
            if (eventListener != null)
                geoQuery.removeGeoQueryEventListener(eventListener);
        }
        geoQuery = geoFire.queryAtLocation(new GeoLocation(center.latitude, center.longitude), 2d);
        eventListener = new GeoQueryDataEventListener() {

            @Override
            public void onDataEntered(DataSnapshot dataSnapshot, GeoLocation location) {
                try {
                    for (DataSnapshot location1 : dataSnapshot.getChildren()) {
                        // Only the current_location child is read; it carries latitude, longitude,
                        // course, uid and isonline.
                        if (location1.getKey().equalsIgnoreCase("current_location")) {
                            HashMap<String, Object> getLocation = (HashMap<String, Object>) location1.getValue();

                            double latitude = Double.parseDouble(getLocation.get("latitude").toString());
                            double longitude = Double.parseDouble(getLocation.get("longitude").toString());
                            LatLng latNLong = new LatLng(latitude, longitude);
                            String course = "";
                            // course can arrive as a Long or as another type, and is kept as text
                            // either way.
                            if (getLocation.get("course") instanceof Long) {
                                course = String.valueOf(((Long) getLocation.get("course")).longValue());
                            } else {
                                course = getLocation.get("course").toString();
                            }
                            String key = (String) getLocation.get("uid");
                            if (getLocation.containsKey("isonline")) {
                                // Drivers without isonline, or with any value other than the
                                // string "1", get no marker.
                                if (getLocation.get("isonline").equals("1")) {
                                    Marker newMarker = mMap.addMarker(new MarkerOptions()
                                            .position(latNLong)
                                            .title("asd")
                                            .icon(Content.getBitmapDescriptor(R.drawable.ic_car, MaasRide.getmContext())));
                                    markerList.put(key, new SurroundingDriverModel(key, newMarker, course));
                                }
                            }
                        }
                    }

                } catch (Exception ex) {
                }
            }

            @Override
            public void onDataExited(final DataSnapshot dataSnapshot) {
                try {
                    for (DataSnapshot location1 : dataSnapshot.getChildren()) {
                        if (location1.getKey().equalsIgnoreCase("current_location")) {
                            final Marker marker;
                            HashMap<String, Object> getLocation = (HashMap<String, Object>) location1.getValue();
                            double latitude = Double.parseDouble(getLocation.get("latitude").toString());
                            double longitude = Double.parseDouble(getLocation.get("longitude").toString());
                            String course = String.valueOf(getLocation.get("course"));
                            String key = (String) getLocation.get("uid");
                            LatLng latNLong = new LatLng(latitude, longitude);
                            // Only a driver already tracked under its uid is removed, both from
                            // the map and from markerList.
                            if (markerList.size() > 0) {
                                if (markerList.containsKey(key)) {
                                    marker = markerList.get(key).getMarker();
                                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                    marker.remove();
                                    markerList.remove(key);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onDataMoved(DataSnapshot dataSnapshot, GeoLocation location) {
            }

            @Override
            public void onDataChanged(DataSnapshot dataSnapshot, GeoLocation location) {
                try {
                    for (DataSnapshot location1 : dataSnapshot.getChildren()) {
                        if (location1.getKey().equalsIgnoreCase("current_location")) {
                            HashMap<String, Object> getLocation = (HashMap<String, Object>) location1.getValue();
                            double latitude = Double.parseDouble(getLocation.get("latitude").toString());
                            double longitude = Double.parseDouble(getLocation.get("longitude").toString());
                            String course = String.valueOf(getLocation.get("course"));
                            String key = (String) getLocation.get("uid");
                            LatLng latNLong = new LatLng(latitude, longitude);
                            // A changed driver that is not in markerList is ignored; a tracked one
                            // is animated to its new position.
                            if (markerList.size() > 0) {
                                if (markerList.containsKey(key)) {
                                    Marker marker = markerList.get(key).getMarker();
                                    setMarker(location1, marker);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onGeoQueryReady() {

            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        };
        geoQuery.addGeoQueryDataEventListener(eventListener);
    }

    private void addMarkerWithCameraZooming(final Context context, final GoogleMap map, final double lat, final double lon) {

        final LatLng latLng = new LatLng(lat, lon);
        map.addMarker(new MarkerOptions().position(latLng).title("asd").icon(Content.getBitmapDescriptor(R.drawable.ic_car, getActivity())));
    }

    /**
     * Reads the new position and course from a current_location snapshot and animates the marker
     * there along a spherical path.
     */
    private void setMarker(DataSnapshot dataSnapshot, Marker marker) {
        if (dataSnapshot.getKey().equalsIgnoreCase("current_location")) {
            HashMap<String, Object> getLocation = (HashMap<String, Object>) dataSnapshot.getValue();
            double latitude = Double.parseDouble(getLocation.get("latitude").toString());
            double longitude = Double.parseDouble(getLocation.get("longitude").toString());
            LatLng latNLong = new LatLng(latitude, longitude);
            String course = getLocation.get("course").toString();
            animateMarkerToICS(marker, latNLong, new LatLngInterpolator.Spherical(), course);
        }
    }

    /**
     * Rotates the marker to the course if it parses as a float, then animates its position over
     * 2000 ms, interpolating with the given LatLngInterpolator. A running animation in the shared
     * animator field is cancelled first, so only one marker moves at a time.
     */
    public void animateMarkerToICS(Marker marker, LatLng finalPosition, LatLngInterpolator latLngInterpolator, String course) {
        try {
            if (course != null && !Content.isEmpty(course)) {
                marker.setRotation(Float.parseFloat(course));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                return latLngInterpolator.interpolate(fraction, startValue, endValue);
            }

        };
        // Property.of finds getPosition and setPosition on Marker by reflection, and the evaluator
        // lets the animator step between two LatLng values.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
                animator = null;
            }
        }
        animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, finalPosition);
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * Detaches the driver listener from the current query, which stops marker updates.
     */
    public void removeEventListener() {
        if (geoQuery != null) {
            if (eventListener != null)
                geoQuery.removeGeoQueryEventListener(eventListener);
        }
    }

    /**
     * Opens the ride-preference dialog with child seats, pet friendly and a custom text option.
     * Existing text is split on commas, Arabic ones too, to pre-check boxes, matching each trimmed
     * part against the English, French or Arabic label; any other part turns on custom with that
     * text. OK builds the three language strings and shows the one for the user's language.
     */
    public void showPreferenceDialog() {
        isChangePreference = false;
        final Dialog dialog = new Dialog(HomeActivity.activity);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_preference);
        dialog.setCancelable(true);

        chkChildSeats = (CheckBox) dialog.findViewById(R.id.chk_child_seats);
        chkPetFriendly = (CheckBox) dialog.findViewById(R.id.chk_pet_friendly);
        chkCustom = (CheckBox) dialog.findViewById(R.id.chk_custom);
        edtDialogPreference = (EditText) dialog.findViewById(R.id.edt_dialog_preference);

        // The visible field takes priority over str_selected_prefrence when both have text.
        if (edtPreference.getText().toString().length() > 0 || !str_selected_prefrence.equals("")) {
            String prefrence = "";
            if (edtPreference.getText().toString().length() > 0) {
                prefrence = edtPreference.getText().toString().trim();
            } else if (str_selected_prefrence.length() > 0) {
                prefrence = str_selected_prefrence;
            }
            String[] arr = prefrence.split("[,\u060c]");
            if (arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    if ("\u0645\u0642\u0627\u0639\u062f \u0633\u0644\u0627\u0645\u0629 \u0627\u0644\u0637\u0641\u0644".equals(arr[i].trim()) ||
                            "Sièges de sécurité pour enfants".equals(arr[i].trim()) ||
                            "Child safety seats".equals(arr[i].trim())) {
                        chkChildSeats.setChecked(true);
                        isChildSeat = true;
                    } else if ("\u0635\u062f\u064a\u0642 \u0644\u0644\u062d\u064a\u0648\u0627\u0646\u0627\u062a \u0627\u0644\u0627\u0644\u064a\u0641\u0629".equals(arr[i].trim()) ||
                            "Animaux acceptés".equals(arr[i].trim()) ||
                            "Pet Friendly".equals(arr[i].trim())) {
                        chkPetFriendly.setChecked(true);
                        isPetFriendly = true;
                    } else {
                        chkCustom.setChecked(true);
                        isCustom = true;
                        // Each unmatched part overwrites the custom text, so with several unknown
                        // parts only the last is kept.
                        edtDialogPreference.setText(arr[i]);
                        edtDialogPreference.setVisibility(View.VISIBLE);

                    }
                }
            }
        } else {
            chkChildSeats.setChecked(false);
            chkPetFriendly.setChecked(false);
            chkCustom.setChecked(false);
            isChildSeat = false;
            isPetFriendly = false;
            isCustom = false;
        }

        final TextView dialog_btn_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        final TextView dialog_btn_ok = (TextView) dialog.findViewById(R.id.txt_ok);
        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel after changes clears the field and flags when any of the three language
                // strings is empty, unless an existing ride that has a preference is being edited.
                if (isChangePreference) {
                    if (!isEditMode || str_selected_prefrence.length() <= 0) {
                        if (strPreferenceAr.length() <= 0 || strPreferenceEng.length() <= 0 || strPreferenceFr.length() <= 0) {
                            edtPreference.setText("");
                            isChildSeat = false;
                            isPetFriendly = false;
                            isCustom = false;
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        // Any checkbox change marks the dialog as changed, so OK rebuilds the strings.
        chkChildSeats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChangePreference = true;
                if (isChecked) {
                    isChildSeat = true;
                } else {
                    isChildSeat = false;
                }
            }
        });
        chkPetFriendly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChangePreference = true;
                if (isChecked) {
                    isPetFriendly = true;
                } else {
                    isPetFriendly = false;
                }
            }
        });
        // Turning custom on shows an empty text box; turning it off hides the keyboard and empties
        // the box.
        chkCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isChangePreference = true;
                if (isChecked) {
                    isCustom = true;
                    edtDialogPreference.setText("");
                    edtDialogPreference.setVisibility(View.VISIBLE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtDialogPreference.getWindowToken(), 0);
                    isCustom = false;
                    edtDialogPreference.setText("");
                    edtDialogPreference.setVisibility(View.GONE);
                }
            }
        });

        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without changes, OK just closes and keeps the old strings. With changes, all
                // three strings are rebuilt from empty, so unchecked options drop out.
                if (isChangePreference) {
                    strPreferenceEng = "";
                    strPreferenceAr = "";
                    strPreferenceFr = "";
                    // An empty custom text keeps the dialog open with an error.
                    if (isCustom && edtDialogPreference.getText().toString().trim().equalsIgnoreCase("")) {
                        edtDialogPreference.setError(getString(R.string.this_feild_required));
                    } else {
                        // English and French append in the order child seats, pet friendly,
                        // custom; the Arabic string uses a different separator and puts each new
                        // item first. Example with all three and custom "quiet": English becomes
                        // Child safety seats,Pet Friendly,quiet.
                        if (isChildSeat) {
                            if (strPreferenceEng.length() == 0) {
                                strPreferenceEng = "Child safety seats";
                            } else {
                                strPreferenceEng = strPreferenceEng + "," + "Child safety seats";
                            }

                            if (strPreferenceFr.length() == 0) {
                                strPreferenceFr = "Sièges de sécurité pour enfants";
                            } else {
                                strPreferenceFr = strPreferenceFr + "," + "Sièges de sécurité pour enfants";
                            }

                            if (strPreferenceAr.length() == 0) {
                                strPreferenceAr = "\u0645\u0642\u0627\u0639\u062f \u0633\u0644\u0627\u0645\u0629 \u0627\u0644\u0637\u0641\u0644";
                            } else {
                                strPreferenceAr = "\u0645\u0642\u0627\u0639\u062f \u0633\u0644\u0627\u0645\u0629 \u0627\u0644\u0637\u0641\u0644" + "\u060c" + strPreferenceAr;
                            }

                        }

                        if (isPetFriendly) {
                            if (strPreferenceEng.length() == 0) {
                                strPreferenceEng = "Pet Friendly";
                            } else {
                                strPreferenceEng = strPreferenceEng + "," + "Pet Friendly";
                            }
                            if (strPreferenceFr.length() == 0) {
                                strPreferenceFr = "Animaux acceptés";
                            } else {
                                strPreferenceFr = strPreferenceFr + "," + "Animaux acceptés";
                            }
                            if (strPreferenceAr.length() == 0) {
                                strPreferenceAr = "\u0635\u062f\u064a\u0642 \u0644\u0644\u062d\u064a\u0648\u0627\u0646\u0627\u062a \u0627\u0644\u0627\u0644\u064a\u0641\u0629";
                            } else {
                                strPreferenceAr = "\u0635\u062f\u064a\u0642 \u0644\u0644\u062d\u064a\u0648\u0627\u0646\u0627\u062a \u0627\u0644\u0627\u0644\u064a\u0641\u0629" + "\u060c" + strPreferenceAr;
                            }
                        }

                        if (isCustom) {
                            if (edtDialogPreference.getText().toString().length() > 0) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(edtDialogPreference.getWindowToken(), 0);

                                String strCustom = edtDialogPreference.getText().toString().trim();
                                if (strPreferenceEng.length() == 0) {
                                    strPreferenceEng = strCustom;
                                } else {
                                    strPreferenceEng = strPreferenceEng + "," + strCustom;
                                }
                                if (strPreferenceFr.length() == 0) {
                                    strPreferenceFr = strCustom;
                                } else {
                                    strPreferenceFr = strPreferenceFr + "," + strCustom;
                                }
                                if (strPreferenceAr.length() == 0) {
                                    strPreferenceAr = strCustom;
                                } else {
                                    strPreferenceAr = strCustom + "\u060c" + strPreferenceAr;
                                }
                            }
                        }

                        // A space is added after each comma for display, so the example shows as
                        // Child safety seats, Pet Friendly, quiet. The Arabic separators are left
                        // unchanged.
                        if(Content.getUserLangName(getContext()).equalsIgnoreCase("ar")){
                            edtPreference.setText(strPreferenceAr.replace(",", ", "));
                        }else if(Content.getUserLangName(getContext()).equalsIgnoreCase("fr")){
                            edtPreference.setText(strPreferenceFr.replace(",", ", "));
                        }else{
                            edtPreference.setText(strPreferenceEng.replace(",", ", "));
                        }
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Preference state shared between the dialog's listeners and bookRide, which sends the three
     * language strings.
     */
    boolean isChildSeat = false, isPetFriendly = false, isCustom = false;
    String strPreferenceEng = "", strPreferenceAr = "", strPreferenceFr = "";

    /**
     * Shows a server message with actions chosen by status code. Code 7 relabels OK as pay and
     * pays the pending amount. Code 8 hides Cancel and opens WalletActivity for the country. For
     * any other code OK does nothing.
     */
    public void showPayDialog(String message, final int status_code, String country_id, String ride_request_id, String pending_payment) {
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_close);
        dialog.setCancelable(true);
        TextView txtdesc = (TextView) dialog.findViewById(R.id.txt_desc);
        txtdesc.setText(message);
        final TextView txtcancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        final TextView txtok = (TextView) dialog.findViewById(R.id.txt_ok);
        if (status_code == 7) {
            txtok.setText(getString(R.string.pay));
        }
        if (status_code == 8) {
            txtcancel.setVisibility(View.GONE);
        }
        txtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status_code == 7) {
                    payPendingAmount(dialog, ride_request_id, pending_payment, country_id);
                } else if (status_code == 8) {
                    dialog.dismiss();
                    Intent intent = new Intent((HomeActivity) getActivity(), WalletActivity.class);
                    intent.putExtra("country_id", country_id);
                    getActivity().startActivity(intent);
                }
            }
        });

        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Pays the pending amount for the given ride. Success closes the dialog with a toast. Code 8
     * opens a wallet dialog on top while the first stays open. Any other failure closes the dialog
     * with the message, and a parse error closes it with a retry message.
     */
    public void payPendingAmount(final Dialog dialog, String ride_request_id, String pending_payment, final String country_id) {
        new ServiceGenerator(activity, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse-", "@@" + jsonObject);
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean type = jsonObject.optBoolean("status");
                    if (type) {
                        dialog.dismiss();
                        Toast.makeText(getContext(), getString(R.string.your_pending_amount_paid), Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.optInt("status_code") == 8) {
                            showPayDialog(jsonObject.optString("message"), 8, country_id, "", "");
                        } else {
                            dialog.dismiss();
                            Content.showSnackbar(getContext(), relativeMain, jsonObject.optString("message"));
                        }

                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    dialog.dismiss();
                    Content.showSnackbar(getContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(activity).pending_payment_pay(
                Content.getString(getContext(), Content.USER_ID),
                ride_request_id,
                pending_payment,
                country_id,
                Content.getUserLangId(getContext())
        ), false);
    }

    /**
     * Static, so it can be called without a fragment instance. It closes the favourites popup,
     * re-enables both fields and collapses the service list, and relies on init having set the
     * static fields.
     */
    public static void dismissPopup() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        txtPickUpValue.setEnabled(true);
        txtDropOffValue.setEnabled(true);
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
