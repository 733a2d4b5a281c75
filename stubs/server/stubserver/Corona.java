package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Data.num;
import static stubserver.Data.str;
import static stubserver.StubServer.list;
import static stubserver.StubServer.text;

/**
 * Corona volunteers: a user with a volunteer type (voltype, volmsg, permission, voldate on the
 * user row) is a volunteer. Their contributions are table contributions.
 */
class Corona extends Area {

    Corona(StubServer s) {
        super(s);
    }

    @Override
    void register(Map<String, StubServer.Handler> r) {
        r.put("corona_vol_saveddata_api.php", this::savedData);
        r.put("coronavolunteer_api.php", this::saveVolunteer);
        r.put("coronavolunteers_list_api.php", this::blocks);
        r.put("coronavirus_block_vol_list.php", this::blockVolunteers);
        r.put("corona_volunteer_contribution_api.php", this::dates);
        r.put("corona_contribution_dated_list_api.php", this::dated);
        r.put("corona_vol_profile_api.php", this::volunteerProfile);
        r.put("corona_contribution_list_api.php", this::contributions);
        r.put("corona_contribution_add_api.php", this::addContribution);
        r.put("corona_contribution_del_api.php", this::deleteContribution);
    }

    private static boolean volunteer(JsonObject u) {
        return !str(u, "voltype").isEmpty();
    }

    private List<JsonObject> volunteers() {
        List<JsonObject> rows = db.where("users", Corona::volunteer);
        rows.sort(Data.byStr("voldate").reversed().thenComparing(Data.byNum("id").reversed()));
        return rows;
    }

    /** Whether a block name is one of the block list (else the volunteer counts under "Others"). */
    private boolean knownBlock(String name) {
        return !name.isEmpty() && db.first("blocks", b -> str(b, "name").equals(name)) != null;
    }

    /** UserProfile, all base64. */
    private JsonObject profile(JsonObject u) {
        StubServer.Out o = s.out();
        for (String f : new String[]{"name", "username", "email", "photo", "occupation", "panchayat", "village",
                "district", "phone", "voltype", "volmsg", "permission", "dob"}) {
            o.b(f, str(u, f));
        }
        return o.o;
    }

    /** corona_vol_saveddata_api.php?email=E: [CoronaDataItem], plain: oldornew "1" for a volunteer else "0", their entries, totalcount of volunteers. */
    Object savedData(StubServer.Req req) {
        JsonObject u = s.userByKey(req, "email");
        boolean vol = u != null && volunteer(u);
        return list(s.out().p("oldornew", vol ? "1" : "0").p("volmsg", vol ? str(u, "volmsg") : "")
                .p("totalcount", String.valueOf(volunteers().size())).p("permission", vol ? str(u, "permission") : "")
                .p("voltype", vol ? str(u, "voltype") : "").o);
    }

    /** coronavolunteer_api.php (form: email, voltype, volmsg, permission; plain): a JSON string, "a" joined, "c" updated, "b" unknown user or no type. */
    Object saveVolunteer(StubServer.Req req) {
        JsonObject u = s.userByKey(req, "email");
        if (u == null || req.str("voltype").trim().isEmpty()) {
            return text("b");
        }
        boolean joined = !volunteer(u);
        u.addProperty("voltype", req.str("voltype"));
        u.addProperty("volmsg", req.str("volmsg"));
        u.addProperty("permission", req.str("permission"));
        if (joined) {
            u.addProperty("voldate", Data.now());
        }
        return text(joined ? "a" : "c");
    }

