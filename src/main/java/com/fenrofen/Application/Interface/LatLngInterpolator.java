/*
 * Computes the point that lies a given fraction of the way from a to b, with three strategies
 * behind one interpolate contract so callers can swap them. Linear blends latitude and longitude
 * on their own, and LinearFixed does the same but first wraps the longitude step to at most 180
 * degrees. Spherical moves along the great circle, using an angle from its private
 * computeAngleBetween helper. None of the strategies keeps state between calls.
 */
package com.fenrofen.Application.Interface;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public interface LatLngInterpolator
{
    public LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Example: a=(10,170), b=(20,-170) and fraction 0.5 give (15,0), so the path crosses longitude
     * 0 rather than 180.
     */
    public static class Linear implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {

            double lat = (b.latitude - a.latitude) * fraction + a.latitude;

            double lngDelta = b.longitude - a.longitude;

            double lng = lngDelta * fraction + a.longitude;

            return new LatLng(lat, lng);
        }
    }

    public static class LinearFixed implements LatLngInterpolator
    {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b)
        {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;

            double lngDelta = b.longitude - a.longitude;

            // Take the shortest path across the 180th meridian.

            if (Math.abs(lngDelta) > 180)
            {lngDelta -= Math.signum(lngDelta) * 360;}

            // Example: going from 170 to -170 gives a delta of -340, which is wrapped to 20, so
            // fraction 0.5 gives longitude 180.
            double lng = lngDelta * fraction + a.longitude;

            return new LatLng(lat, lng);
        }
    }

    public static class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double fromLat = toRadians(a.latitude);
            double fromLng = toRadians(a.longitude);
            double toLat = toRadians(b.latitude);
            double toLng = toRadians(b.longitude);

            double cosFromLat = cos(fromLat);
            double cosToLat = cos(toLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = sin(angle);
            // When sin of the angle is below 1e-6, the weights below would divide by nearly zero,
            // so a is returned unchanged; this covers coincident points and nearly opposite ones.
            if (sinAngle < 1E-6) {
                return a;
            }
            // Example: a=(0,0), b=(0,90) and fraction 0.5 give an angle of pi/2 and two weights of
            // sin(pi/4)=0.7071, so origin=y=0.7071 and z=0, which yields (0,45).
            double a2 = (1 - fraction);
            double b2 = (double)fraction;
            double aa = sin(a2 * angle) / sinAngle;
            double ab = sin(b2 * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double origin = cos(fromLng) * (cosFromLat * aa) + cos(toLng) * (cosToLat * ab);
            double y = (cosFromLat * aa) * sin(fromLng) + (cosToLat * ab) * sin(toLng);
            double z = sin(fromLat) * aa + sin(toLat) * ab;

            // Converts interpolated vector back to polar.
            double lat = atan2(z, sqrt(origin * origin + y * y));
            double lng = atan2(y, origin);

            return new LatLng(toDegrees(lat), toDegrees(lng));
        }

        /**
         * Returns the central angle in radians. Example: from (0,0) to (0,90 degrees) gives
         * 2*asin(0.7071)=pi/2.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double latDiff = fromLat - toLat;
            double lngDiff = fromLng - toLng;
            return 2 * asin(sqrt(pow(sin(latDiff / 2), 2) +
                    cos(fromLat) * cos(toLat) * pow(sin(lngDiff / 2), 2)));
        }
    }

}
