// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.MapStyleOptions (not on the class path here).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MapStyleOptions {
    /** Nothing is drawn here, so the style is not kept. */
    public MapStyleOptions(String json) {
    }

    /** Reads the style JSON from a raw resource; a missing resource throws Resources.NotFoundException. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return new MapStyleOptions(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Failed to read resource " + resourceId + ": " + e);
        }
    }
}