    /** coronavolunteers_list_api.php: BlockItem per block of the list plus "Others", base64, with the number of volunteers. */
    Object blocks(StubServer.Req req) {
        List<JsonObject> vols = volunteers();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.table("blocks")) {
            String name = str(b, "name");
            long n = vols.stream().filter(u -> str(u, "block").equals(name)).count();
            out.add(s.out().b("block", name).b("total", n).o);
        }
        long others = vols.stream().filter(u -> !knownBlock(str(u, "block"))).count();
        out.add(s.out().b("block", "Others").b("total", others).o);
        return list(out);
    }

    /** coronavirus_block_vol_list.php?block=NAME&offsetvalue=PAGE: the block's volunteers ("" = Others), newest first, a page at a time; UserProfile. */
    Object blockVolunteers(StubServer.Req req) {
        String block = req.str("block").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : volunteers()) {
            if (block.isEmpty() ? !knownBlock(str(u, "block")) : str(u, "block").equals(block)) {
                rows.add(u);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : Data.page(rows, req.integer("offsetvalue", 0), pageSize())) {
            out.add(profile(u));
        }
        return list(out);
    }

    private List<JsonObject> contributionsNewestFirst() {
        List<JsonObject> rows = new ArrayList<>(db.table("contributions"));
        rows.sort(Data.byStr("addeddate").reversed().thenComparing(Data.byNum("id").reversed()));
        return rows;
    }

    /** corona_volunteer_contribution_api.php?offsetvalue=PAGE: the days with contributions, newest first, with their count; CoronaDateItem base64 (date yyyy-MM-dd). */
    Object dates(StubServer.Req req) {
        Map<String, Integer> perDay = new LinkedHashMap<>();
        for (JsonObject c : contributionsNewestFirst()) {
            String day = str(c, "addeddate").split(" ")[0];
            perDay.put(day, perDay.containsKey(day) ? perDay.get(day) + 1 : 1);
        }
        List<String> days = Data.page(new ArrayList<>(perDay.keySet()), req.integer("offsetvalue", 0), pageSize());
        List<JsonObject> out = new ArrayList<>();
        for (String day : days) {
            out.add(s.out().b("date", day).b("tvol", perDay.get(day)).o);
        }
        return list(out);
    }

    /** corona_contribution_dated_list_api.php?dated=yyyy-MM-dd&offsetvalue=PAGE: that day's contributions, newest first; VolunteerItem base64. */
    Object dated(StubServer.Req req) {
        String day = req.str("dated").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : contributionsNewestFirst()) {
            if (str(c, "addeddate").startsWith(day + " ") || str(c, "addeddate").equals(day)) {
                rows.add(c);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Data.page(rows, req.integer("offsetvalue", 0), pageSize())) {
            JsonObject u = s.userByEmail(str(c, "email"));
            out.add(s.out().b("addeddate", str(c, "addeddate")).b("area", str(c, "area")).b("contype", str(c, "contype"))
                    .b("detail", str(c, "detail")).b("email", str(c, "email"))
                    .b("username", u == null ? "" : StubServer.displayName(u)).o);
        }
        return list(out);
    }

    /** ContributionModel, all base64, of one user, newest first. */
    private JsonArray contributionsOf(String email) {
        JsonArray a = new JsonArray();
        for (JsonObject c : contributionsNewestFirst()) {
            if (by(c, "email", email)) {
                a.add(s.out().b("id", num(c, "id")).b("contype", str(c, "contype")).b("detail", str(c, "detail"))
                        .b("area", str(c, "area")).b("addeddate", str(c, "addeddate")).o);
            }
        }
        return a;
    }

    /** corona_vol_profile_api.php?email=E: [{"signInModels":[UserProfile]},{"coronaContributionModels":[..]}]; empty lists for an unknown user. */
    Object volunteerProfile(StubServer.Req req) {
        JsonObject u = s.userByKey(req, "email");
        JsonArray users = new JsonArray();
        JsonArray contributions = new JsonArray();
        if (u != null) {
            users.add(profile(u));
            contributions = contributionsOf(str(u, "email"));
        }
        return list(s.out().add("signInModels", users).o, s.out().add("coronaContributionModels", contributions).o);
    }

    /** corona_contribution_list_api.php?email=E: the user's contributions. */
    Object contributions(StubServer.Req req) {
        return contributionsOf(req.email("email"));
    }

    /** corona_contribution_add_api.php (form: email, contype, detail, area; all base64): a JSON string, "a" added, "b" unknown user or no type. */
    Object addContribution(StubServer.Req req) {
        JsonObject u = s.userByKey(req, "email");
        String type = req.plain("contype");
        if (u == null || type.isEmpty()) {
            return text("b");
        }
        JsonObject c = new JsonObject();
        c.addProperty("email", str(u, "email"));
        c.addProperty("contype", type);
        c.addProperty("detail", req.plain("detail"));
        c.addProperty("area", req.plain("area"));
        c.addProperty("addeddate", Data.now());
        db.insert("contributions", c);
        return text("a");
    }

    /** corona_contribution_del_api.php?cid=N: "success", or "failed" for an unknown id. */
    Object deleteContribution(StubServer.Req req) {
        return db.delete("contributions", req.integer("cid", -1)) ? "success" : "failed";
    }
}
