package com.fenrofen.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.fenrofen.Application.Interface.ChangeScreen;
import com.fenrofen.R;

/**
 * Device location from the GPS and network providers. The constructor takes the last known
 * location; without one it listens for updates until the first fix arrives.
 *
 * changeScreen is the screen waiting for a location after the settings prompt (Splash and
 * AddFavLocationActivity set it in onCreate, before any tracker exists). It is called only when
 * location was off as the tracker started and the tracker was created by that same screen: when
 * location is on, the screens go on by themselves, and a stale screen left in this static field
 * must not be called by the trackers of other screens.
 */
public class GpsTracker implements LocationListener {

    public static ChangeScreen changeScreen;

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final String tag;
    private LocationManager locationManager;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GpsTracker(Context context, String tag) {
        this.mContext = context;
        this.tag = tag;
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            canGetLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            for (String provider : PROVIDERS) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && latitude == 0 && longitude == 0) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                } catch (Exception e) {
                    Loger.LogError(tag, provider + ": " + e);
                }
            }
            if (latitude == 0 && longitude == 0) {
                for (String provider : PROVIDERS) {
                    try {
                        locationManager.requestLocationUpdates(provider, 1000, 1, this);
                    } catch (Exception e) {
                        Loger.LogError(tag, provider + ": " + e);
                    }
                }
            }
        } catch (Exception e) {
            Loger.LogError(tag, "" + e);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Tells the user location is off; OK opens the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.gps_not_enabled)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        stopUsingGPS();
        if (!canGetLocation) {
            canGetLocation = true;
            if (changeScreen != null && changeScreen == mContext) {
                changeScreen.ChangeScreen();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
