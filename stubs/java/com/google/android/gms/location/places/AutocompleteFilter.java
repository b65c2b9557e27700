// Stand-in for the old Places API class com.google.android.gms.location.places.AutocompleteFilter (not on the class path here).
package com.google.android.gms.location.places;

/**
 * A type and country filter for place autocomplete. The callers only build it and hand it to
 * PlaceArrayAdapter, which sends nothing with it, so the values are not kept.
 */
public final class AutocompleteFilter {
    public static final int TYPE_FILTER_NONE = 0;

    private AutocompleteFilter() {
    }

    public static final class Builder {
        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
