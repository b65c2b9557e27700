package com.fenrofen.Services;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions response.
 */
public class DirectionJSONParser {

    /**
     * One list per route, holding the decoded points of every step of every leg in order. Each
     * point is a map with "lat" and "lng" as strings. No routes gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.optJSONArray("routes");
        for (int i = 0; jRoutes != null && i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (LatLng point : PolyUtil.decode(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point.latitude));
                        hm.put("lng", Double.toString(point.longitude));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Bounds of the first route; throws when there is no route.
     */
    public LatLngBounds parseBounds(JSONObject jObject) throws JSONException {
        JSONObject bounds = jObject.getJSONArray("routes").getJSONObject(0).getJSONObject("bounds");
        JSONObject sw = bounds.getJSONObject("southwest");
        JSONObject ne = bounds.getJSONObject("northeast");
        return new LatLngBounds(new LatLng(sw.getDouble("lat"), sw.getDouble("lng")), new LatLng(ne.getDouble("lat"), ne.getDouble("lng")));
    }
}
