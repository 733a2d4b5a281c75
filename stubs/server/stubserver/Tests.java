package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Data.millis;
import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.list;

/**
 * Practice tests (by category, paged), live tests (status, timing, one attempt, rank, toppers),
 * their questions, scores and the certificates they earn.
 *
 * Table tests: practice rows have a catid, live rows "live": true with start and end times, marks
 * per right and wrong answer and an image. Table questions holds the questions of both kinds.
 */
class Tests extends Area {

    Tests(StubServer s) {
        super(s);
    }

    @Override
    void register(Map<String, StubServer.Handler> r) {
        r.put("test_cat_api.php", this::categories);
        r.put("test_new_api.php", this::practiceTests);
        r.put("test_question_api.php", this::questions);
        r.put("test_score_api.php", this::practiceScore);
        r.put("test_special_api.php", this::liveTests);
        r.put("test_special_time_api.php", this::liveTime);
        r.put("test_special_score_api.php", this::liveScore);
        r.put("test_special_rank_api.php", this::rank);
        r.put("test_special_toppers.php", this::liveToppers);
        r.put("cert_api.php", this::certificateFile);
    }

    private List<JsonObject> questionsOf(int testId) {
        List<JsonObject> rows = db.where("questions", q -> num(q, "testid") == testId);
        rows.sort(Data.byNum("id"));
        return rows;
    }

    private static boolean live(JsonObject test) {
        return test != null && test.has("live") && test.get("live").getAsBoolean();
    }

    /** 1 live now, 2 not started, 3 ended. */
    private static int status(JsonObject test) {
        long now = System.currentTimeMillis();
        if (now < millis(str(test, "starttime"))) {
            return 2;
        }
        return now < millis(str(test, "endtime")) ? 1 : 3;
    }

    private int maxMarks(JsonObject test) {
        return questionsOf(num(test, "id")).size() * num(test, "right_marks");
    }

    // ---- practice tests ----

