// Stand-in replacement of Google's map web services (Geocoding, Directions, Static Maps), which can't be reached here:
// answers from the place list in seed.json and from the request's points; a map renderer is not rebuilt.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.s;

final class Maps {

    static void register(ApiServer s) {
        s.on("maps/api/geocode/json", r -> geocode(s, r));
        s.on("maps/api/directions/json", r -> directions(s, r));
        s.imageRoutes.put("maps/api/staticmap", r -> staticMap(r.p("size")));
    }

    /** latlng: the nearest listed place; address: the listed places whose name or address holds the text. */
    static JsonObject geocode(ApiServer s, ApiServer.Req r) {
        JsonArray results = new JsonArray();
        double[] at = point(r.p("latlng"));
        String text = r.p("address").toLowerCase(Locale.ROOT);
        JsonObject nearest = null;
        for (JsonElement e : s.seed.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            // When latlng is given, the address text is ignored and only the single nearest listed
            // place comes back, however far away it is. Google's reverse geocoding instead returns
            // several results, from street address up to country.
            if (at != null && (nearest == null || km(p, at) < km(nearest, at))) {
                nearest = p;
            } else if (at == null && !text.isEmpty() && (s(p, "name").toLowerCase(Locale.ROOT).contains(text)
                    || s(p, "formatted_address").toLowerCase(Locale.ROOT).contains(text))) {
                results.add(result(s, p));
            }
        }
        if (nearest != null) {
            results.add(result(s, nearest));
        }
        // A request with neither a usable latlng nor an address gives ZERO_RESULTS in this stub,
        // whereas Google answers INVALID_REQUEST.
        return obj("status", results.size() > 0 ? "OK" : "ZERO_RESULTS", "results", results);
    }

    private static JsonObject result(ApiServer s, JsonObject p) {
        double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble();
        String country = "";
        for (JsonElement c : s.seed.getAsJsonArray("countries")) {
            if (s(c.getAsJsonObject(), "code").equals(s(p, "country"))) {
                country = s(c.getAsJsonObject(), "name");
            }
        }
        JsonArray components = new JsonArray();
        components.add(obj("long_name", s(p, "locality"), "short_name", s(p, "locality"), "types", types("locality", "political")));
        components.add(obj("long_name", country, "short_name", s(p, "country"), "types", types("country", "political")));
        JsonObject viewport = bounds(lat - 0.005, lng - 0.005, lat + 0.005, lng + 0.005);
        return obj("place_id", s(p, "place_id"), "formatted_address", s(p, "formatted_address"), "address_components", components,
                "geometry", obj("location", latLng(lat, lng), "location_type", "ROOFTOP", "viewport", viewport), "types", types("point_of_interest"));
    }

    /** One route from origin through the waypoints to destination, at the seed's average speed. */
    static JsonObject directions(ApiServer s, ApiServer.Req r) {
        List<double[]> points = new ArrayList<>();
        points.add(point(r.p("origin")));
        for (String w : r.p("waypoints").split("\\|")) {
            if (!w.isEmpty() && !w.startsWith("optimize:")) {
                // A via: waypoint becomes its own leg boundary here, unlike Google, where via
                // points don't split legs. The optimize: flag is dropped, so waypoints keep their
                // given order.
                points.add(point(w.replace("via:", "")));
            }
        }
        points.add(point(r.p("destination")));
        if (points.contains(null)) {
            return obj("status", "NOT_FOUND", "routes", new JsonArray());
        }
        JsonArray legs = new JsonArray();
        double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
        for (int i = 0; i < points.size(); i++) {
            double[] a = points.get(i);
            minLat = Math.min(minLat, a[0]);
            minLng = Math.min(minLng, a[1]);
            maxLat = Math.max(maxLat, a[0]);
            maxLng = Math.max(maxLng, a[1]);
            if (i + 1 < points.size()) {
                double[] b = points.get(i + 1);
                // Each leg is a straight line with one step, not a road route.
                double metres = ApiServer.km(a[0], a[1], b[0], b[1]) * 1000;
                long seconds = Math.round(metres / 1000 / s.rule("avg_speed_kmh") * 3600);
                JsonObject distance = obj("text", String.format(Locale.US, "%.1f km", metres / 1000), "value", Math.round(metres));
                JsonObject duration = obj("text", Math.max(1, Math.round(seconds / 60.0)) + " mins", "value", seconds);
                JsonArray steps = new JsonArray();
                steps.add(obj("distance", distance, "duration", duration, "start_location", latLng(a[0], a[1]),
                        "end_location", latLng(b[0], b[1]), "polyline", obj("points", encode(points.subList(i, i + 2))), "travel_mode", "DRIVING"));
                legs.add(obj("distance", distance, "duration", duration, "start_location", latLng(a[0], a[1]),
                        "end_location", latLng(b[0], b[1]), "steps", steps));
            }
        }
        JsonArray routes = new JsonArray();
        routes.add(obj("legs", legs, "overview_polyline", obj("points", encode(points)), "bounds", bounds(minLat, minLng, maxLat, maxLng)));
        return obj("status", "OK", "routes", routes);
    }

    /** A plain PNG of the asked size (at most 640 a side), one solid colour. */
    static byte[] staticMap(String size) throws Exception {
        String[] wh = size.split("x");
        // A missing or malformed size falls back to 400x300 here, where Google rejects the
        // request. Center, zoom, markers and path are ignored.
        int w = Math.min(640, wh.length == 2 && ApiServer.isNum(wh[0]) ? Integer.parseInt(wh[0]) : 400);
        int h = Math.min(640, wh.length == 2 && ApiServer.isNum(wh[1]) ? Integer.parseInt(wh[1]) : 300);
        BufferedImage image = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xCFE3C8));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Google's encoded polyline: each coordinate times 1e5, as the difference to the one before, in 5-bit chunks. */
    static String encode(List<double[]> points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    b.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    private static double[] point(String text) {
        String[] ll = text.split(",");
        return ll.length == 2 && ApiServer.isNum(ll[0].trim()) && ApiServer.isNum(ll[1].trim())
                ? new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())} : null;
    }

    private static double km(JsonObject p, double[] at) {
        return ApiServer.km(p.get("lat").getAsDouble(), p.get("lng").getAsDouble(), at[0], at[1]);
    }

    private static JsonObject latLng(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }

    private static JsonObject bounds(double south, double west, double north, double east) {
        return obj("northeast", latLng(north, east), "southwest", latLng(south, west));
    }

    private static JsonArray types(String... names) {
        JsonArray a = new JsonArray();
        for (String n : names) {
            a.add(n);
        }
        return a;
    }
}
