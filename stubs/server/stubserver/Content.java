package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.list;
import static stubserver.StubServer.text;

/**
 * The reading screens: pages (by key and sub-category, paged, likes, add and edit), page
 * categories, gallery, videos, quotes, directory, FAQs, chat bot, notes and courses.
 */
class Content extends Area {

    Content(StubServer s) {
        super(s);
    }

    @Override
    void register(Map<String, StubServer.Handler> r) {
        r.put("pages_api.php", this::pages);
        r.put("pages_cat_api.php", this::pageCategories);
        r.put("page_like_api.php", this::likePage);
        r.put("v1/page_data_api.php", this::savePage);
        r.put("page_data_api.php", this::addPage);
        r.put("gallery_cat_api.php", this::galleryCategories);
        r.put("gallery_api.php", this::gallery);
        r.put("video_api.php", this::videos);
        r.put("quote_api.php", this::quotes);
        r.put("directory_cat_api.php", this::directoryCategories);
        r.put("directory_api.php", this::directory);
        r.put("faqs_api.php", this::faqs);
        r.put("chatbot_chat_api.php", this::chatbot);
        r.put("anotes_api.php", this::notes);
        r.put("policemitradata_api.php", this::policeMitra);
        r.put("courses_details_api.php", this::courseDetails);
        r.put("courses_api.php", this::courses);
        r.put("careerpath_api.php", this::careerPath);
        r.put("version_api.php", req -> text(db.settingStr("version")));
    }

    // ---- pages ----

    /** PageItem, all base64; dated is the date followed by the page's marker, if any. */
    private JsonObject page(JsonObject p) {
        String dated = str(p, "dated") + (str(p, "marker").isEmpty() ? "" : " " + str(p, "marker"));
        return s.out().b("_id", num(p, "id")).b("title", str(p, "title")).b("page_title", str(p, "page_title"))
                .b("category", str(p, "category")).b("page_content", str(p, "page_content")).b("page_img", str(p, "page_img"))
                .b("catid", num(p, "catid")).b("gallery_id", str(p, "gallery_id")).b("dated", dated)
                .b("link", str(p, "link")).b("formlink", str(p, "formlink")).b("likes", num(p, "likes"))
                .b("addedby", str(p, "addedby")).o;
    }