    /** TestCatModel, all base64. */
    Object categories(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("testcats")) {
            out.add(s.out().b("_id", num(c, "id")).b("subject", str(c, "subject")).b("detail", str(c, "detail")).o);
        }
        return list(out);
    }

    /**
     * test_new_api.php?userkey=B64&testid=CATEGORY&offsetvalue=PAGE: the practice tests of a
     * category (0: the latest ten of all), newest first, a page at a time, with the user's latest
     * and first score ("" when not tried). tests/TestItem, all base64; starttime as yyyy-MM-dd.
     */
    Object practiceTests(StubServer.Req req) {
        String email = req.email("userkey");
        int cat = req.integer("testid", 0);
        List<JsonObject> tests = db.where("tests", t -> !live(t) && (cat == 0 || num(t, "catid") == cat));
        tests.sort(Data.byStr("starttime").reversed().thenComparing(Data.byNum("id").reversed()));
        if (cat == 0) {
            tests = Data.page(tests, 0, 10);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Data.page(tests, req.integer("offsetvalue", 0), pageSize())) {
            JsonObject score = db.first("testscores", x -> num(x, "testid") == num(t, "id") && by(x, "email", email));
            out.add(s.out().b("_id", num(t, "id")).b("title", str(t, "title"))
                    .b("qcount", questionsOf(num(t, "id")).size()).b("periodminute", str(t, "periodminute"))
                    .b("testscore", score == null ? "" : str(score, "score"))
                    .b("starttime", str(t, "starttime").split(" ")[0])
                    .b("firstscore", score == null ? "" : str(score, "firstscore")).o);
        }
        return list(out);
    }

    /** test_question_api.php?testid=N: QuestionModel rows, all base64; none for a live test that has not started. */
    Object questions(StubServer.Req req) {
        JsonObject test = db.byId("tests", req.integer("testid", -1));
        List<JsonObject> out = new ArrayList<>();
        if (test == null || (live(test) && status(test) == 2)) {
            return list(out);
        }
        for (JsonObject q : questionsOf(num(test, "id"))) {
            out.add(s.out().b("question", str(q, "question")).b("opta", str(q, "opta")).b("optb", str(q, "optb"))
                    .b("optc", str(q, "optc")).b("optd", str(q, "optd")).b("ans", str(q, "ans"))
                    .b("explanation", str(q, "explanation")).o);
        }
        return list(out);
    }

    /**
     * test_score_api.php?email=E&testid=N&testscore=RIGHT&answers=[..]: stores an attempt at a
     * practice test (the first one also as firstscore; a first score of practice_cert_percent or
     * more earns a certificate). "a" stored, "b" unknown user or test.
     */
    Object practiceScore(StubServer.Req req) {
        JsonObject user = s.userByKey(req, "email");
        JsonObject test = db.byId("tests", req.integer("testid", -1));
        if (user == null || test == null || live(test) || !req.has("testscore")) {
            return "b";
        }
        String email = str(user, "email");
        int score = req.integer("testscore", 0);
        JsonObject row = db.first("testscores", x -> num(x, "testid") == num(test, "id") && by(x, "email", email));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("email", email);
            row.addProperty("testid", num(test, "id"));
            row.addProperty("firstscore", score);
            db.insert("testscores", row);
            int questions = questionsOf(num(test, "id")).size();
            int perc = questions == 0 ? 0 : score * 100 / questions;
            if (perc >= db.setting("practice_cert_percent", 80)) {
                addCertificate(email, num(test, "id"), perc);
            }
        }
        row.addProperty("score", score);
        row.addProperty("answers", req.str("answers"));
        row.addProperty("addeddate", Data.now());
        return "a";
    }

    private void addCertificate(String email, int testId, int perc) {
        if (db.first("certificates", c -> num(c, "test_id") == testId && by(c, "email", email)) != null) {
            return;
        }
        JsonObject c = new JsonObject();
        c.addProperty("email", email);
        c.addProperty("test_id", testId);
        c.addProperty("perc", perc);
        c.addProperty("testdate", Data.now());
        db.insert("certificates", c);
    }

    // ---- live tests ----

    /** One live test as livetests/TestItem, all base64, with the user's score and answers ("" when not taken). */
    private JsonObject liveItem(JsonObject t, String email) {
        int id = num(t, "id");
        JsonObject mine = email == null ? null : db.first("specialscores", x -> num(x, "testid") == id && by(x, "email", email));
        long now = System.currentTimeMillis();
        long toStart = Math.max(0, (millis(str(t, "starttime")) - now) / 1000);
        long toEnd = Math.max(0, (millis(str(t, "endtime")) - now) / 1000);
        return s.out().b("_id", id).b("title", str(t, "title")).b("qcount", questionsOf(id).size())
                .b("periodminute", str(t, "periodminute")).b("right_marks", str(t, "right_marks"))
                .b("wrong_marks", str(t, "wrong_marks")).b("starttime", str(t, "starttime")).b("endtime", str(t, "endtime"))
                .b("score", mine == null ? "" : str(mine, "score")).b("answers", mine == null ? "" : str(mine, "answers"))
                .b("img", str(t, "img")).b("usersnum", db.count("specialscores", x -> num(x, "testid") == id))
                .b("teststatus", status(t)).b("remtimestart", toStart).b("remtimeend", toEnd).o;
    }

    /** test_special_api.php?userkey=B64: every live test, live ones first, then upcoming, then ended; newest first within each. */
    Object liveTests(StubServer.Req req) {
        String email = req.email("userkey");
        List<JsonObject> tests = db.where("tests", Tests::live);
        tests.sort(Comparator.comparingInt(Tests::status).thenComparing(Data.byStr("starttime").reversed()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tests) {
            out.add(liveItem(t, email));
        }
        return list(out);
    }

    /** test_special_time_api.php?testid=N: the seconds a user has for the test now (its period, cut at its end); 0 when not live. */
    Object liveTime(StubServer.Req req) {
        JsonObject t = db.byId("tests", req.integer("testid", -1));
        if (!live(t) || status(t) != 1) {
            return new com.google.gson.JsonPrimitive(0);
        }
        long toEnd = (millis(str(t, "endtime")) - System.currentTimeMillis()) / 1000;
        return new com.google.gson.JsonPrimitive(Math.min(num(t, "periodminute") * 60L, toEnd));
    }

    /**
     * test_special_score_api.php?email=E&testid=N&testscore=MARKS&answers=[..]: one attempt per
     * user while the test is live; a score of live_cert_percent or more of the full marks earns a
     * certificate. "a" stored, "b" otherwise (unknown user or test, not live, already taken).
     */
    Object liveScore(StubServer.Req req) {
        JsonObject user = s.userByKey(req, "email");
        JsonObject test = db.byId("tests", req.integer("testid", -1));
        if (user == null || !live(test) || status(test) != 1 || !req.has("testscore")) {
            return "b";
        }
        String email = str(user, "email");
        int id = num(test, "id");
        if (db.first("specialscores", x -> num(x, "testid") == id && by(x, "email", email)) != null) {
            return "b";
        }
        int score = req.integer("testscore", 0);
        JsonObject row = new JsonObject();
        row.addProperty("email", email);
        row.addProperty("testid", id);
        row.addProperty("score", score);
        row.addProperty("answers", req.str("answers"));
        row.addProperty("addeddate", Data.now());
        db.insert("specialscores", row);
        int max = maxMarks(test);
        int perc = max == 0 ? 0 : Math.max(0, score) * 100 / max;
        if (perc >= db.setting("live_cert_percent", 40)) {
            addCertificate(email, id, perc);
        }
        return "a";
    }

    /** The attempts at a live test, best score first (earlier attempt first on a tie). */
    private List<JsonObject> ranking(int testId) {
        List<JsonObject> rows = db.where("specialscores", x -> num(x, "testid") == testId);
        rows.sort(Data.byNum("score").reversed().thenComparing(Data.byStr("addeddate")).thenComparing(Data.byNum("id")));
        return rows;
    }

    /** test_special_rank_api.php?testid=N&userkey=B64: text [{"rank","tusers"}] base64 (rank: 1 + attempts scoring higher); [] when the user has not taken it. */
    Object rank(StubServer.Req req) {
        int id = req.integer("testid", -1);
        String email = req.email("userkey");
        List<JsonObject> rows = ranking(id);
        JsonObject mine = db.first("specialscores", x -> num(x, "testid") == id && by(x, "email", email));
        JsonArray out = new JsonArray();
        if (mine != null) {
            int higher = 0;
            for (JsonObject r : rows) {
                if (num(r, "score") > num(mine, "score")) {
                    higher++;
                }
            }
            out.add(s.out().b("rank", higher + 1).b("tusers", rows.size()).o);
        }
        return out.toString();
    }

    /** test_special_toppers.php?testid=N: [{"testdata":[test]},{"topperdata":[best toppers]}], Topper all base64. */
    Object liveToppers(StubServer.Req req) {
        JsonObject t = db.byId("tests", req.integer("testid", -1));
        JsonArray testdata = new JsonArray();
        JsonArray topperdata = new JsonArray();
        if (live(t)) {
            testdata.add(liveItem(t, null));
            List<JsonObject> best = Data.page(ranking(num(t, "id")), 0, db.setting("toppers", 10));
            for (JsonObject r : best) {
                JsonObject u = s.userByEmail(str(r, "email"));
                topperdata.add(s.out().b("toppername", StubServer.displayName(u)).b("block", str(u, "block"))
                        .b("district", str(u, "district")).b("testscore", str(r, "score")).o);
            }
        }
        return list(s.out().add("testdata", testdata).o, s.out().add("topperdata", topperdata).o);
    }

    /** cert_api.php?testid=N&userkey=B64: text, the certificate's file name under certs/certdir/; "" when the user has none for that test. */
    Object certificateFile(StubServer.Req req) {
        JsonObject user = s.userByKey(req, "userkey");
        int id = req.integer("testid", -1);
        if (user == null || db.first("certificates", c -> num(c, "test_id") == id && by(c, "email", str(user, "email"))) == null) {
            return "";
        }
        return "cert_" + id + "_" + StubServer.id(user) + ".png";
    }
}
