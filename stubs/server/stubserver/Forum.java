package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.list;

/**
 * The open forum: categories with counts, topics (filtered by category and visibility, sorted,
 * paged), new topics, likes, comments and deletes. Stored rows hold plain emails in addedby.
 */
class Forum extends Area {

    Forum(StubServer s) {
        super(s);
    }

    @Override
    void register(Map<String, StubServer.Handler> r) {
        r.put("openforum_cat_api.php", this::categories);
        r.put("openforum_new_api.php", this::topics);
        r.put("openforum_data_api.php", this::addTopic);
        r.put("openforum_like_api.php", this::like);
        r.put("openforum_del_api.php", this::deleteTopic);
        r.put("comment_api.php", this::comments);
        r.put("v4/comment_add_api.php", this::addComment);
        r.put("comment_del_api.php", this::deleteComment);
    }

    private int commentCount(int topicId) {
        return db.count("comments", c -> num(c, "topicid") == topicId);
    }

    /** CategoryModel, all base64, with the number of public topics and of their comments. */
    Object categories(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("forumcats")) {
            List<JsonObject> topics = db.where("topics", t -> num(t, "catid") == num(c, "id") && "Public".equals(str(t, "visibility")));
            int comments = 0;
            for (JsonObject t : topics) {
                comments += commentCount(num(t, "id"));
            }
            out.add(s.out().b("_id", num(c, "id")).b("subject", str(c, "subject"))
                    .b("topicscount", topics.size()).b("commentscount", comments).o);
        }
        return list(out);
    }

    /** TopicModel, all base64; name is the author's display name, ctotal the comment count. */
    private JsonObject topic(JsonObject t) {
        JsonObject author = s.userByEmail(str(t, "addedby"));
        return s.out().b("_id", num(t, "id")).b("topic", str(t, "topic")).b("detail", str(t, "detail"))
                .b("image", str(t, "image")).b("link", str(t, "link")).b("addeddate", str(t, "addeddate"))
                .b("addedby", str(t, "addedby")).b("likes", num(t, "likes")).b("ctotal", commentCount(num(t, "id")))
                .b("name", author == null ? "" : StubServer.displayName(author)).b("visibility", str(t, "visibility"))
                .b("pinpost", str(t, "pinpost")).o;
    }

    /**
     * openforum_new_api.php?openforumcatid=C&userkey=B64&offsetvalue=PAGE&sorttype=S: the topics of
     * a category (0: all) that are public or the user's own; sorttype 0 pinned then newest, 1 most
     * comments, 2 most likes (newest first on ties); a page at a time.
     */
    Object topics(StubServer.Req req) {
        int cat = req.integer("openforumcatid", 0);
        String email = req.email("userkey");
        List<JsonObject> rows = db.where("topics", t -> (cat == 0 || num(t, "catid") == cat)
                && ("Public".equals(str(t, "visibility")) || by(t, "addedby", email)));
        Comparator<JsonObject> newest = Data.byStr("addeddate").reversed().thenComparing(Data.byNum("id").reversed());
        int sort = req.integer("sorttype", 0);
        if (sort == 1) {
            rows.sort(Comparator.<JsonObject>comparingInt(t -> commentCount(num(t, "id"))).reversed().thenComparing(newest));
        } else if (sort == 2) {
            rows.sort(Data.byNum("likes").reversed().thenComparing(newest));
        } else {
            rows.sort(Comparator.<JsonObject>comparingInt(t -> "1".equals(str(t, "pinpost")) ? 0 : 1).thenComparing(newest));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Data.page(rows, req.integer("offsetvalue", 0), pageSize())) {
            out.add(topic(t));
        }
        return list(out);
    }

    /** openforum_data_api.php (form: openforumcatid, topic, detail, addedby, visibility; plain): "a" added, "b" unknown user or category, "d" empty topic. */
    Object addTopic(StubServer.Req req) {
        JsonObject user = s.userByKey(req, "addedby");
        int cat = req.integer("openforumcatid", -1);
        if (user == null || db.byId("forumcats", cat) == null) {
            return "b";
        }
        if (req.str("topic").trim().isEmpty() || req.str("detail").trim().isEmpty()) {
            return "d";
        }
        JsonObject t = new JsonObject();
        t.addProperty("catid", cat);
        t.addProperty("topic", req.str("topic"));
        t.addProperty("detail", req.str("detail"));
        t.addProperty("image", "");
        t.addProperty("link", "");
        t.addProperty("addeddate", Data.now());
        t.addProperty("addedby", str(user, "email"));
        t.addProperty("likes", 0);
        t.addProperty("visibility", req.str("visibility").isEmpty() ? "Public" : req.str("visibility"));
        t.addProperty("pinpost", "0");
        db.insert("topics", t);
        return "a";
    }

    /** openforum_like_api.php?openforumid=N: one more like; "a", or "b" for an unknown topic. */
    Object like(StubServer.Req req) {
        JsonObject t = db.byId("topics", req.integer("openforumid", -1));
        if (t == null) {
            return "b";
        }
        t.addProperty("likes", num(t, "likes") + 1);
        return "a";
    }

    /** Whether the user of parameter userkey may delete a row added by `author`: the author or an admin. */
    private boolean mayDelete(StubServer.Req req, String author) {
        JsonObject user = s.userByKey(req, "userkey");
        return user != null && (str(user, "email").equalsIgnoreCase(author) || "admin".equals(str(user, "power")));
    }

    /** openforum_del_api.php?cid=N&userkey=B64: deletes the topic and its comments; "success" or "failed". */
    Object deleteTopic(StubServer.Req req) {
        JsonObject t = db.byId("topics", req.integer("cid", -1));
        if (t == null || !mayDelete(req, str(t, "addedby"))) {
            return "failed";
        }
        int id = num(t, "id");
        db.delete("topics", id);
        db.table("comments").removeIf(c -> num(c, "topicid") == id);
        return "success";
    }

    /** comment_api.php?topicid=N&offset=PAGE: the topic's comments, newest first, a page at a time; Comment, all base64. */
    Object comments(StubServer.Req req) {
        int topic = req.integer("topicid", -1);
        List<JsonObject> rows = db.where("comments", c -> num(c, "topicid") == topic);
        rows.sort(Data.byStr("addeddate").reversed().thenComparing(Data.byNum("id").reversed()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Data.page(rows, req.integer("offset", 0), pageSize())) {
            JsonObject author = s.userByEmail(str(c, "addedby"));
            out.add(s.out().b("_id", num(c, "id")).b("comment", str(c, "comment")).b("addedby", str(c, "addedby"))
                    .b("addeddate", str(c, "addeddate")).b("username", author == null ? "" : StubServer.displayName(author)).o);
        }
        return list(out);
    }

    /** v4/comment_add_api.php (form: topicid, comment, addedby; plain): "a" added, "b" otherwise. */
    Object addComment(StubServer.Req req) {
        JsonObject user = s.userByKey(req, "addedby");
        JsonObject t = db.byId("topics", req.integer("topicid", -1));
        if (user == null || t == null || req.str("comment").trim().isEmpty()) {
            return "b";
        }
        JsonObject c = new JsonObject();
        c.addProperty("topicid", num(t, "id"));
        c.addProperty("comment", req.str("comment"));
        c.addProperty("addedby", str(user, "email"));
        c.addProperty("addeddate", Data.now());
        db.insert("comments", c);
        return "a";
    }

    /** comment_del_api.php?cid=N&userkey=B64: "success" or "failed". */
    Object deleteComment(StubServer.Req req) {
        JsonObject c = db.byId("comments", req.integer("cid", -1));
        if (c == null || !mayDelete(req, str(c, "addedby"))) {
            return "failed";
        }
        db.delete("comments", num(c, "id"));
        return "success";
    }
}
