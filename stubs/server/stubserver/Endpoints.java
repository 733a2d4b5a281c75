package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.list;

/**
 * The dispatch map: endpoint name (the path after /api/) to handler method. The handlers of the
 * sign-in, home, profile and toppers screens are here; the other areas have their own classes.
 */
class Endpoints extends Area {

    Endpoints(StubServer s) {
        super(s);
    }

    @Override
    void register(Map<String, StubServer.Handler> r) {
        new Tests(s).register(r);
        new Forum(s).register(r);
        new Content(s).register(r);
        new Lessons(s).register(r);
        new Corona(s).register(r);
        r.put("reg_api_new.php", this::signInOrRegister);
        r.put("reg_api.php", this::oldRegister);
        r.put("gp_api.php", this::panchayats);
        r.put("flash_image_api.php", this::sliders);
        r.put("coronatext_api.php", this::coronaTexts);
        r.put("profile_api.php", this::profile);
        r.put("ecert_list_api.php", this::certificates);
        r.put("firebasetoken_api.php", this::firebaseToken);
        r.put("toppers_api_new.php", req -> toppers(req, this::testScore));
        r.put("toppers_openforum_api.php", req -> toppers(req, this::forumScore));
        r.put("toppers_overall_api.php", req -> toppers(req, e -> testScore(e) + forumScore(e)));
    }

    // ---- sign-in and register ----

    /** The user fields that register sends (form field = stored field). */
    private static final String[] REGISTER_FIELDS = {"name", "photo", "uid", "username", "gender", "occupation",
            "block", "panchayat", "village", "district", "phone", "job_status", "appversion", "dob"};

    /**
     * dosignin (name, email, photo, uid, appversion) and doregister (the same plus the profile
     * fields) share this endpoint; a request carrying "username" is a register. The email comes
     * base64. Replies [{"result":R},{"usersdata":[user]}]. Sign-in: R "a" for a user created now,
     * "c" for a known one. Register: "a" for a new profile (user created now or without a phone
     * so far), "c" for an update, "b" rejected (no usable email; usersdata null).
     */
    Object signInOrRegister(StubServer.Req req) {
        String email = req.email("email");
        boolean register = req.has("username");
        String result;
        JsonObject user = null;
        if (!email.contains("@")) {
            result = "b";
        } else {
            user = s.userByEmail(email);
            boolean created = user == null;
            if (created) {
                user = newUser(email);
            }
            // a register that completes a profile (no phone yet) is a new registration
            boolean fresh = created || (register && str(user, "phone").isEmpty());
            if (register) {
                for (String field : REGISTER_FIELDS) {
                    if (req.has(field)) {
                        user.addProperty(field, req.str(field));
                    }
                }
                if (!req.str("referral").isEmpty()) {
                    user.addProperty("referral", req.str("referral"));
                }
            } else {
                // sign-in refreshes what the account provider and the device report
                for (String field : new String[]{"photo", "uid", "appversion"}) {
                    if (req.has(field)) {
                        user.addProperty(field, req.str(field));
                    }
                }
                if (created) {
                    user.addProperty("name", req.str("name"));
                }
            }
            result = fresh ? "a" : "c";
        }
        // no user: null, as the app expects (it saves the first user of any list it gets)
        JsonArray users = user == null ? null : new JsonArray();
        if (user != null) {
            users.add(userProfile2(user));
        }
        return list(s.out().p("result", result).o, s.out().add("usersdata", users).o);
    }

    private JsonObject newUser(String email) {
        JsonObject u = new JsonObject();
        u.addProperty("email", email);
        for (String f : new String[]{"name", "username", "photo", "gender", "occupation", "village", "panchayat",
                "block", "district", "phone", "dob", "uid", "appversion", "fbtoken"}) {
            u.addProperty(f, "");
        }
        u.addProperty("job_status", "0");
        u.addProperty("power", "user");
        u.addProperty("referral", "0");
        u.addProperty("joined", Data.now());
        db.insert("users", u);
        // the user's own referral code: a letter and four digits, as ReferralActivity accepts
        char first = Character.toUpperCase(email.charAt(0));
        u.addProperty("referralcode", (Character.isLetter(first) ? first : 'U') + String.valueOf(1000 + StubServer.id(u)));
        return u;
    }

    /** UserProfile2: every field plain. */
    private JsonObject userProfile2(JsonObject u) {
        return s.out().p("phone", str(u, "phone")).p("username", str(u, "username")).p("email", str(u, "email"))
                .p("village", str(u, "village")).p("block", str(u, "block")).p("district", str(u, "district"))
                .p("panchayat", str(u, "panchayat")).p("dob", str(u, "dob")).p("occupation", str(u, "occupation"))
                .p("power", str(u, "power")).p("job_status", str(u, "job_status")).p("gender", str(u, "gender")).o;
    }

    /** gp_api.php?blockid=N: the panchayats of the block at position N of the block list, as [{panchayat_name}]. */
    Object panchayats(StubServer.Req req) {
        JsonObject block = db.byId("blocks", req.integer("blockid", -1));
        List<JsonObject> out = new ArrayList<>();
        for (String name : Data.strings(block, "panchayats")) {
            out.add(s.out().p("panchayat_name", name).o);
        }
        return list(out);
    }

