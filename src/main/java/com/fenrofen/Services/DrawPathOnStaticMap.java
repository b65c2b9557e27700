/*
 * The constructor does all the work and the object keeps no state. An AsyncTask builds the
 * static-map URL off the main thread, capturing the constructor's final parameters. Its path is
 * the Directions overview polyline when the request succeeds, or else a two-point line.
 * onPostExecute then hands the URL to Content.loadS3Img on the main thread.
 */
package com.fenrofen.Services;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenrofen.R;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Loads a static map of a ride into an ImageView. The road path comes from Google Directions (the
 * first route's overview polyline) in the background; when that fails the path is the straight
 * line from pickup to drop. Failures are only logged.
 */
public class DrawPathOnStaticMap {

    public DrawPathOnStaticMap(final Context context, final LatLng pickup, final LatLng drop, final ImageView imageView, final String size) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String origin = pickup.latitude + "," + pickup.longitude;
                String destination = drop.latitude + "," + drop.longitude;
                // Set before the request, so any failure below still leaves a drawable path: the
                // two endpoints in encoded polyline form.
                String polyline = PolyUtil.encode(Arrays.asList(pickup, drop));
                try {
                    // The host comes from ServiceGenerator.host, so a system property can redirect
                    // it. Origin and destination are plain "lat,lng" strings.
                    HttpURLConnection connection = (HttpURLConnection) new URL(ServiceGenerator.host(R.string.maps_api_url) + "directions/json?origin="
                            + origin + "&destination=" + destination + "&key=" + context.getString(R.string.google_api_key)).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    Scanner scanner = null;
                    try {
                        // The \A delimiter makes next() return the whole body as one token. An
                        // empty body throws, and the catch below keeps the straight line.
                        scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                        JSONObject json = new JSONObject(scanner.next());
                        // An empty routes array or a missing key throws before polyline is
                        // reassigned, so the fallback survives.
                        polyline = json.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
                    } finally {
                        // scanner is still null when getInputStream threw.
                        if (scanner != null) {
                            scanner.close();
                        }
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Loger.LogError("DrawPathOnStaticMap", "directions: " + e);
                }
                try {
                    // The polyline alphabet (chars 63 to 126) includes ? and |, which would break
                    // the query string unless URL-encoded.
                    return Content.getStaticMapUrl(context, origin, destination, size, URLEncoder.encode(polyline, "UTF-8"));
                } catch (Exception e) {
                    Loger.LogError("DrawPathOnStaticMap", "url: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String url) {
                // Null means building the URL failed, so no image is loaded.
                if (url != null) {
                    Content.loadS3Img(imageView, url, context);
                }
            }
        }.execute();
    }
}
