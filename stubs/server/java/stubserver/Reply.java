/*
 * Part of the stand-in for the app's web service (stubs/server), used by the Robolectric tests and
 * for local runs; the real service's hosts can't be reached here.
 *
 * One HTTP answer: status, content type and body bytes, plus small helpers for JSON replies.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class Reply {

    /** JSON content type that names the charset (the ServiceHandler and Editprofile read it). */
    static final String JSON_UTF8 = "application/json; charset=utf-8";
    /** JSON content type without a charset: Registerform re-decodes ISO-8859-1 text as UTF-8. */
    static final String JSON_NO_CHARSET = "application/json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(JsonElement element) {
        return new Reply(200, JSON_UTF8, GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    /** The same UTF-8 bytes as {@link #json}, but the Content-Type declares no charset. */
    static Reply jsonWithoutCharset(JsonElement element) {
        return new Reply(200, JSON_NO_CHARSET, GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    static Reply file(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return text(404, "Not found");
    }

    // ---- small JSON builders -------------------------------------------------------------

    /** An object from alternating keys and values; values are strings or JSON elements. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object value) {
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, value == null ? "" : String.valueOf(value));
        }
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject item : items) {
            a.add(item);
        }
        return a;
    }

    /** {"status": status, "message": message}: the failure shape of the status-style services. */
    static Reply statusMessage(String status, String message) {
        return json(obj("status", status, "message", message));
    }

    /** {"success": "false", "errors": {key: message}}: the failure shape of the account services. */
    static Reply errors(String key, String message) {
        return json(obj("success", "false", "errors", obj(key, message)));
    }
}
