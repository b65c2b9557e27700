/*
 * Converts between LatLng lists and polyline strings. encode writes each point's latitude delta,
 * then its longitude delta, through the private writer. decode reads them back in the same order
 * and sums the deltas into absolute values.
 */
package com.fenrofen.Services;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Google's encoded polyline format: each coordinate times 1e5, as the difference to the previous
 * point, written in 5-bit chunks offset by 63.
 */
public class PolyUtil {

    public static String encode(List<LatLng> path) {
        long lastLat = 0;
        long lastLng = 0;
        StringBuilder result = new StringBuilder();
        for (LatLng point : path) {
            // Rounds to whole 1e-5 degrees: 40.7128 becomes 4071280.
            long lat = Math.round(point.latitude * 1e5);
            long lng = Math.round(point.longitude * 1e5);
            encode(lat - lastLat, result);
            encode(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encode(long v, StringBuilder result) {
        // Moves the sign into the lowest bit: 1 becomes 2, and -1 becomes ~(-2) = 1, so small
        // values of either sign stay short.
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            // Lowest five bits go first; the 0x20 bit marks that another chunk follows.
            result.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        result.append((char) (v + 63));
    }

    public static List<LatLng> decode(String encoded) {
        List<LatLng> path = new ArrayList<>();
        int index = 0;
        int[] value = new int[2];
        while (index < encoded.length()) {
            // latitude first, then longitude
            for (int k = 0; k < 2; k++) {
                int result = 0;
                int shift = 0;
                int b;
                do {
                    // A string cut off mid-value throws StringIndexOutOfBoundsException here.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Undoes the sign folding and adds the delta to the running total for this
                // coordinate.
                value[k] += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            path.add(new LatLng(value[0] / 1e5, value[1] / 1e5));
        }
        return path;
    }
}
