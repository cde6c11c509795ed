/*
 * Part of the stand-in for the app's web service (stubs/server), used by the Robolectric tests and
 * for local runs; the real service's hosts can't be reached here.
 *
 * Account and card services: login, register, forgot / change password, update profile, teacher
 * profile, card expiry status, card renewal status and apply for renewal.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.Reply.obj;
import static stubserver.Store.str;

final class AccountApi {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{8,16}");
    private static final Pattern CPR = Pattern.compile("[0-9]{9}");
    private static final int MIN_PASSWORD = 6;

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    private static boolean active(JsonObject teacher) {
        return "active".equals(str(teacher, "status"));
    }

    // ---- login ---------------------------------------------------------------------------

    /** Login: user name (CPR or e-mail) and password; user_details is an array of one user. */
    Reply login(Request r) {
        String name = r.trimmed("moeuname");
        String password = r.param("moeupwd");
        if (name.isEmpty() || password.isEmpty()) {
            return Reply.errors("msg", r.say("Please enter your user name and password.",
                    "الرجاء إدخال اسم المستخدم وكلمة المرور."));
        }
        JsonObject t = store.teacherByLogin(name);
        if (t == null || !password.equals(str(t, "password"))) {
            return Reply.errors("msg", r.say("Invalid user name or password.",
                    "اسم المستخدم أو كلمة المرور غير صحيحة."));
        }
        if (!active(t)) {
            return Reply.json(obj("success", "blocked", "message", r.say(
                    "Your account is blocked. Please contact the card office.",
                    "حسابك موقوف. الرجاء مراجعة مكتب البطاقة.")));
        }
        JsonObject user = Store.copy(t, "user_id", "name", "name_ar", "email", "contact", "roles_role_id",
                "cpr_no", "expiry_date");
        user.addProperty("photo", str(t, "photocard"));
        JsonArray details = new JsonArray();
        details.add(user);
        return Reply.json(obj("success", "true", "user_details", details));
    }

    // ---- register --------------------------------------------------------------------------

    /**
     * Register (multipart). Every failing field goes into errors under its own key (the app shows
     * the last of name, cpr_no, mobile, password, confirm_password, type_of_card, email, message).
     * The reply declares no charset: the app re-decodes the body from ISO-8859-1 to UTF-8.
     */
    Reply register(Request r) {
        String name = r.trimmed("name");
        String cpr = r.trimmed("cpr_no");
        String email = r.trimmed("email");
        String mobile = r.trimmed("mobile");
        String password = r.param("password");
        String type = r.trimmed("type_of_card");
        String expiryText = r.trimmed("expiry_date");
        String jobTitle = r.trimmed("job_title");

        Map<String, String> errors = new LinkedHashMap<String, String>();
        if (name.isEmpty()) {
            errors.put("name", r.say("The Name field is required.", "حقل الاسم مطلوب."));
        }
        if (cpr.isEmpty()) {
            errors.put("cpr_no", r.say("The CPR No field is required.", "حقل الرقم الشخصي مطلوب."));
        } else if (!CPR.matcher(cpr).matches()) {
            errors.put("cpr_no", r.say("The CPR No must have 9 digits.", "يجب أن يتكون الرقم الشخصي من 9 أرقام."));
        } else if (store.find("teachers", "cpr_no", cpr) != null) {
            errors.put("cpr_no", r.say("This CPR No is already registered.", "هذا الرقم الشخصي مسجل مسبقاً."));
        }
        if (mobile.isEmpty()) {
            errors.put("mobile", r.say("The Mobile field is required.", "حقل الهاتف مطلوب."));
        } else if (!MOBILE.matcher(mobile).matches()) {
            errors.put("mobile", r.say("The Mobile must have 8 to 16 digits.", "يجب أن يتكون رقم الهاتف من 8 إلى 16 رقماً."));
        }
        if (password.isEmpty()) {
            errors.put("password", r.say("The Password field is required.", "حقل كلمة المرور مطلوب."));
        } else if (password.length() < MIN_PASSWORD) {
            errors.put("password", r.say("The Password must have at least 6 characters.",
                    "يجب ألا تقل كلمة المرور عن 6 أحرف."));
        }
        if (!password.equals(r.param("confirm_password"))) {
            errors.put("confirm_password", r.say("The Confirm Password does not match the Password.",
                    "تأكيد كلمة المرور غير مطابق."));
        }
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            errors.put("type_of_card", r.say("Please choose the type of card.", "الرجاء اختيار نوع البطاقة."));
        }
        if (email.isEmpty()) {
            errors.put("email", r.say("The Email field is required.", "حقل البريد الإلكتروني مطلوب."));
        } else if (!EMAIL.matcher(email).matches()) {
            errors.put("email", r.say("Please enter a valid e-mail address.", "الرجاء إدخال بريد إلكتروني صحيح."));
        } else if (store.teacherByEmail(email) != null) {
            errors.put("email", r.say("This e-mail is already registered.", "هذا البريد الإلكتروني مسجل مسبقاً."));
        }
        LocalDate expiry = null;
        if (!expiryText.isEmpty()) {
            expiry = Store.parseDay(expiryText);
            if (expiry == null) {
                errors.put("message", r.say("The expiry date is not valid.", "تاريخ الانتهاء غير صحيح."));
            } else if (expiry.isBefore(LocalDate.now())) {
                errors.put("message", r.say("The expiry date must not be in the past.",
                        "يجب ألا يكون تاريخ الانتهاء في الماضي."));
            }
        } else if (type.equals("1") || type.equals("2")) {
            errors.put("message", r.say("Please select the card expiry date.", "الرجاء اختيار تاريخ انتهاء البطاقة."));
        }
        if (type.equals("3") && jobTitle.isEmpty()) {
            errors.put("message", r.say("Please enter your job title.", "الرجاء إدخال المسمى الوظيفي."));
        }
        if (!errors.isEmpty()) {
            JsonObject e = new JsonObject();
            for (Map.Entry<String, String> entry : errors.entrySet()) {
                e.addProperty(entry.getKey(), entry.getValue());
            }
            return Reply.jsonWithoutCharset(obj("success", "false", "errors", e));
        }

        String userId = store.nextUserId();
        if (expiry == null) {
            expiry = LocalDate.now().plusYears(1); // employee cards: the office sets one year
        }
        JsonObject t = obj("user_id", userId, "cpr_no", cpr, "password", password, "name", name, "name_ar", name,
                "email", email, "contact", mobile, "roles_role_id", type, "expiry_date", expiry.format(Store.DAY),
                "photocard", savePhoto(r.uploads.get("profile_photo"), userId), "job_title", jobTitle,
                "status", "active", "registered_date", Store.now());
        store.data.getAsJsonArray("teachers").add(t);
        JsonObject details = Store.copy(t, "user_id", "name", "name_ar", "email", "contact", "photocard", "cpr_no");
        return Reply.jsonWithoutCharset(obj("success", "true", "message",
                r.say("Your registration is complete.", "تم التسجيل بنجاح."),
                "user_role", type, "user_details", details));
    }

    /** Keeps an uploaded photo under a new name in the card photo folder; "" when none. */
    private String savePhoto(Request.Upload upload, String userId) {
        if (upload == null || upload.data.length == 0) {
            return "";
        }
        String ext = "png";
        int dot = upload.fileName.lastIndexOf('.');
        if (dot >= 0 && dot < upload.fileName.length() - 1) {
            ext = upload.fileName.substring(dot + 1).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        }
        String name = "card_" + userId + "_" + (store.cardPhotos.size() + 1) + "." + ext;
        store.cardPhotos.put(name, upload.data);
        return name;
    }

    // ---- passwords -------------------------------------------------------------------------

    /** Forgot password: known e-mail addresses get a (recorded) reset mail. */
    Reply forgotPassword(Request r) {
        String email = r.trimmed("emailid");
        String error = null;
        if (email.isEmpty()) {
            error = r.say("The Email field is required.", "حقل البريد الإلكتروني مطلوب.");
        } else if (!EMAIL.matcher(email).matches()) {
            error = r.say("Please enter a valid e-mail address.", "الرجاء إدخال بريد إلكتروني صحيح.");
        } else if (store.teacherByEmail(email) == null) {
            error = r.say("This e-mail address is not registered.", "هذا البريد الإلكتروني غير مسجل.");
        }
        if (error != null) {
            return Reply.errors("emailid", error);
        }
        store.passwordResets.add(obj("email", email, "user_id", str(store.teacherByEmail(email), "user_id"),
                "date", Store.now()));
        return Reply.json(obj("success", "true", "message", r.say(
                "A link to reset your password has been sent to " + email + ".",
                "تم إرسال رابط إعادة تعيين كلمة المرور إلى " + email + ".")));
    }

    /** Change password: the old password must match; the new one replaces it. */
    Reply changePassword(Request r) {
        JsonObject t = store.teacher(r.trimmed("user_id"));
        String oldPassword = r.param("oldpassword");
        String newPassword = r.param("newpassword");
        String error = null;
        if (t == null) {
            error = r.say("User not found.", "المستخدم غير موجود.");
        } else if (oldPassword.isEmpty()) {
            error = r.say("Please enter your current password.", "الرجاء إدخال كلمة المرور الحالية.");
        } else if (!oldPassword.equals(str(t, "password"))) {
            error = r.say("The current password is not correct.", "كلمة المرور الحالية غير صحيحة.");
        } else if (newPassword.length() < MIN_PASSWORD) {
            error = r.say("The new password must have at least 6 characters.",
                    "يجب ألا تقل كلمة المرور الجديدة عن 6 أحرف.");
        }
        if (error != null) {
            return Reply.errors("message", error);
        }
        t.addProperty("password", newPassword);
        return Reply.json(obj("success", "true", "message",
                r.say("Your password has been changed.", "تم تغيير كلمة المرور.")));
    }

    // ---- profile -----------------------------------------------------------------------------

    /** Update profile (multipart): mobile, e-mail and an optional photo. Declares charset=utf-8. */
    Reply updateProfile(Request r) {
        JsonObject t = store.teacher(r.trimmed("user_id"));
        String mobile = r.trimmed("mobile");
        String email = r.trimmed("email");
        String error = null;
        if (t == null) {
            error = r.say("User not found.", "المستخدم غير موجود.");
        } else if (!EMAIL.matcher(email).matches()) {
            error = r.say("Please enter a valid e-mail address.", "الرجاء إدخال بريد إلكتروني صحيح.");
        } else if (store.teacherByEmail(email) != null && store.teacherByEmail(email) != t) {
            error = r.say("This e-mail is already used by another account.", "هذا البريد الإلكتروني مستخدم في حساب آخر.");
        } else if (!MOBILE.matcher(mobile).matches()) {
            error = r.say("The mobile number must have 8 to 16 digits.", "يجب أن يتكون رقم الهاتف من 8 إلى 16 رقماً.");
        }
        if (error != null) {
            return Reply.errors("message", error);
        }
        t.addProperty("contact", mobile);
        t.addProperty("email", email);
        String photo = savePhoto(r.uploads.get("userfile"), str(t, "user_id"));
        if (!photo.isEmpty()) {
            t.addProperty("photocard", photo);
        }
        return Reply.json(obj("success", "true", "message",
                r.say("Your profile has been updated.", "تم تحديث ملفك الشخصي."),
                "user_details", Store.copy(t, "user_id", "name", "name_ar", "email", "contact", "photocard")));
    }

    /** Teacher profile for My profile and My card: path /teacher_profile/{user_id}/{type_of_card}. */
    Reply teacherProfile(Request r) {
        String userId = r.arg(0).trim();
        if (userId.isEmpty()) {
            return Reply.json(obj("success", "false", "errors", "User id is empty."));
        }
        JsonObject t = store.teacher(userId);
        if (t == null) {
            return Reply.json(obj("success", "false", "errors", "User not found."));
        }
        if (!active(t)) {
            return Reply.json(obj("success", "blocked", "message", "This account is blocked."));
        }
        JsonObject profile = Store.copy(t, "user_id", "name", "name_ar", "email", "contact", "photocard",
                "roles_role_id", "expiry_date", "job_title");
        profile.addProperty("cprno", str(t, "cpr_no"));
        profile.addProperty("thumb_photo", str(t, "photocard"));
        return Reply.json(obj("success", "true", "teacher_profile", profile));
    }

    // ---- card ------------------------------------------------------------------------------

    /** The teacher for a card service, or a "fail" reply in the shape the home screen logs. */
    private Object cardHolder(Request r) {
        String userId = r.trimmed("userid");
        if (userId.isEmpty()) {
            return Reply.statusMessage("fail", "user id is empty");
        }
        JsonObject t = store.teacher(userId);
        return t == null ? Reply.statusMessage("fail", "user not found") : t;
    }

    /** Card expiry: "fail" with message "expired" once the stored expiry date has passed. */
    Reply cardExpiryStatus(Request r) {
        Object holder = cardHolder(r);
        if (holder instanceof Reply) {
            return (Reply) holder;
        }
        JsonObject t = (JsonObject) holder;
        long days = Store.daysLeft(t);
        if (days < 0) {
            return Reply.json(obj("status", "fail", "message", "expired", "expiry_date", str(t, "expiry_date")));
        }
        return Reply.json(obj("status", "success", "message", "card is valid",
                "expiry_date", str(t, "expiry_date"), "days", String.valueOf(days)));
    }

    /**
     * Renewal status: days left; button_status "yes" while the card expires within the renewal
     * window (or has expired) and no renewal request is pending; renewal_status "yes" while one is.
     */
    Reply cardRenewalStatus(Request r) {
        Object holder = cardHolder(r);
        if (holder instanceof Reply) {
            return (Reply) holder;
        }
        JsonObject t = (JsonObject) holder;
        long days = Store.daysLeft(t);
        boolean pending = store.renewalPending(str(t, "user_id"));
        boolean due = days <= store.renewalWindowDays && !"5".equals(str(t, "roles_role_id"));
        return Reply.json(obj("status", "success", "days", String.valueOf(days),
                "button_status", due && !pending ? "yes" : "no", "renewal_status", pending ? "yes" : "no",
                "expiry_date", str(t, "expiry_date")));
    }

    /** Apply for renewal: recorded once per card while it is due; later calls fail. */
    Reply applyRenewal(Request r) {
        Object holder = cardHolder(r);
        if (holder instanceof Reply) {
            return (Reply) holder;
        }
        JsonObject t = (JsonObject) holder;
        String userId = str(t, "user_id");
        if ("5".equals(str(t, "roles_role_id"))) {
            return Reply.statusMessage("fail", "This account has no card to renew.");
        }
        if (store.renewalPending(userId)) {
            return Reply.statusMessage("fail", "You have already applied for renewal.");
        }
        long days = Store.daysLeft(t);
        if (days > store.renewalWindowDays) {
            return Reply.statusMessage("fail", "Your card is not due for renewal yet.");
        }
        store.renewalRequests.add(obj("user_id", userId, "expiry_date", str(t, "expiry_date"),
                "date", Store.now(), "status", "pending"));
        return Reply.statusMessage("success", "Your renewal request has been received.");
    }
}
