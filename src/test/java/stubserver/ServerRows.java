package stubserver;

/** For tests: the stand-in server's rows where the app sends data it never shows again. */
public final class ServerRows {

    private ServerRows() {
    }

    /** A field of the user with this email, "" when there is none. */
    public static String userField(StubServer server, String email, String field) {
        return Data.str(server.userByEmail(email), field);
    }

    /** Sets a field of row {@code index} (seed order) of a table. */
    public static void set(StubServer server, String table, int index, String field, String value) {
        synchronized (server.db) {
            server.db.table(table).get(index).addProperty(field, value);
        }
    }

    /** Runs {@code step} while the server holds back its API replies. */
    public static void whileHeld(StubServer server, Runnable step) {
        synchronized (server.db) {
            step.run();
        }
    }

    /** Empties a table, as a server without such rows answers. */
    public static void clear(StubServer server, String table) {
        synchronized (server.db) {
            server.db.table(table).clear();
        }
    }
}
