/*
 * Part of the stand-in for the app's web service (stubs/server), used by the Robolectric tests and
 * for local runs; the real service's hosts can't be reached here.
 *
 * Content services: home slider and ad, news, articles, notifications, events, magazines, photo
 * gallery, teacher awards, about us and the contact form.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.Reply.obj;
import static stubserver.Store.str;

final class ContentApi {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{8,16}");

    private final Store store;

    ContentApi(Store store) {
        this.store = store;
    }

    /** Sorts by a text key, newest (largest) first when descending. */
    private static void sortBy(List<JsonObject> items, final String key, final boolean descending) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, key).compareToIgnoreCase(str(b, key));
                return descending ? -c : c;
            }
        });
    }

    // ---- home ----------------------------------------------------------------------------------

    /** Slider of the home screen ("failure" when there is none). */
    Reply sliders(Request r) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject s : store.list("sliders")) {
            items.add(Store.copy(s, "slider_id", "photo", "photo_ar", "title", "link", "desc"));
        }
        if (items.isEmpty()) {
            return Reply.statusMessage("failure", "no sliders");
        }
        return Reply.json(obj("status", "success", "all_sliders", Reply.array(items)));
    }

    /** Ads of the home screen; the app shows the first. */
    Reply ads(Request r) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject a : store.list("ads")) {
            items.add(Store.copy(a, "image", "ad_id", "title", "description"));
        }
        if (items.isEmpty()) {
            return Reply.statusMessage("failure", "no ads");
        }
        return Reply.json(obj("status", "success", "ad_detail", Reply.array(items)));
    }

    // ---- news and articles -------------------------------------------------------------------

    /** News, newest first, created between from_date and to_date (d-M-yyyy, both inclusive). */
    Reply news(Request r) {
        String fromText = r.trimmed("from_date");
        String toText = r.trimmed("to_date");
        LocalDate from = fromText.isEmpty() ? null : Store.parseDay(fromText);
        LocalDate to = toText.isEmpty() ? null : Store.parseDay(toText);
        if ((!fromText.isEmpty() && from == null) || (!toText.isEmpty() && to == null)) {
            return Reply.json(obj("status", "fail", "message", "dates must be d-M-yyyy", "all_news", new JsonArray()));
        }
        String category = r.trimmed("category");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject n : store.list("news")) {
            LocalDate day = Store.dayOf(str(n, "created_date"));
            if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))
                    || (!category.isEmpty() && !category.equals(str(n, "category_category_id")))) {
                continue;
            }
            // Unpublished items (status "0") are sent as the real service does; the app skips them.
            items.add(Store.copy(n, "status", "news_id", "title", "title_ar", "content_ar", "name_ar",
                    "category_name_ar", "content", "category_category_id", "news_created_by", "name",
                    "category_name", "created_date", "updated_date", "image"));
        }
        sortBy(items, "created_date", true);
        return Reply.json(obj("status", "success", "all_news", Reply.array(items)));
    }

    private static final String[] ARTICLE_KEYS = {"article_id", "title", "title_ar", "content_ar", "name_ar",
        "content", "category_category_id", "article_created_by", "status", "name", "updated_date", "image", "photo"};

    /** Articles, newest first, page by page: /articles_list/{page}; optional category filter. */
    Reply articles(Request r) {
        int page = Store.parsePage(r.arg(0));
        if (page < 1) {
            return Reply.statusMessage("fail", "invalid page");
        }
        String category = r.trimmed("category");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject a : store.list("articles")) {
            if (category.isEmpty() || category.equals(str(a, "category_category_id"))) {
                all.add(Store.copy(a, ARTICLE_KEYS));
            }
        }
        sortBy(all, "updated_date", true);
        return Reply.json(obj("status", "success", "all_articles",
                Reply.array(Store.page(all, page, store.pageSize)), "total_articles", String.valueOf(all.size())));
    }

    /** One article: /article_detail/{article_id}. */
    Reply articleDetail(Request r) {
        JsonObject a = store.find("articles", "article_id", r.arg(0));
        if (a == null) {
            return Reply.statusMessage("fail", "article not found");
        }
        return Reply.json(obj("status", "success", "article_detail", Store.copy(a, ARTICLE_KEYS)));
    }

    // ---- notifications -------------------------------------------------------------------------

    /** Rows for everybody ("all") and for this user, newest first. */
    private List<JsonObject> notificationsOf(String userId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : store.list("notifications")) {
            String target = str(n, "user_id");
            if (target.equals("all") || (!userId.isEmpty() && target.equals(userId))) {
                out.add(n);
            }
        }
        sortBy(out, "created_date", true);
        return out;
    }

    private static boolean readBy(JsonObject n, String userId) {
        if (!n.has("read_by")) {
            n.add("read_by", new JsonArray());
        }
        for (com.google.gson.JsonElement e : n.getAsJsonArray("read_by")) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Notifications, page by page: /notifications/{page}/{user_id} (user id may be empty). */
    Reply notifications(Request r) {
        String userId = r.arg(1).trim();
        List<JsonObject> all = notificationsOf(userId);
        int page = Math.max(1, Store.parsePage(r.arg(0)));
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject n : Store.page(all, page, store.pageSize)) {
            JsonObject item = Store.copy(n, "id", "notification_id", "notification_for", "description_ar",
                    "description", "is_read_admin", "is_read_school_admin", "created_date", "image");
            boolean read = !userId.isEmpty() && readBy(n, userId);
            item.addProperty("is_read_teacher", read ? "1" : "0");
            item.addProperty("read_status", read ? "yes" : "no");
            items.add(item);
        }
        return Reply.json(obj("status", "success", "all_notifications", Reply.array(items),
                "total_notifications", String.valueOf(all.size())));
    }

    /** Marks a notification read for the user. */
    Reply markNotificationRead(Request r) {
        String id = r.trimmed("notification_id");
        String userId = r.trimmed("user_id");
        if (id.isEmpty() || userId.isEmpty()) {
            return Reply.statusMessage("fail", "notification_id and user_id are required");
        }
        if (store.teacher(userId) == null) {
            return Reply.statusMessage("fail", "user not found");
        }
        for (JsonObject n : notificationsOf(userId)) {
            if (str(n, "notification_id").equals(id)) {
                if (readBy(n, userId)) {
                    return Reply.statusMessage("success", "already read");
                }
                n.getAsJsonArray("read_by").add(userId);
                return Reply.statusMessage("success", "marked as read");
            }
        }
        return Reply.statusMessage("fail", "notification not found");
    }

    // ---- events and magazines ------------------------------------------------------------------

    /** All events by start date; one shape for the calendar (real array) and the list screen. */
    Reply events(Request r) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject e : store.list("events")) {
            items.add(Store.copy(e, "start_date", "end_date", "event_id", "title", "title_ar", "content_ar",
                    "address_ar", "category_name_ar", "content", "address", "latitude", "longitude",
                    "category_category_id", "event_created_by", "status", "created_date", "updated_date", "name",
                    "category_name", "image"));
        }
        sortBy(items, "start_date", false);
        return Reply.json(obj("status", "success", "all_events", Reply.array(items)));
    }

    /** Magazines, latest issue first. */
    Reply magazines(Request r) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject m : store.list("magazines")) {
            items.add(Store.copy(m, "magazine_id", "title", "title_ar", "desc_ar", "desc", "users_user_id", "name",
                    "magazine_path", "cover_photo_path"));
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.parseInt(str(b, "magazine_id")) - Integer.parseInt(str(a, "magazine_id"));
            }
        });
        return Reply.json(obj("status", "success", "all_teachers_magazines", Reply.array(items)));
    }

    // ---- gallery -------------------------------------------------------------------------------

    private List<JsonObject> photosOf(String categoryId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : store.list("gallery")) {
            if (str(g, "category_id").equals(categoryId) && !str(g, "photo").isEmpty()) {
                out.add(g);
            }
        }
        return out;
    }

    /** Gallery categories with their photo counts. */
    Reply galleryCategories(Request r) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject c : store.list("gallery_categories")) {
            JsonObject item = Store.copy(c, "category_category_id", "category_name", "category_name_ar", "subcatgory",
                    "image");
            item.addProperty("tot", String.valueOf(photosOf(str(c, "category_category_id")).size()));
            items.add(item);
        }
        if (items.isEmpty()) {
            return Reply.statusMessage("fail", "no gallery categories");
        }
        return Reply.json(obj("status", "success", "categories", Reply.array(items)));
    }

    /**
     * Photos of a category: /gallery_list/{category_id}, filtered by year (the year of
     * created_date) and sorted by sortby (titleasc, titledesc, dateasc, datedesc; default newest
     * first). gallery_years_cat always lists every year of the category, newest first.
     */
    Reply galleryList(Request r) {
        String categoryId = r.arg(0).trim();
        if (categoryId.isEmpty()) {
            return Reply.statusMessage("fail", "gallery id is empty");
        }
        if (store.find("gallery_categories", "category_category_id", categoryId) == null) {
            return Reply.statusMessage("fail", "gallery not found");
        }
        String sort = r.trimmed("sortby");
        String key = sort.startsWith("title") ? "title" : "created_date";
        boolean descending = sort.isEmpty() || sort.endsWith("desc");
        if (!sort.isEmpty() && !sort.equals("titleasc") && !sort.equals("titledesc") && !sort.equals("dateasc")
                && !sort.equals("datedesc")) {
            return Reply.statusMessage("fail", "unknown sortby " + sort);
        }
        String year = r.trimmed("year");
        List<JsonObject> photos = photosOf(categoryId);
        JsonObject category = store.find("gallery_categories", "category_category_id", categoryId);

        Map<String, JsonObject> years = new LinkedHashMap<String, JsonObject>();
        List<JsonObject> byDate = new ArrayList<JsonObject>(photos);
        sortBy(byDate, "created_date", true);
        for (JsonObject g : byDate) {
            String y = str(g, "created_date").substring(0, 4);
            JsonObject entry = years.get(y);
            if (entry == null) {
                years.put(y, obj("tot", "1", "created_date", str(g, "created_date")));
            } else {
                entry.addProperty("tot", String.valueOf(Integer.parseInt(str(entry, "tot")) + 1));
            }
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject g : photos) {
            if (year.isEmpty() || str(g, "created_date").startsWith(year + "-")) {
                JsonObject item = Store.copy(g, "gallery_id", "desc_ar", "updated_date", "created_date", "desc",
                        "title_ar", "title", "photo");
                item.addProperty("category_category_id", categoryId);
                item.addProperty("category_name", str(category, "category_name"));
                item.addProperty("category_name_ar", str(category, "category_name_ar"));
                items.add(item);
            }
        }
        sortBy(items, key, descending);
        return Reply.json(obj("status", "success", "all_gallery", Reply.array(items),
                "gallery_years_cat", Reply.array(new ArrayList<JsonObject>(years.values()))));
    }

    // ---- awards --------------------------------------------------------------------------------

    /**
     * Awards of one year (award_year, or the latest year when empty), with the full year list
     * (newest first) and the award types, whatever year is asked for.
     */
    Reply awards(Request r) {
        List<JsonObject> awards = store.list("awards");
        Map<String, Integer> years = new LinkedHashMap<String, Integer>();
        List<String> sortedYears = new ArrayList<String>();
        for (JsonObject a : awards) {
            String y = str(a, "award_year");
            years.put(y, years.containsKey(y) ? years.get(y) + 1 : 1);
            if (!sortedYears.contains(y)) {
                sortedYears.add(y);
            }
        }
        Collections.sort(sortedYears, Collections.reverseOrder());
        String year = r.trimmed("award_year");
        if (year.isEmpty() && !sortedYears.isEmpty()) {
            year = sortedYears.get(0);
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject a : awards) {
            if (str(a, "award_year").equals(year)) {
                JsonObject item = Store.copy(a, "id", "users_user_id", "project_title", "project_desc",
                        "project_title_ar", "project_desc_ar", "award_types_award_type_id", "award_year", "name",
                        "name_ar", "email", "contact", "cprno", "school_name", "school_name_ar", "photo");
                item.addProperty("filepath", "");
                item.addProperty("award_status", "1");
                item.addProperty("user_id", str(a, "users_user_id"));
                item.addProperty("status", "1");
                item.addProperty("photocard", str(a, "photo"));
                item.addProperty("thumb_photo", str(a, "photo"));
                items.add(item);
            }
        }
        List<JsonObject> yearItems = new ArrayList<JsonObject>();
        for (String y : sortedYears) {
            yearItems.add(obj("tot", String.valueOf(years.get(y)), "award_year", y));
        }
        List<JsonObject> types = new ArrayList<JsonObject>();
        for (JsonObject t : store.list("award_types")) {
            JsonObject item = Store.copy(t, "award_type_id", "title", "title_ar", "description", "description_ar",
                    "status");
            int total = 0;
            for (JsonObject a : awards) {
                if (str(a, "award_types_award_type_id").equals(str(t, "award_type_id"))) {
                    total++;
                }
            }
            item.addProperty("total_awards", String.valueOf(total));
            types.add(item);
        }
        return Reply.json(obj("award_btn_status", Store.copy(store.object("award_button"), "id", "button_name", "status"),
                "award_content", Store.copy(store.object("award_content"), "content", "content_ar"),
                "all_awards", Reply.array(items), "award_years", Reply.array(yearItems),
                "award_types", Reply.array(types)));
    }

    /** Award application (multipart); one per user and year. Errors all use already_applied. */
    Reply applyAward(Request r) {
        String userId = r.trimmed("userid");
        String title = r.arabic() ? r.trimmed("title_ar") : r.trimmed("title");
        String desc = r.arabic() ? r.trimmed("desc_ar") : r.trimmed("desc");
        String year = String.valueOf(LocalDate.now().getYear());
        String error = null;
        if ("0".equals(str(store.object("award_button"), "status"))) {
            error = r.say("Applications are closed.", "التقديم مغلق.");
        } else if (store.teacher(userId) == null) {
            error = r.say("Please log in to apply.", "الرجاء تسجيل الدخول للتقديم.");
        } else if (title.isEmpty() || desc.isEmpty()) {
            error = r.say("Please enter the project title and description.", "الرجاء إدخال عنوان المشروع ووصفه.");
        } else {
            for (JsonObject a : store.awardApplications) {
                if (str(a, "user_id").equals(userId) && str(a, "year").equals(year)) {
                    error = r.say("You have already applied for this year's award.", "لقد تقدمت لجائزة هذا العام مسبقاً.");
                }
            }
        }
        if (error != null) {
            return Reply.errors("already_applied", error);
        }
        Request.Upload file = r.uploads.get("userfile");
        store.awardApplications.add(obj("user_id", userId, "year", year, "title", title, "desc", desc,
                "file", file == null ? "" : file.fileName, "date", Store.now()));
        return Reply.json(obj("success", "true", "message",
                r.say("Your application has been received.", "تم استلام طلبك.")));
    }

    // ---- about and contact --------------------------------------------------------------------

    /** About us: text, banner and team. */
    Reply aboutUs(Request r) {
        List<JsonObject> team = new ArrayList<JsonObject>();
        for (JsonObject t : store.list("team")) {
            team.add(Store.copy(t, "team_id", "name", "name_ar", "designation_ar", "description_ar", "designation",
                    "description", "commitee_title", "commitee_title_ar", "status", "created_date", "updated_date",
                    "image"));
        }
        return Reply.json(obj("status", "success", "team", Reply.array(team),
                "banner_image", Store.copy(store.object("about_banner"), "description_ar", "banner_image", "description"),
                "about", Store.copy(store.object("about"), "content", "content_ar")));
    }

    /** Contact form: stored when valid; errors come back as one text (the app shows it as is). */
    Reply contact(Request r) {
        List<String> errors = new ArrayList<String>();
        if (r.trimmed("contactname").isEmpty()) {
            errors.add(r.say("The Name field is required.", "حقل الاسم مطلوب."));
        }
        if (!EMAIL.matcher(r.trimmed("contactemail")).matches()) {
            errors.add(r.say("Please enter a valid e-mail address.", "الرجاء إدخال بريد إلكتروني صحيح."));
        }
        if (r.trimmed("contactsubjct").isEmpty()) {
            errors.add(r.say("The Subject field is required.", "حقل الموضوع مطلوب."));
        }
        if (r.trimmed("contactmsg").isEmpty()) {
            errors.add(r.say("The Message field is required.", "حقل الرسالة مطلوب."));
        }
        String phone = r.trimmed("contactphone");
        if (!phone.isEmpty() && !PHONE.matcher(phone).matches()) {
            errors.add(r.say("The Phone must have 8 to 16 digits.", "يجب أن يتكون رقم الهاتف من 8 إلى 16 رقماً."));
        }
        if (!errors.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (String e : errors) {
                text.append(text.length() == 0 ? "" : "\n").append(e);
            }
            return Reply.json(obj("success", "false", "errors", text.toString()));
        }
        store.contactMessages.add(obj("lang", r.param("lang"), "name", r.trimmed("contactname"),
                "email", r.trimmed("contactemail"), "subject", r.trimmed("contactsubjct"),
                "message", r.trimmed("contactmsg"), "phone", phone, "date", Store.now()));
        return Reply.json(obj("success", "true", "message",
                r.say("Thank you, your message has been sent.", "شكراً لك، تم إرسال رسالتك.")));
    }
}
