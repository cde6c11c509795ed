/*
 * Part of the stand-in for the app's web service (stubs/server), used by the Robolectric tests and
 * for local runs; the real service's hosts can't be reached here.
 *
 * Deals and special offers: categories, deals by category, deal detail, special offers (paged),
 * special offer detail, and the per-user like/dislike and rating services of both.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Reply.obj;
import static stubserver.Store.str;

final class OffersApi {

    private final Store store;

    OffersApi(Store store) {
        this.store = store;
    }

    // ---- shared parts of the replies -----------------------------------------------------

    /** Vendor fields of a deal or offer, with the five branch_* arrays (parallel, equal length). */
    private void addVendor(JsonObject out, JsonObject item) {
        JsonObject v = store.find("vendors", "vendor_id", str(item, "vendor_id"));
        if (v == null) {
            v = new JsonObject();
        }
        out.addProperty("vendors_vendor_id", str(item, "vendor_id"));
        for (String k : new String[] {"company_name", "company_name_ar", "web_url", "logo", "address", "email",
                "contact", "fb_link", "instagram_link", "snapchat_link", "youtube_link"}) {
            out.addProperty(k, str(v, k));
        }
        JsonArray address = new JsonArray(), addressAr = new JsonArray(), lat = new JsonArray(),
                lon = new JsonArray(), contact = new JsonArray();
        if (v.has("branches")) {
            for (com.google.gson.JsonElement e : v.getAsJsonArray("branches")) {
                JsonObject b = e.getAsJsonObject();
                address.add(str(b, "address"));
                addressAr.add(str(b, "address_ar"));
                lat.add(str(b, "latitude"));
                lon.add(str(b, "longitude"));
                contact.add(str(b, "contact"));
            }
        }
        out.add("branch_address", address);
        out.add("branch_address_ar", addressAr);
        out.add("branch_latitude", lat);
        out.add("branch_longitude", lon);
        out.add("branch_contact", contact);
    }

    /** A deal with every key the deal list, the nearby list and the detail screen read. */
    private JsonObject dealItem(JsonObject d) {
        JsonObject out = Store.copy(d, "deals_id", "title", "title_ar", "content", "content_ar", "image", "price",
                "offer_price", "start_date", "end_date");
        JsonObject c = store.find("deal_categories", "category_id", str(d, "category_id"));
        out.addProperty("category_category_id", str(d, "category_id"));
        out.addProperty("category_name", str(c, "category_name"));
        out.addProperty("category_name_ar", str(c, "category_name_ar"));
        addVendor(out, d);
        return out;
    }

    private JsonObject offerItem(JsonObject o) {
        JsonObject out = Store.copy(o, "special_offer_id", "title", "title_ar", "content", "content_ar", "image",
                "price", "offer_price", "start_date", "end_date");
        out.addProperty("deals_id", str(o, "special_offer_id"));
        addVendor(out, o);
        return out;
    }

    private List<JsonObject> dealsOf(String categoryId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : store.list("deals")) {
            if (str(d, "category_id").equals(categoryId)) {
                out.add(d);
            }
        }
        return out;
    }

    private JsonObject categoryItem(JsonObject c) {
        JsonObject out = Store.copy(c, "category_id", "category_name", "category_name_ar", "description",
                "description_ar", "created_date", "updated_date", "image", "icon");
        out.addProperty("parent_id", "0");
        out.addProperty("cat_type", "deals");
        out.addProperty("status", "1");
        out.addProperty("total_deals", String.valueOf(dealsOf(str(c, "category_id")).size()));
        return out;
    }

    // ---- deals ---------------------------------------------------------------------------------

    /** Deal categories with their deal counts. */
    Reply categories(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.list("deal_categories")) {
            out.add(categoryItem(c));
        }
        return Reply.json(obj("status", "success", "categories", out));
    }

    /** Categories, each with its deals under deal_details (a real array: Nearby reads it so). */
    Reply dealsService(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.list("deal_categories")) {
            JsonObject item = categoryItem(c);
            JsonArray deals = new JsonArray();
            for (JsonObject d : dealsOf(str(c, "category_id"))) {
                deals.add(dealItem(d));
            }
            item.add("deal_details", deals);
            out.add(item);
        }
        return Reply.json(obj("status", "success", "categories", out));
    }

    /** Deals of one category, paged: /deals_and_offers/{category_id}/{page}. */
    Reply dealsPage(Request r) {
        if (store.find("deal_categories", "category_id", r.arg(0)) == null) {
            return Reply.json(obj("status", "fail", "message", "category not found",
                    "all_deals", new JsonArray(), "total_deals", "0"));
        }
        List<JsonObject> all = dealsOf(r.arg(0));
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject d : Store.page(all, Store.parsePage(r.arg(1)), store.pageSize)) {
            items.add(dealItem(d));
        }
        return Reply.json(obj("status", "success", "all_deals", Reply.array(items),
                "total_deals", String.valueOf(all.size())));
    }

    /** Deal detail with the user's like and rating: /deals_and_offers_detail/{deals_id}. */
    Reply dealDetail(Request r) {
        JsonObject d = store.find("deals", "deals_id", r.arg(0));
        if (d == null) {
            return Reply.statusMessage("fail", "deal not found");
        }
        return detail(d, dealItem(d), r.trimmed("userid"));
    }

    // ---- special offers --------------------------------------------------------------------

    /** Special offers, page by page: /special_offers/{page}; total_deals counts them all. */
    Reply specialOffers(Request r) {
        int page = Store.parsePage(r.arg(0));
        if (page < 1) {
            return Reply.statusMessage("fail", "invalid page");
        }
        List<JsonObject> all = store.list("special_offers");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject o : Store.page(all, page, store.pageSize)) {
            items.add(offerItem(o));
        }
        return Reply.json(obj("status", "success", "all_deals", Reply.array(items),
                "total_deals", String.valueOf(all.size())));
    }

    /** Special offer detail: /special_offers_detail/{special_offer_id}. */
    Reply specialOfferDetail(Request r) {
        JsonObject o = store.find("special_offers", "special_offer_id", r.arg(0));
        if (o == null) {
            return Reply.statusMessage("fail", "special offer not found");
        }
        return detail(o, offerItem(o), r.trimmed("userid"));
    }

    private Reply detail(JsonObject item, JsonObject itemReply, String userId) {
        String userRating = str(Store.ratings(item), userId);
        return Reply.json(obj("status", "success",
                "totlikes", String.valueOf(Store.countLikes(item, Store.LIKED)),
                "totdislikes", String.valueOf(Store.countLikes(item, Store.DISLIKED)),
                "like_status", Store.likeStatus(item, userId),
                "user_rating", userRating,
                "overall_rating", obj("rating_score", Store.ratingScore(item),
                        "total_ratings", String.valueOf(Store.ratings(item).size())),
                "all_deals", itemReply));
    }

    // ---- like / dislike and ratings --------------------------------------------------------

    /**
     * The deal (page_type 1) or special offer (page_type 2) a like or rating is for; without a
     * page_type the host decides (the R host serves deals, portal.example special offers).
     */
    private JsonObject target(Request r, boolean dealsByDefault) {
        String type = r.trimmed("page_type");
        boolean deal = type.isEmpty() ? dealsByDefault : type.equals("1");
        String id = r.trimmed("dealid");
        return deal ? store.find("deals", "deals_id", id) : store.find("special_offers", "special_offer_id", id);
    }

    /**
     * Like or dislike as the user: the same choice again takes it back (status "3"), the other
     * choice replaces it. Replies totlikes, totdislikes and user_like_status.
     */
    Reply like(Request r, boolean dealsByDefault) {
        JsonObject item = target(r, dealsByDefault);
        if (item == null) {
            return Reply.statusMessage("fail", "deal not found");
        }
        String userId = r.trimmed("userid");
        if (store.teacher(userId) == null) {
            return Reply.statusMessage("fail", "Please log in to like offers.");
        }
        String choice = r.trimmed("likestatus");
        String code;
        if (choice.equals("like")) {
            code = Store.LIKED;
        } else if (choice.equals("dislike")) {
            code = Store.DISLIKED;
        } else {
            return Reply.statusMessage("fail", "likestatus must be like or dislike");
        }
        JsonObject likes = Store.likes(item);
        if (code.equals(str(likes, userId))) {
            likes.remove(userId);
        } else {
            likes.addProperty(userId, code);
        }
        return Reply.json(obj("status", "success",
                "totlikes", String.valueOf(Store.countLikes(item, Store.LIKED)),
                "totdislikes", String.valueOf(Store.countLikes(item, Store.DISLIKED)),
                "user_like_status", Store.likeStatus(item, userId)));
    }

    /** Rating 1-5 as the user (0 takes it back); replies the new average as a number string. */
    Reply rate(Request r, boolean dealsByDefault) {
        JsonObject item = target(r, dealsByDefault);
        if (item == null) {
            return Reply.statusMessage("fail", "deal not found");
        }
        String userId = r.trimmed("userid");
        if (store.teacher(userId) == null) {
            return Reply.statusMessage("fail", "Please log in to rate offers.");
        }
        int rating = Store.parsePage(r.param("ratings"));
        if (rating < 0 || rating > 5) {
            return Reply.statusMessage("fail", "ratings must be a number from 0 to 5");
        }
        if (rating == 0) {
            Store.ratings(item).remove(userId);
        } else {
            Store.ratings(item).addProperty(userId, String.valueOf(rating));
        }
        return Reply.json(obj("status", "success", "user_rating", rating == 0 ? "" : String.valueOf(rating),
                "overall_rating", obj("rating_score", Store.ratingScore(item),
                        "total_ratings", String.valueOf(Store.ratings(item).size()))));
    }
}
