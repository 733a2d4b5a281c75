/*
 * Registers five lesson endpoints that read the in-memory minilessons, lessoncards,
 * lessonquestions and lessonscores tables, sorting cards and questions by id; a score post reuses
 * the first score row matching the user and lesson, or inserts one, then overwrites its fields.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.list;

/** Mini lessons: the list with the user's result, each lesson's theme and cards, its questions and the score post. */
class Lessons extends Area {

    Lessons(StubServer s) {
        super(s);
    }

    @Override
    void register(Map<String, StubServer.Handler> r) {
        r.put("minilessons_api.php", this::lessons);
        r.put("minilessons_theme_content_api.php", this::themeAndCards);
        r.put("minilessons_content_api.php", this::cards);
        r.put("minilessons_questions_api.php", this::questions);
        r.put("minilessons_test_score_api.php", this::score);
    }

    private List<JsonObject> cardsOf(int lesson) {
        List<JsonObject> rows = db.where("lessoncards", c -> num(c, "lessonid") == lesson);
        rows.sort(Data.byNum("id"));
        return rows;
    }

    private List<JsonObject> questionsOf(int lesson) {
        List<JsonObject> rows = db.where("lessonquestions", q -> num(q, "lessonid") == lesson);
        rows.sort(Data.byNum("id"));
        return rows;
    }

    /** minilessons_api.php?userkey=B64: MiniLessonItem, all base64; performance is the user's last pass flag ("" when not taken). */
    Object lessons(StubServer.Req req) {
        String email = req.email("userkey");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : db.table("minilessons")) {
            int id = num(l, "id");
            JsonObject mine = db.first("lessonscores", x -> num(x, "lessonid") == id && by(x, "email", email));
            out.add(s.out().b("_id", id).b("title", str(l, "title")).b("img", str(l, "img"))
                    .b("cardcount", cardsOf(id).size()).b("qucount", questionsOf(id).size())
                    .b("performance", mine == null ? "" : str(mine, "performance")).b("timeneed", str(l, "timeneed")).o);
        }
        return list(out);
    }

    /** ContentPage, plain. */
    private JsonArray cardArray(int lesson) {
        JsonArray a = new JsonArray();
        for (JsonObject c : cardsOf(lesson)) {
            a.add(s.out().p("heading", str(c, "heading")).p("text", str(c, "text")).p("img", str(c, "img")).o);
        }
        return a;
    }

    /**
     * minilessons_theme_content_api.php?minilessonid=N: [{"minilessonsthemedata":[theme]},
     * {"minilessonscontentdata":[cards]}], plain (MiniLessonTheme, _id a number); empty lists for
     * an unknown lesson.
     */
    Object themeAndCards(StubServer.Req req) {
        JsonObject l = db.byId("minilessons", req.integer("minilessonid", -1));
        JsonArray themes = new JsonArray();
        JsonArray cards = new JsonArray();
        if (l != null) {
            themes.add(s.out().p("_id", num(l, "id")).p("title", str(l, "title")).p("description", str(l, "description"))
                    .p("img", str(l, "themeimg")).p("headingcolor", str(l, "headingcolor")).p("headingsize", str(l, "headingsize"))
                    .p("descolor", str(l, "descolor")).p("dessize", str(l, "dessize")).p("bgcolor", str(l, "bgcolor"))
                    .p("dividerimg", str(l, "dividerimg")).p("gravity", str(l, "gravity")).p("align", str(l, "align"))
                    .p("imagetype", str(l, "imagetype")).o);
            cards = cardArray(num(l, "id"));
        }
        return list(s.out().add("minilessonsthemedata", themes).o, s.out().add("minilessonscontentdata", cards).o);
    }

    /** minilessons_content_api.php?minilessonid=N: the lesson's cards (ContentPage, plain). */
    Object cards(StubServer.Req req) {
        return cardArray(req.integer("minilessonid", -1));
    }

    /** minilessons_questions_api.php?minilessonid=N: MiniLessonQuestion, all base64 (the keys of QuestionModel, explanation too). */
    Object questions(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questionsOf(req.integer("minilessonid", -1))) {
            out.add(s.out().b("question", str(q, "question")).b("opta", str(q, "opta")).b("optb", str(q, "optb"))
                    .b("optc", str(q, "optc")).b("optd", str(q, "optd")).b("ans", str(q, "ans"))
                    .b("explanation", str(q, "explanation")).o);
        }
        return list(out);
    }

    /**
     * minilessons_test_score_api.php?email=E&minilessonid=N&testscore=S&answers=[..]&performance=P&timetaken=T:
     * keeps the user's latest result for the lesson; "a" stored, "b" unknown user or lesson.
     */
    Object score(StubServer.Req req) {
        JsonObject user = s.userByKey(req, "email");
        JsonObject l = db.byId("minilessons", req.integer("minilessonid", -1));
        if (user == null || l == null) {
            return "b";
        }
        String email = str(user, "email");
        int id = num(l, "id");
        JsonObject row = db.first("lessonscores", x -> num(x, "lessonid") == id && by(x, "email", email));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("email", email);
            row.addProperty("lessonid", id);
            db.insert("lessonscores", row);
        }
        row.addProperty("score", req.integer("testscore", 0));
        row.addProperty("answers", req.str("answers"));
        row.addProperty("performance", req.str("performance"));
        row.addProperty("timetaken", req.integer("timetaken", 0));
        row.addProperty("addeddate", Data.now());
        return "a";
    }
}
