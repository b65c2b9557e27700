// Stand-in for the Google Maps SDK class com.google.android.gms.maps.GoogleMap (not on the class path here).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing but keeps its markers, polylines and camera. A camera move takes effect at
 * once; the camera-idle listener set at that time is then called from the main looper, as after a
 * settled move on a device.
 */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraIdleListener onCameraIdleListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap() {
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom != null ? update.zoom : cameraPosition.zoom);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /** No animation here: the same as moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /** Called by the my-location button that SupportMapFragment shows. */
    void clickMyLocationButton() {
        if (onMyLocationButtonClickListener != null) {
            onMyLocationButtonClickListener.onMyLocationButtonClick();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        return true;
    }

    /** Nothing is drawn here, so the setting is not kept. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Padding only shifts what is drawn, and nothing is drawn here. */
    public void setPadding(int left, int top, int right, int bottom) {
    }
}
