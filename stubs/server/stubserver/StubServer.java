package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.Data.dec;
import static stubserver.Data.enc;
import static stubserver.Data.num;
import static stubserver.Data.str;

/**
 * A small stand-in for the app's PHP API and site root, for tests and local runs. It holds the
 * rows of seed.json in memory and answers every endpoint from them and from the request.
 *
 * Paths: /api/NAME.php (the Retrofit endpoints, base URL root()+"api/"), /api/v4/comment_add_api.php
 * and /api/v1/page_data_api.php (the site-root posts); any other GET of an image file or under
 * certs/ (images/slider/.., gallery/.., certs/certdir/..) answers a placeholder PNG, any other GET
 * a small HTML page (form links).
 */
public class StubServer {

    /** A handler gets the request and returns a JsonElement (sent as JSON) or a String (sent as plain text). */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Site paths answered with the placeholder image: an image file name, or anything under certs/. */
    private static final Pattern IMAGE = Pattern.compile("(?i)(/certs/.*|.*\\.(png|jpe?g|gif|webp|bmp))");

    private final HttpServer http;
    final Data db;
    private final Map<String, Handler> routes = new HashMap<>();
    private final byte[] png;
    private final int pageSize;

    private StubServer(int port) throws IOException {
        InputStream seed = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (seed == null) {
            throw new IOException("seed /stubserver/seed.json not on the class path");
        }
        db = new Data(seed);
        pageSize = db.setting("minimum_items", 10);
        png = placeholderPng();
        Endpoints endpoints = new Endpoints(this);
        endpoints.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    int pageSize() {
        return pageSize;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        StubServer server = start(port);
        System.out.println("stub server on " + server.root() + " (API " + server.root() + "api/)");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Req req = new Req(path, ex.getRequestMethod(), params(ex));
            String name = path.startsWith("/api/") ? path.substring("/api/".length()) : null;
            Handler handler = name == null ? null : routes.get(name);
            if (handler != null) {
                Object reply;
                synchronized (db) {
                    reply = handler.handle(req);
                }
                if (reply instanceof JsonElement) {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain; charset=utf-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else if (name == null && "GET".equals(ex.getRequestMethod()) && IMAGE.matcher(path).matches()) {
                send(ex, 200, "image/png", png);
            } else if (name == null && "GET".equals(ex.getRequestMethod()) && path.length() > 1) {
                String page = "<html><body><h1>" + path.substring(1).replaceAll("[<>&]", "") + "</h1></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters and, for a form post, its fields (fields win). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseInto(p, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.size() > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseInto(p, new String(body.toByteArray(), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void parseInto(Map<String, String> p, String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** A 64x64 PNG, a white square on blue, written by hand (no AWT needed). */
    private static byte[] placeholderPng() {
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                boolean inner = x >= 16 && x < 48 && y >= 16 && y < 48;
                raw.write(inner ? 0xFF : 0x3F);
                raw.write(inner ? 0xFF : 0x51);
                raw.write(inner ? 0xFF : 0xB5);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(raw.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.write('P');
        png.write('N');
        png.write('G');
        png.write(0x0D);
        png.write(0x0A);
        png.write(0x1A);
        png.write(0x0A);
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0); // 8-bit RGB
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(data.length >>> 24);
        png.write(data.length >>> 16);
        png.write(data.length >>> 8);
        png.write(data.length);
        png.write(name, 0, name.length);
        png.write(data, 0, data.length);
        long c = crc.getValue();
        png.write((int) (c >>> 24));
        png.write((int) (c >>> 16));
        png.write((int) (c >>> 8));
        png.write((int) c);
    }

    // ---- request and reply helpers ----

    /** One request: its path, method and parameters (query and form fields). */
    static final class Req {
        final String path;
        final String method;
        final Map<String, String> params;

        Req(String path, String method, Map<String, String> params) {
            this.path = path;
            this.method = method;
            this.params = params;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int integer(String key, int def) {
            return Data.toInt(str(key), def);
        }

        /** A base64 parameter decoded; "" when missing or not base64. */
        String plain(String key) {
            String v = dec(str(key));
            return v == null ? "" : v.trim();
        }

        /**
         * An email parameter: most calls send it base64 (decoded once here), a few send it plain
         * (the score posts, the corona screens); a value with an "@" is taken as plain.
         */
        String email(String key) {
            String v = str(key).trim();
            return v.contains("@") ? v : plain(key);
        }
    }

    /** Builds one reply row: p() puts a value as it is, b() base64-encodes it. "{root}" in a value becomes root(). */
    final class Out {
        final JsonObject o = new JsonObject();

        Out p(String key, Object value) {
            if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else {
                o.addProperty(key, expand(value));
            }
            return this;
        }

        Out b(String key, Object value) {
            o.addProperty(key, enc(expand(value)));
            return this;
        }

        Out add(String key, JsonElement value) {
            o.add(key, value);
            return this;
        }
    }

    Out out() {
        return new Out();
    }

    String expand(Object value) {
        return value == null ? "" : String.valueOf(value).replace("{root}", root());
    }

    static JsonArray list(List<JsonObject> rows) {
        return Data.array(rows);
    }

    static JsonArray list(JsonObject... rows) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows) {
            l.add(r);
        }
        return Data.array(l);
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }

    // ---- users ----

    JsonObject userByEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        return db.first("users", u -> str(u, "email").equalsIgnoreCase(email));
    }

    /** The user whose email parameter `key` names (see Req.email). */
    JsonObject userByKey(Req req, String key) {
        return userByEmail(req.email(key));
    }

    /** The name the app shows for a user: the username, else the name. */
    static String displayName(JsonObject u) {
        return str(u, "username").isEmpty() ? str(u, "name") : str(u, "username");
    }

    static int id(JsonObject row) {
        return num(row, "id");
    }
}
