// Stand-in for the Places SDK class com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest (not usable here).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

/** The request only matters to Google's server, which can't be reached here, so its values are not kept. */
public final class FindAutocompletePredictionsRequest {
    private FindAutocompletePredictionsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public Builder setLocationBias(RectangularBounds bounds) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest();
        }
    }
}