    /** SliderItem: every field base64. */
    Object sliders(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.table("sliders")) {
            out.add(s.out().b("imgname", str(r, "imgname")).b("activity", str(r, "activity")).b("catid", str(r, "catid"))
                    .b("itemnum", str(r, "itemnum")).b("clickable", str(r, "clickable")).o);
        }
        return list(out);
    }

    /** CoronaTextItem: status and text base64, in seed order (the screens read them by index). */
    Object coronaTexts(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.table("coronatexts")) {
            out.add(s.out().b("status", str(r, "status")).b("text", str(r, "text")).o);
        }
        return list(out);
    }

    // ---- profile ----

    /** profile_api.php?email=B64: one ProfileData row, every value base64 except referralcode; [] for an unknown user. */
    Object profile(StubServer.Req req) {
        JsonObject u = s.userByKey(req, "email");
        if (u == null) {
            return new JsonArray();
        }
        String email = str(u, "email");
        StubServer.Out o = s.out();
        for (String f : new String[]{"name", "username", "photo", "gender", "occupation", "village", "block",
                "district", "panchayat", "phone", "power", "referral", "dob"}) {
            o.b(f, str(u, f));
        }
        o.b("tecert", db.count("certificates", c -> str(c, "email").equalsIgnoreCase(email)))
                .b("tscore", testScore(email))
                .b("ttests", db.count("testscores", t -> str(t, "email").equalsIgnoreCase(email)))
                .b("tspecialtests", db.count("specialscores", t -> str(t, "email").equalsIgnoreCase(email)))
                .b("tforumtopics", forumTopics(email))
                .b("tcomment", forumComments(email))
                .p("referralcode", str(u, "referralcode"))
                .b("topicpoints", db.setting("topicpoints", 5))
                .b("commentpoints", db.setting("commentpoints", 2));
        return list(o.o);
    }

    /** A user's test score: the first score of each practice test plus the score of each live test. */
    int testScore(String email) {
        int total = 0;
        for (JsonObject t : db.where("testscores", t -> str(t, "email").equalsIgnoreCase(email))) {
            total += num(t, "firstscore");
        }
        for (JsonObject t : db.where("specialscores", t -> str(t, "email").equalsIgnoreCase(email))) {
            total += num(t, "score");
        }
        return total;
    }

    int forumScore(String email) {
        return forumTopics(email) * db.setting("topicpoints", 5) + forumComments(email) * db.setting("commentpoints", 2);
    }

    int forumTopics(String email) {
        return db.count("topics", t -> str(t, "addedby").equalsIgnoreCase(email));
    }

    int forumComments(String email) {
        return db.count("comments", c -> str(c, "addedby").equalsIgnoreCase(email));
    }

    /** ecert_list_api.php?email=B64: the user's certificates, newest first, plain (Certificate). */
    Object certificates(StubServer.Req req) {
        String email = req.email("email");
        List<JsonObject> rows = db.where("certificates", c -> str(c, "email").equalsIgnoreCase(email));
        rows.sort(Data.byStr("testdate").reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject test = db.byId("tests", num(c, "test_id"));
            String description = str(test, "certdescription").isEmpty() ? db.settingStr("certdescription") : str(test, "certdescription");
            out.add(s.out().p("test_id", str(c, "test_id")).p("title", str(test, "title"))
                    .p("description", description).p("perc", num(c, "perc") + "%")
                    .p("testdate", str(c, "testdate")).o);
        }
        return list(out);
    }

    /** reg_api.php (form: name, email B64, uid, appversion, photo): the older sign-in; a JSON string, "a" new user, "c" known, "b" no usable email. */
    Object oldRegister(StubServer.Req req) {
        String email = req.email("email");
        if (!email.contains("@")) {
            return StubServer.text("b");
        }
        JsonObject user = s.userByEmail(email);
        boolean created = user == null;
        if (created) {
            user = newUser(email);
            user.addProperty("name", req.str("name"));
        }
        for (String field : new String[]{"photo", "uid", "appversion"}) {
            if (req.has(field)) {
                user.addProperty(field, req.str(field));
            }
        }
        return StubServer.text(created ? "a" : "c");
    }

    // ---- toppers ----

    /**
     * toppers_api_new.php (test score), toppers_openforum_api.php (forum points) and
     * toppers_overall_api.php (both) with blockinfo=B64 block: the users of that block (all users
     * when it is empty) with a score above 0, best first, at most settings.toppers;
     * TopperProfile, all base64.
     */
    private Object toppers(StubServer.Req req, java.util.function.ToIntFunction<String> score) {
        String block = req.plain("blockinfo");
        List<JsonObject> users = db.where("users", u -> block.isEmpty() || str(u, "block").equals(block));
        java.util.Map<JsonObject, Integer> scores = new java.util.IdentityHashMap<>();
        for (JsonObject u : users) {
            scores.put(u, score.applyAsInt(str(u, "email")));
        }
        users.removeIf(u -> scores.get(u) <= 0);
        users.sort(java.util.Comparator.<JsonObject>comparingInt(scores::get).reversed().thenComparing(Data.byNum("id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : Data.page(users, 0, db.setting("toppers", 10))) {
            out.add(s.out().b("name", StubServer.displayName(u)).b("gender", str(u, "gender")).b("village", str(u, "village"))
                    .b("panchayat", str(u, "panchayat")).b("block", str(u, "block")).b("district", str(u, "district"))
                    .b("tscore", scores.get(u)).b("photo", str(u, "photo")).o);
        }
        return list(out);
    }

    /** firebasetoken_api.php?fbtoken=T&userkey=B64: stores the token on the user; "a" stored, "b" unknown user. */
    Object firebaseToken(StubServer.Req req) {
        JsonObject u = s.userByKey(req, "userkey");
        if (u == null || req.str("fbtoken").isEmpty()) {
            return "b";
        }
        u.addProperty("fbtoken", req.str("fbtoken"));
        return "a";
    }
}
