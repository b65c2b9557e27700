// Stand-in for the Places SDK class com.google.android.libraries.places.api.Places (Google's Places server can't be reached here).
package com.google.android.libraries.places.api;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.CharacterStyle;

import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The client answers autocomplete from the place list in seed.json (the one the replacement server's
 * geocoding reads): the places whose name or address holds the typed text.
 */
public final class Places {
    private static boolean initialized;

    private Places() {
    }

    /**
     * Context and key are ignored; only the flag that createClient checks is set.
     */
    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        final JsonArray places;
        try (InputStream in = Places.class.getResourceAsStream("/seed.json")) {
            places = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("places");
        } catch (Exception e) {
            throw new IllegalStateException("No place list", e);
        }
        // Each query is answered at once with an already completed Task, matching case-insensitive
        // substrings of name or address; an empty query gives no predictions.
        return request -> {
            String text = request.getQuery().toLowerCase(Locale.ROOT);
            final List<AutocompletePrediction> predictions = new ArrayList<>();
            for (JsonElement e : places) {
                JsonObject p = e.getAsJsonObject();
                String name = p.get("name").getAsString(), address = p.get("formatted_address").getAsString();
                if (!text.isEmpty() && (name.toLowerCase(Locale.ROOT).contains(text) || address.toLowerCase(Locale.ROOT).contains(text))) {
                    predictions.add(prediction(p.get("place_id").getAsString(), name, address));
                }
            }
            return Tasks.forResult((FindAutocompletePredictionsResponse) () -> predictions);
        };
    }

    private static AutocompletePrediction prediction(final String placeId, final String primary, final String full) {
        return new AutocompletePrediction() {
            @Override
            public String getPlaceId() {
                return placeId;
            }

            @Override
            public SpannableString getPrimaryText(CharacterStyle style) {
                return new SpannableString(primary);
            }

            @Override
            public SpannableString getFullText(CharacterStyle style) {
                return new SpannableString(full);
            }
        };
    }
}