    /** pages_api.php?pagekey=K&offset=PAGE&pagescatid=C: the pages of key K (and of sub-category C unless 0), newest first, a page at a time. */
    Object pages(StubServer.Req req) {
        int key = req.integer("pagekey", -1);
        int sub = req.integer("pagescatid", 0);
        List<JsonObject> rows = db.where("pages", p -> num(p, "catid") == key && (sub == 0 || num(p, "scatid") == sub));
        rows.sort(Data.byStr("dated").reversed().thenComparing(Data.byNum("id").reversed()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Data.page(rows, req.integer("offset", 0), pageSize())) {
            out.add(page(p));
        }
        return list(out);
    }

    /** pages_cat_api.php?pagecatid=K: the sub-categories under home key K; PagesCategory, plain (_id and pagecatid numbers). */
    Object pageCategories(StubServer.Req req) {
        int parent = req.integer("pagecatid", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("pagecats", c -> num(c, "parent") == parent)) {
            out.add(s.out().p("_id", num(c, "id")).p("pagecatname", str(c, "pagecatname")).p("detail", str(c, "detail"))
                    .p("pagecatid", num(c, "pagecatid")).o);
        }
        return list(out);
    }

    /** page_like_api.php?pageid=N: one more like; "a", or "b" for an unknown page. */
    Object likePage(StubServer.Req req) {
        JsonObject p = db.byId("pages", req.integer("pageid", -1));
        if (p == null) {
            return "b";
        }
        p.addProperty("likes", num(p, "likes") + 1);
        return "a";
    }

    /** A page id sent as a number or as the base64 of one (the edit screen sends back the _id it read). */
    private static int pageId(String value) {
        int id = Data.toInt(value, -1);
        if (id < 0) {
            id = Data.toInt(String.valueOf(Data.dec(value)), -1);
        }
        return id;
    }

    /**
     * v1/page_data_api.php (form: _id, page_title, page_content, page_img, link, volunteerinfo,
     * addedby, catid, tags): _id 0 or empty adds a page ("a"), a known _id updates it ("c"); "b"
     * for an empty title or content, an unknown id or user, a user who is not an editor, admin or
     * superadmin, or an editor updating a page of someone else.
     */
    Object savePage(StubServer.Req req) {
        if (req.str("page_title").trim().isEmpty() || req.str("page_content").trim().isEmpty()) {
            return "b";
        }
        JsonObject user = s.userByKey(req, "addedby");
        int id = req.str("_id").isEmpty() || "null".equals(req.str("_id")) ? 0 : pageId(req.str("_id"));
        JsonObject p = id == 0 ? new JsonObject() : db.byId("pages", id);
        if (p == null || user == null || !str(user, "power").matches("editor|admin|superadmin")
                || (id != 0 && "editor".equals(str(user, "power")) && !by(p, "addedby", str(user, "email")))) {
            return "b";
        }
        p.addProperty("page_title", req.str("page_title"));
        p.addProperty("page_content", req.str("page_content"));
        p.addProperty("page_img", req.str("page_img"));
        p.addProperty("link", req.str("link"));
        if (id != 0) {
            return "c";
        }
        p.addProperty("catid", req.integer("catid", 0));
        p.addProperty("scatid", 0);
        p.addProperty("category", "");
        p.addProperty("dated", Data.today());
        p.addProperty("marker", "");
        p.addProperty("gallery_id", "");
        p.addProperty("formlink", "");
        p.addProperty("title", "");
        p.addProperty("likes", 0);
        p.addProperty("addedby", str(user, "email"));
        db.insert("pages", p);
        return "a";
    }

    /** page_data_api.php (form: page_title, page_content, page_img): adds a page and answers it as a PageItem. */
    Object addPage(StubServer.Req req) {
        JsonObject p = new JsonObject();
        p.addProperty("catid", 0);
        p.addProperty("page_title", req.str("page_title"));
        p.addProperty("page_content", req.str("page_content"));
        p.addProperty("page_img", req.str("page_img"));
        p.addProperty("dated", Data.today());
        p.addProperty("likes", 0);
        db.insert("pages", p);
        return page(p);
    }

    // ---- gallery, videos, quotes ----

    /** GalleryCategory, all base64, newest first; image is a path under the site's gallery/. */
    Object galleryCategories(StubServer.Req req) {
        List<JsonObject> rows = new ArrayList<>(db.table("gallerycats"));
        rows.sort(Data.byStr("dated").reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            out.add(s.out().b("dated", str(c, "dated")).b("gallery_name", str(c, "gallery_name"))
                    .b("image", str(c, "image")).b("_id", num(c, "id")).o);
        }
        return list(out);
    }

    /** gallery_api.php?gallerycatid=C&offsetvalue=PAGE: GalleryItem, all base64, a page at a time. */
    Object gallery(StubServer.Req req) {
        int cat = req.integer("gallerycatid", -1);
        List<JsonObject> rows = db.where("gallery", g -> num(g, "catid") == cat);
        rows.sort(Data.byNum("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Data.page(rows, req.integer("offsetvalue", 0), pageSize())) {
            out.add(s.out().b("image", str(g, "image")).b("title", str(g, "title")).o);
        }
        return list(out);
    }

    /** video_api.php?offsetvalue=PAGE: VideoItem, plain (link is the YouTube video id), newest first. */
    Object videos(StubServer.Req req) {
        List<JsonObject> rows = new ArrayList<>(db.table("videos"));
        rows.sort(Data.byStr("dated").reversed().thenComparing(Data.byNum("id").reversed()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : Data.page(rows, req.integer("offsetvalue", 0), pageSize())) {
            out.add(s.out().p("title", str(v, "title")).p("dated", str(v, "dated")).p("link", str(v, "link")).o);
        }
        return list(out);
    }

    /** quote_api.php?offsetvalue=PAGE: Quote, all base64, newest first. */
    Object quotes(StubServer.Req req) {
        List<JsonObject> rows = new ArrayList<>(db.table("quotes"));
        rows.sort(Data.byStr("addeddate").reversed().thenComparing(Data.byNum("id").reversed()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : Data.page(rows, req.integer("offsetvalue", 0), pageSize())) {
            out.add(s.out().b("addeddate", str(q, "addeddate")).b("quote", str(q, "quote")).b("author", str(q, "author")).o);
        }
        return list(out);
    }

    // ---- directory, FAQs, chat bot, notes ----

    /** DirectoryCategory, plain: name, _id (number), items (its number of entries). */
    Object directoryCategories(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("dircats")) {
            int n = db.count("directory", d -> num(d, "catid") == num(c, "id"));
            out.add(s.out().p("name", str(c, "name")).p("_id", num(c, "id")).p("items", String.valueOf(n)).o);
        }
        return list(out);
    }

    /** directory_api.php?catid=C: DirectoryEntry, plain. */
    Object directory(StubServer.Req req) {
        int cat = req.integer("catid", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : db.where("directory", d -> num(d, "catid") == cat)) {
            out.add(s.out().p("email", str(d, "email")).p("phone", str(d, "phone")).p("office", str(d, "office")).o);
        }
        return list(out);
    }

    /** Faq, plain: qu, ans. */
    Object faqs(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : db.table("faqs")) {
            out.add(s.out().p("qu", str(f, "qu")).p("ans", str(f, "ans")).o);
        }
        return list(out);
    }

    /** ChatBotItem, plain, in id order (the app finds an item by id at index id-1). */
    Object chatbot(StubServer.Req req) {
        List<JsonObject> rows = new ArrayList<>(db.table("chatbot"));
        rows.sort(Data.byNum("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            out.add(s.out().p("id", String.valueOf(num(c, "id"))).p("title", str(c, "title")).p("content", str(c, "content"))
                    .p("type", str(c, "type")).p("parentid", str(c, "parentid")).o);
        }
        return list(out);
    }

    /** anotes_api.php?topicid=N: Note rows of the topic, type and content base64. */
    Object notes(StubServer.Req req) {
        int topic = req.integer("topicid", -1);
        List<JsonObject> rows = db.where("notes", n -> num(n, "topicid") == topic);
        rows.sort(Data.byNum("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : rows) {
            out.add(s.out().b("type", str(n, "type")).b("content", str(n, "content")).o);
        }
        return list(out);
    }

    /** policemitradata_api.php?email=E: records the user's interest; "a" new, "c" already recorded, "b" unknown user. */
    Object policeMitra(StubServer.Req req) {
        JsonObject user = s.userByKey(req, "email");
        if (user == null) {
            return "b";
        }
        String email = str(user, "email");
        if (db.first("policemitra", p -> by(p, "email", email)) != null) {
            return "c";
        }
        JsonObject p = new JsonObject();
        p.addProperty("email", email);
        p.addProperty("addeddate", Data.now());
        db.insert("policemitra", p);
        return "a";
    }

    // ---- courses ----

    /** CourseDetail, plain. */
    Object courseDetails(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("coursedetails")) {
            out.add(s.out().p("course_name", str(c, "course_name")).p("intro", str(c, "intro")).p("eligibility", str(c, "eligibility"))
                    .p("degrees", str(c, "degrees")).p("institutes", str(c, "institutes")).p("other", str(c, "other")).o);
        }
        return list(out);
    }

    /** CourseOption, plain numbers for id, parent and ctotal (its number of sub-options). */
    private JsonObject course(JsonObject c) {
        int id = num(c, "id");
        return s.out().p("id", id).p("name", str(c, "name")).p("detail", str(c, "detail")).p("parent", num(c, "parent"))
                .p("ctotal", db.count("courses", x -> num(x, "parent") == id)).o;
    }

    /** courses_api.php?parentid=P&offset=PAGE: the options under P, a page at a time. */
    Object courses(StubServer.Req req) {
        int parent = req.integer("parentid", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Data.page(db.where("courses", c -> num(c, "parent") == parent), req.integer("offset", 0), pageSize())) {
            out.add(course(c));
        }
        return list(out);
    }

    /** careerpath_api.php: every course option (the screen filters by parent). */
    Object careerPath(StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("courses")) {
            out.add(course(c));
        }
        return list(out);
    }
}
