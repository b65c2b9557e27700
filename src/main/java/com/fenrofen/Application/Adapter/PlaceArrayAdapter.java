package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.fenrofen.Application.Interface.ClearText;
import com.fenrofen.R;
import com.fenrofen.Services.ConnectionDetector;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.HideSoftInput;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Autocomplete adapter backed by the Places SDK; the list shown is whatever the last filter run
 * stored in mResultList, not the ArrayAdapter's own storage.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {

    /**
     * Static, so the last adapter to set it receives the clear callback; the OK button of the
     * no-internet dialog calls it, and any exception there is swallowed.
     */
    public static ClearText clearText;
    private final PlacesClient placesClient;
    public Context mContext;
    public View mView;
    public String ride_id = "Default";
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;
    private ArrayList<PlaceAutocomplete> mResultList;

    private CharacterStyle STYLE_BOLD;
    private CharacterStyle STYLE_NORMAL;

    /**
     * This constructor leaves ride_id as "Default" and never sets STYLE_NORMAL, so predictions are
     * formatted with a null style.
     */
    public PlaceArrayAdapter(Context mContext, int resource, LatLngBounds bounds,
                             AutocompleteFilter filter) {
        super(mContext, resource);
        this.mBounds = bounds;
        this.mPlaceFilter = filter;
        this.mContext = mContext;

        // Create a new Places client instance.
        placesClient = Places.createClient(mContext);
    }

    public PlaceArrayAdapter(Context mContext, int resource, LatLngBounds bounds,
                             AutocompleteFilter filter, View mView, String ride_id) {
        super(mContext, resource);
        this.mBounds = bounds;
        this.mPlaceFilter = filter;

        // Create a new Places client instance.
        placesClient = Places.createClient(mContext);

        STYLE_BOLD = new StyleSpan(Typeface.BOLD);
        STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);

        this.mContext = mContext;
        this.mView = mView;
        this.ride_id = ride_id;
    }

    @Override
    public int getCount() {
        // A null list means no query has completed yet or the dialog cleared it; both report zero
        // rows.
        if (mResultList != null) {
            return mResultList.size();
        } else {
            return 0;
        }
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        if (mResultList != null) {
            return mResultList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Queries the Places API for autocomplete predictions matching the given text.
     * This method blocks until the request completes, so it must be called from a background thread.
     *
     * @param constraint The text to search for
     * @return The predictions found, or an empty list if the request failed
     */
    private ArrayList<PlaceAutocomplete> getPredictions(CharSequence constraint) {
        ArrayList<PlaceAutocomplete> resultList = new ArrayList<>();
        try {
            // Use the builder to create a FindAutocompletePredictionsRequest.
            AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
            FindAutocompletePredictionsRequest.Builder requestBuilder = FindAutocompletePredictionsRequest.builder()
                    .setSessionToken(token)
                    .setQuery(constraint.toString());

            // The API call is recorded only when a user id is stored and is neither empty nor
            // "-1".
            if (!Content.getString(mContext, Content.USER_ID).equalsIgnoreCase("") && !Content.getString(mContext, Content.USER_ID).equalsIgnoreCase("-1")) {
                Content.setValueOfAPICall(mContext, "PlacesAPI", ride_id);
            }

            // A stored country code of "-1" means no country restriction is applied.
            if (!Content.getString(mContext, Content.STR_COUNTRY_CODE).equalsIgnoreCase("-1")) {
                requestBuilder.setCountry(Content.getString(mContext, Content.STR_COUNTRY_CODE));
            }
            if (mBounds != null) {
                requestBuilder.setLocationBias(RectangularBounds.newInstance(mBounds));
            }

            FindAutocompletePredictionsRequest request = requestBuilder.build();

            Task<FindAutocompletePredictionsResponse> autocompletePredictions = placesClient.findAutocompletePredictions(request);

            // Wait for results.
            Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS);

            // Confirm that the query completed successfully, otherwise return the empty list
            if (autocompletePredictions.isSuccessful()) {
                FindAutocompletePredictionsResponse result = autocompletePredictions.getResult();
                if (result != null) {
                    for (AutocompletePrediction prediction : result.getAutocompletePredictions()) {
                        // Only the place id, primary text and full text are kept; toString of the
                        // item returns the full text for the dropdown.
                        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getPrimaryText(STYLE_NORMAL).toString(), prediction.getFullText(STYLE_NORMAL).toString()));
                    }
                } else {
                    return resultList;
                }
            } else {
                return resultList;
            }
        } catch (ExecutionException | InterruptedException | java.util.concurrent.TimeoutException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Skip the autocomplete query if no constraints are given.
                if (constraint != null) {

                    // Both settings must hold integer strings; a missing or non-numeric value
                    // throws NumberFormatException on the filter thread.
                    int interval = Integer.parseInt(Content.getString(mContext, Content.PLACE_SEARCH_INTERVAL));
                    int firstTimeThreshold = Integer.parseInt(Content.getString(mContext, Content.PLACE_SEARCH_THRESHOLD_FIRSTTIME));

                    if (checkCondition(constraint, firstTimeThreshold, interval)) {

                        // performFiltering runs on a background thread, so the list found here is
                        // handed to publishResults, and the offline dialog is built on the main
                        // thread.
                        ArrayList<PlaceAutocomplete> resultList = mResultList;
                        if (ConnectionDetector.isConnectedToInternet(mContext)) {
                            // Query the autocomplete API for the (constraint) search string.
                            resultList = getPredictions(constraint);

                        } else {
                            HideSoftInput.hideKeyboard(mContext);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    generateInternetEnableDialog();
                                }
                            });
                        }

                        // When offline or when checkCondition is false, the previous list is
                        // kept, so the old suggestions stay visible.
                        if (resultList != null) {

                            // The API successfully returned results.
                            results.values = resultList;
                            results.count = resultList.size();

                        }
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is swapped here, on the main thread that reads it; a run that made
                // no search leaves it as it was, and only the notify choice depends on the count.
                if (results != null && results.values != null) {
                    mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                }
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Inner (non-static) class, so each item holds a reference to its adapter.
     */
    public class PlaceAutocomplete {
        public CharSequence area;
        public CharSequence description;
        public CharSequence placeId;

        PlaceAutocomplete(CharSequence placeId, CharSequence area, CharSequence description) {
            this.placeId = placeId;
            this.area = area;
            this.description = description;
        }

        @NonNull
        @Override
        public String toString() {
            return description.toString();
        }
    }

    // Searches when the text first reaches the threshold length, then every interval characters beyond it.
    private boolean checkCondition(CharSequence constraint, int firstTimeThreshold, int interval) {
        if (firstTimeThreshold == constraint.length()) {
            return true;
        } else if (constraint.length() > firstTimeThreshold) {
            if (Math.abs((constraint.length() - firstTimeThreshold) % interval) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changing the bounds only affects the next query; current results are merely redrawn.
     */
    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
        notifyDataSetChanged();
    }

    public void generateInternetEnableDialog() {
        final AlertDialog.Builder  builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_enable_internet, null);
        builder.setView(view);

        final AlertDialog alertDialog= builder.create();
        // Not cancelable, so only the OK button closes it and clears the results and the text.
        alertDialog.setCancelable(false);

        TextView txt_desc,txt_ok;

        txt_desc = view.findViewById(R.id.txt_desc);
        txt_ok = view.findViewById(R.id.txt_ok);

        txt_desc.setText(mContext.getString(R.string.plz_enable_internet));

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.dismiss();
                    mResultList = null;
                    clearText.ClearText();
                } catch (Exception ignored){}
            }
        });
        alertDialog.show();
    }
}
