package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Data.str;

/** One group of endpoints: registers its handlers and shares the server and its data. */
abstract class Area {

    final StubServer s;
    final Data db;

    Area(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    abstract void register(Map<String, StubServer.Handler> r);

    /** Whether a row's email field names the given email. */
    static boolean by(JsonObject row, String field, String email) {
        return !email.isEmpty() && str(row, field).equalsIgnoreCase(email);
    }

    int pageSize() {
        return s.pageSize();
    }
}
