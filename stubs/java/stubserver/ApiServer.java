// Stand-in replacement of the app's API server (the real one can't be had): plain JDK HTTP server + Gson, in memory.
// Reference data comes from seed.json on the class path; every answer is computed from the request and the state here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** Charging a user is a billing service that is not rebuilt: it answers unpaid unless a test sets paid. */
    public static class Billing {
        public boolean paid;

        boolean charge(String userId, double amount) {
            return paid;
        }
    }

    /** Answers a JsonObject, or a String as plain text. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    interface ImageHandler {
        byte[] handle(Req r) throws Exception;
    }

    /** One request: text fields (form, multipart text parts, query) and file parts. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base, authorization;
        /** Set by a handler that answers with a page or a redirect instead of JSON. */
        String html, redirect;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    public final Billing billing = new Billing();
    /** The time subscriptions are bought and end by; a test may move it on. */
    public Clock clock = Clock.systemUTC();
    final JsonObject seed;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, ImageHandler> imageRoutes = new HashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, JsonObject> rides = new LinkedHashMap<>();
    final Map<String, JsonObject> threads = new LinkedHashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, List<Map<String, String>>> outbox = new HashMap<>();
    final Random random = new Random();
    private int seq = 1000;
    private HttpServer http;
    private ExecutorService pool;

    ApiServer() throws Exception {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            addUser(e.getAsJsonObject().deepCopy());
        }
        Account.register(this);
        Home.register(this);
        Trips.register(this);
        Favourites.register(this);
        Wallet.register(this);
        Profile.register(this);
        Maps.register(this);
        LinkedIn.register(this);
    }

    /** Starts on the given port (0 = a free port) and returns once listening. */
    public static ApiServer start(int port) throws Exception {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s.pool = Executors.newFixedThreadPool(8);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        ApiServer s = start(port);
        System.out.println("stub API server at http://localhost:" + s.port() + "/");
    }

    /** The back office releases a rider app version; check_version reports it. */
    public synchronized void releaseRiderVersion(int version) {
        seed.getAsJsonObject("app_settings").addProperty("android_rider_version", version);
    }

    /** Push messages the driver's steps sent to this user (data-message shape), taken once. */
    public synchronized List<Map<String, String>> takePushes(String userId) {
        List<Map<String, String>> l = outbox.remove(userId);
        return l == null ? new ArrayList<>() : l;
    }

    void on(String name, Handler h) {
        routes.put(name, h);
    }

    private void serve(HttpExchange ex) {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.contains("/maps/api/") ? path.substring(path.indexOf("/maps/api/") + 1)
                    // LinkedIn's profile path people/~:(fields) is named ~
                    : path.substring(path.lastIndexOf('/') + 1).replaceFirst(":\\(.*", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (images.containsKey(name)) {
                    out = images.get(name);
                    type = "image/jpeg";
                } else if (imageRoutes.containsKey(name)) {
                    out = imageRoutes.get(name).handle(parse(ex, body));
                    type = "image/png";
                } else if (!routes.containsKey(name)) {
                    code = 404;
                    out = fail(404, "Unknown endpoint: " + name).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    Req r = parse(ex, body);
                    r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
                    Object answer = routes.get(name).handle(r);
                    if (r.redirect != null) {
                        code = 302;
                        ex.getResponseHeaders().set("Location", r.redirect);
                    } else if (r.html != null) {
                        type = "text/html; charset=utf-8";
                    } else if (answer instanceof String) {
                        type = "text/plain; charset=utf-8";
                    }
                    out = (r.html != null ? r.html : answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = fail(500, "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex, byte[] body) throws Exception {
        Req r = new Req();
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(r, query);
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(r, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String s) throws Exception {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            r.params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(headers, "name");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) {
                continue;
            }
            if (attr(headers, "filename") != null) {
                r.files.put(name, bytes);
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    // ---- reply and value helpers shared by the areas ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(k, (Boolean) v);
        } else {
            o.addProperty(k, v == null ? "" : v.toString());
        }
    }

    /** Copies the named keys of o (missing ones as ""). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            c.add(k, o.has(k) ? o.get(k).deepCopy() : new com.google.gson.JsonPrimitive(""));
        }
        return c;
    }

    static JsonObject ok(String message, JsonElement data) {
        return obj("status", true, "status_code", 1, "message", message, "data", data == null ? new JsonObject() : data);
    }

    static JsonObject fail(int code, String message) {
        return fail(code, message, new JsonObject());
    }

    static JsonObject fail(int code, String message, JsonElement data) {
        return obj("status", false, "status_code", code, "message", message, "data", data);
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long millis(String utc) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(utc).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean isNum(String v) {
        try {
            Double.parseDouble(v);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Stores the user with the empty lists every user carries. */
    void addUser(JsonObject u) {
        for (String k : new String[]{"cards", "places", "fav_drivers", "sos", "credits", "subscriptions", "used_promos"}) {
            u.add(k, new JsonArray());
        }
        users.put(s(u, "user_id"), u);
    }

    String id() {
        return String.valueOf(++seq);
    }

    String otp(String isd, String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        otps.put(isd + mobile, code);
        return code;
    }

    JsonObject otpReply(String message, String isd, String mobile) {
        return ok(message, obj("otp", otp(isd, mobile), "timer", String.valueOf((int) rule("otp_timer"))));
    }

    String token() {
        return UUID.randomUUID().toString();
    }

    double rule(String k) {
        return seed.getAsJsonObject("rules").get(k).getAsDouble();
    }

    JsonObject user(Req r) {
        return users.get(r.p("user_id"));
    }

    JsonObject userBy(String key, String value) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && s(u, key).equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByMobile(String isd, String mobile) {
        for (JsonObject u : users.values()) {
            if (!mobile.isEmpty() && s(u, "isd_code").equals(isd) && s(u, "mobile_no").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (!value.isEmpty() && s(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (!value.isEmpty() && s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject country(String countryId) {
        return find("countries", "country_id", countryId);
    }

    /** The seed city whose bounds hold the point, or null. */
    JsonObject city(double lat, double lng) {
        for (JsonElement c : seed.getAsJsonArray("countries")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject city = e.getAsJsonObject();
                if (lat >= city.get("min_lat").getAsDouble() && lat <= city.get("max_lat").getAsDouble()
                        && lng >= city.get("min_lng").getAsDouble() && lng <= city.get("max_lng").getAsDouble()) {
                    JsonObject r = city.deepCopy();
                    r.addProperty("country_id", s(c.getAsJsonObject(), "country_id"));
                    return r;
                }
            }
        }
        return null;
    }

    JsonObject driver(String driverId) {
        return find("drivers", "driver_id", driverId);
    }

    boolean busy(String driverId) {
        for (JsonObject ride : rides.values()) {
            if (s(ride, "driver_id").equals(driverId) && "4517".contains(s(ride, "ride_status"))) {
                return true;
            }
        }
        return false;
    }

    /** Nearest free seed driver of the service in the city, or null. */
    JsonObject nearestDriver(String serviceId, String cityId, double lat, double lng) {
        JsonObject best = null;
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (s(d, "service_id").equals(serviceId) && s(d, "city_id").equals(cityId) && !busy(s(d, "driver_id"))
                    && (best == null || km(lat, lng, d.get("lat").getAsDouble(), d.get("lng").getAsDouble())
                    < km(lat, lng, best.get("lat").getAsDouble(), best.get("lng").getAsDouble()))) {
                best = d;
            }
        }
        return best;
    }

    String driverName(JsonObject d) {
        return d == null ? "" : s(d, "first_name") + " " + s(d, "last_name");
    }

    /** Ratings riders gave this driver in this run. */
    List<JsonObject> ratingsOf(String driverId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject ride : rides.values()) {
            if (s(ride, "driver_id").equals(driverId) && !s(ride, "your_rating").isEmpty()) {
                l.add(ride);
            }
        }
        return l;
    }

    String driverRating(JsonObject d) {
        double sum = d.get("rating").getAsDouble() * Math.max(1, d.getAsJsonArray("reviews").size());
        int n = Math.max(1, d.getAsJsonArray("reviews").size());
        for (JsonObject ride : ratingsOf(s(d, "driver_id"))) {
            sum += num(s(ride, "your_rating"));
            n++;
        }
        return String.format(Locale.US, "%.1f", sum / n);
    }

    void push(JsonObject ride, String type, String title, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("title", title);
        m.put("message", message);
        m.put("ride_request_id", s(ride, "ride_request_id"));
        m.put("ride_type", "ride");
        m.put("android_channel_id", "rides");
        outbox.computeIfAbsent(s(ride, "user_id"), k -> new ArrayList<>()).add(m);
    }

    /** Stores an uploaded image and returns the URL this server serves it at. */
    String saveImage(Req r, String prefix, byte[] bytes) {
        String name = prefix + "_" + id() + ".jpg";
        images.put(name, bytes);
        return r.base + name;
    }

    /** One page of the list, by the offset and limit the app sends. */
    static JsonArray page(List<JsonObject> all, Req r, int defaultLimit) {
        int offset = (int) Math.max(0, num(r.p("offset")));
        int limit = r.p("limit").isEmpty() ? defaultLimit : (int) num(r.p("limit"));
        JsonArray a = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            a.add(all.get(i));
        }
        return a;
    }
}
