// Stand-in for the Places SDK class com.google.android.libraries.places.api.model.AutocompletePrediction (not usable here).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
    String getPlaceId();

    SpannableString getPrimaryText(CharacterStyle style);

    SpannableString getFullText(CharacterStyle style);
}
