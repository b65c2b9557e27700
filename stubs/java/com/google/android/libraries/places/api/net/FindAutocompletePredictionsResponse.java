// Stand-in for the Places SDK class com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse (not usable here).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public interface FindAutocompletePredictionsResponse {
    List<AutocompletePrediction> getAutocompletePredictions();
}
