// Stand-in for the Places SDK class com.google.android.libraries.places.api.model.AutocompleteSessionToken (not usable here).
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
