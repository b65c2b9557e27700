// Stand-in for the Places SDK interface com.google.android.libraries.places.api.net.PlacesClient (not usable here).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);
}
