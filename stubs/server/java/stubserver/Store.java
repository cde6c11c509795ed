/*
 * Part of the stand-in for the app's web service (stubs/server), used by the Robolectric tests and
 * for local runs; the real service's hosts can't be reached here.
 *
 * The service's state, in memory: loaded from data.json at start (dates given as day offsets are
 * turned into dates relative to today) and changed by the requests. Nothing is written back.
 * Callers hold the store's lock (the router runs every service call synchronized on it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

final class Store {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    /** Like codes of the like/dislike services. */
    static final String LIKED = "1", DISLIKED = "0", NEITHER = "3";

    final JsonObject data;
    final int pageSize;
    final int renewalWindowDays;
    /** Photos uploaded by register / update profile, served from the teachers' card folders. */
    final Map<String, byte[]> cardPhotos = new ConcurrentHashMap<String, byte[]>();

    // Requests that the real service would act on later; kept so that tests can look at them.
    final List<JsonObject> contactMessages = new ArrayList<JsonObject>();
    final List<JsonObject> renewalRequests = new ArrayList<JsonObject>();
    final List<JsonObject> passwordResets = new ArrayList<JsonObject>();
    final List<JsonObject> awardApplications = new ArrayList<JsonObject>();
    // The services called over plain http (host and path), so that tests can tell what went unencrypted.
    final Set<String> plainCalls = new TreeSet<String>();

    private Store(JsonObject data) {
        this.data = data;
        JsonObject settings = data.has("settings") ? data.getAsJsonObject("settings") : new JsonObject();
        pageSize = settings.has("page_size") ? settings.get("page_size").getAsInt() : 5;
        renewalWindowDays = settings.has("renewal_window_days") ? settings.get("renewal_window_days").getAsInt() : 30;
    }

    static Store load(Path file) throws IOException {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject(); // lenient: the file has comments
        }
        Store store = new Store(root);
        LocalDate today = LocalDate.now();
        for (JsonObject t : store.list("teachers")) {
            if (t.has("expiry_in_days")) {
                t.addProperty("expiry_date", today.plusDays(t.get("expiry_in_days").getAsLong()).format(DAY));
                t.remove("expiry_in_days");
            }
        }
        for (JsonObject e : store.list("events")) {
            LocalDate start = today.plusDays(e.get("start_offset_days").getAsLong());
            LocalDate end = today.plusDays(e.get("end_offset_days").getAsLong());
            // The calendar screen needs a time part with fractional seconds ("09:00:00.0").
            e.addProperty("start_date", start.format(DAY) + " " + str(e, "start_time") + ".0");
            e.addProperty("end_date", end.format(DAY) + " " + str(e, "end_time") + ".0");
            e.addProperty("created_date", start.minusDays(30).format(DAY) + " 09:00:00");
            e.addProperty("updated_date", start.minusDays(20).format(DAY) + " 09:00:00");
        }
        return store;
    }

    // ---- generic access --------------------------------------------------------------------

    /** The objects of a top-level array of the data file (the live objects, not copies). */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (data.has(name)) {
            for (JsonElement e : data.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject object(String name) {
        return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
    }

    /** First object of a top-level array whose key has the given value, or null. */
    JsonObject find(String listName, String key, String value) {
        for (JsonObject o : list(listName)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A value as text: "" when missing or null, the JSON text for arrays and objects. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A new object with the given keys copied as strings (missing ones as ""), in that order. */
    static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            if (e != null && (e.isJsonArray() || e.isJsonObject())) {
                o.add(k, e.deepCopy());
            } else {
                o.addProperty(k, str(src, k));
            }
        }
        return o;
    }

    /** The items of one page (pages count from 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (page < 1 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int parsePage(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    // ---- teachers ----------------------------------------------------------------------------

    JsonObject teacher(String userId) {
        return userId.isEmpty() ? null : find("teachers", "user_id", userId);
    }

    /** The teacher who logs in with this user name: the CPR number or the e-mail address. */
    JsonObject teacherByLogin(String name) {
        for (JsonObject t : list("teachers")) {
            if (str(t, "cpr_no").equals(name) || str(t, "email").equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    JsonObject teacherByEmail(String email) {
        for (JsonObject t : list("teachers")) {
            if (str(t, "email").equalsIgnoreCase(email)) {
                return t;
            }
        }
        return null;
    }

    String nextUserId() {
        int max = 100;
        for (JsonObject t : list("teachers")) {
            max = Math.max(max, Integer.parseInt(str(t, "user_id")));
        }
        return String.valueOf(max + 1);
    }

    /** Days from today to the card's expiry date (negative once expired). */
    static long daysLeft(JsonObject teacher) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(teacher, "expiry_date"), DAY));
    }

    boolean renewalPending(String userId) {
        for (JsonObject r : renewalRequests) {
            if (str(r, "user_id").equals(userId) && "pending".equals(str(r, "status"))) {
                return true;
            }
        }
        return false;
    }

    /** Parses "yyyy-M-d" (the register form) or "d-M-yyyy" (the news filter); null if neither. */
    static LocalDate parseDay(String text) {
        String[] p = text.trim().split("-");
        if (p.length != 3) {
            return null;
        }
        try {
            if (p[0].length() == 4) {
                return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            }
            return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The date part of a "yyyy-MM-dd HH:mm:ss" stamp. */
    static LocalDate dayOf(String stamp) {
        try {
            return LocalDate.parse(stamp.split(" ")[0], DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- likes and ratings (per user, on a deal or a special offer) ----------------------

    static JsonObject likes(JsonObject item) {
        if (!item.has("likes")) {
            item.add("likes", new JsonObject());
        }
        return item.getAsJsonObject("likes");
    }

    static JsonObject ratings(JsonObject item) {
        if (!item.has("ratings")) {
            item.add("ratings", new JsonObject());
        }
        return item.getAsJsonObject("ratings");
    }

    static int countLikes(JsonObject item, String code) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : likes(item).entrySet()) {
            if (code.equals(e.getValue().getAsString())) {
                n++;
            }
        }
        return n;
    }

    static String likeStatus(JsonObject item, String userId) {
        String s = str(likes(item), userId);
        return s.isEmpty() ? NEITHER : s;
    }

    /** The average of all users' ratings with one decimal, "0" when nobody rated. */
    static String ratingScore(JsonObject item) {
        JsonObject r = ratings(item);
        if (r.size() == 0) {
            return "0";
        }
        double sum = 0;
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            sum += e.getValue().getAsDouble();
        }
        return String.format(Locale.ROOT, "%.1f", sum / r.size());
    }

    JsonObject state() {
        JsonObject o = new JsonObject();
        o.add("contact_messages", Reply.array(contactMessages));
        o.add("renewal_requests", Reply.array(renewalRequests));
        o.add("password_resets", Reply.array(passwordResets));
        o.add("award_applications", Reply.array(awardApplications));
        JsonArray plain = new JsonArray();
        for (String call : plainCalls) {
            plain.add(call);
        }
        o.add("plain_http_calls", plain);
        JsonArray teachers = new JsonArray();
        for (JsonObject t : list("teachers")) {
            teachers.add(copy(t, "user_id", "cpr_no", "name", "email", "contact", "roles_role_id",
                    "expiry_date", "photocard", "status"));
        }
        o.add("teachers", teachers);
        return o;
    }
}
