/*
 * Declares four callbacks that carry an address string, a point with its bounds, bounds alone, or
 * a request to clear text.
 */
package com.fenrofen.Application.Interface;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface FindAddressOrLatLng {
    void getStringAddress(String add);
    void getLatLngOfLocation(LatLngBounds bounds,LatLng latLng);
    void getBoundsOfAddress(LatLngBounds bounds);
    void clearText();
}
