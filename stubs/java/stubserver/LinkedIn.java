// Stand-in replacement of LinkedIn's sign-in: the authorization page, the access-token request and the member's profile.
package stubserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static stubserver.ApiServer.obj;

/**
 * LinkedIn's sign-in service is not rebuilt: its page is a plain form asking a name and an email,
 * which redirects to the app's redirect URL with a new code and the state; a code it issued is
 * exchanged once for a token, and the token gives that name and email as the member's profile.
 */
final class LinkedIn {

    static void register(ApiServer s) {
        Map<String, String> members = new HashMap<>();
        Map<String, JsonObject> codes = new HashMap<>();
        Map<String, JsonObject> tokens = new HashMap<>();
        s.on("authorization", r -> {
            String email = r.p("email").toLowerCase();
            if (r.p("name").isEmpty() || !email.contains("@")) {
                r.html = "<html><body><form method=\"get\" action=\"authorization\">"
                        + hidden("redirect_uri", r.p("redirect_uri")) + hidden("state", r.p("state"))
                        + "<p>Name <input name=\"name\"></p><p>Email <input name=\"email\" type=\"email\"></p>"
                        + "<p><input type=\"submit\" value=\"Sign in\"></p></form></body></html>";
                return null;
            }
            String[] name = r.p("name").split("\\s+", 2);
            String code = s.token();
            codes.put(code, obj("id", members.computeIfAbsent(email, e -> "li" + s.id()), "firstName", name[0],
                    "lastName", name.length > 1 ? name[1] : "", "emailAddress", email));
            r.redirect = r.p("redirect_uri") + "?code=" + code + "&state=" + URLEncoder.encode(r.p("state"), StandardCharsets.UTF_8);
            return null;
        });
        s.on("accessToken", r -> {
            JsonObject member = codes.remove(r.p("code"));
            if (member == null) {
                return obj("error", "invalid_grant", "error_description", "The authorization code is not valid.");
            }
            String token = s.token();
            tokens.put(token, member);
            return obj("access_token", token, "expires_in", 5184000);
        });
        s.on("~", r -> {
            JsonObject member = r.authorization == null ? null : tokens.get(r.authorization.replaceFirst("^Bearer ", ""));
            return member == null ? obj("status", 401, "message", "Invalid access token") : member.deepCopy();
        });
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\">";
    }
}
