package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory data: the tables of seed.json (each a list of JSON objects) plus helpers to read
 * fields, find rows, insert them with fresh ids and page through them.
 */
class Data {

    final JsonObject settings;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    Data(InputStream seed) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject s = new JsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("settings")) {
                s = e.getValue().getAsJsonObject();
            } else if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(resolveTimes(row.getAsJsonObject()));
                }
                tables.put(e.getKey(), rows);
            }
        }
        settings = s;
    }

    private static final Pattern RELATIVE_TIME = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    /** Turns "now", "now-30m", "now+2h", "now-3d" into a time "yyyy-MM-dd HH:mm:ss" relative to the start. */
    private static JsonObject resolveTimes(JsonObject row) {
        for (Map.Entry<String, JsonElement> f : row.entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = RELATIVE_TIME.matcher(v.getAsString());
                if (m.matches()) {
                    long minutes = 0;
                    if (m.group(1) != null) {
                        long n = Long.parseLong(m.group(1).replace("+", ""));
                        minutes = m.group(2).equals("m") ? n : m.group(2).equals("h") ? n * 60 : n * 60 * 24;
                    }
                    f.setValue(new JsonPrimitive(format(new Date(System.currentTimeMillis() + minutes * 60000L))));
                }
            }
        }
        return row;
    }

    List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(name)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    JsonObject first(String name, Predicate<JsonObject> test) {
        for (JsonObject row : table(name)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    JsonObject byId(String name, int id) {
        return first(name, r -> num(r, "id") == id);
    }

    int count(String name, Predicate<JsonObject> test) {
        return where(name, test).size();
    }

    /** Appends the row with the next id (never one used before in that table) and returns it. */
    JsonObject insert(String name, JsonObject row) {
        int max = lastIds.containsKey(name) ? lastIds.get(name) : 0;
        for (JsonObject r : table(name)) {
            max = Math.max(max, num(r, "id"));
        }
        lastIds.put(name, max + 1);
        row.addProperty("id", max + 1);
        table(name).add(row);
        return row;
    }

    boolean delete(String name, int id) {
        return table(name).removeIf(r -> num(r, "id") == id);
    }

    int setting(String key, int def) {
        return settings.has(key) ? settings.get(key).getAsInt() : def;
    }

    String settingStr(String key) {
        return settings.has(key) ? settings.get(key).getAsString() : "";
    }

    // ---- field helpers ----

    static String str(JsonObject row, String key) {
        if (row == null || !row.has(key) || row.get(key).isJsonNull()) {
            return "";
        }
        JsonElement v = row.get(key);
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static int num(JsonObject row, String key) {
        return toInt(str(row, key), 0);
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static List<String> strings(JsonObject row, String key) {
        List<String> out = new ArrayList<>();
        if (row != null && row.has(key) && row.get(key).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(key)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** The rows of page `page` (0-based), `size` rows a page. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static Comparator<JsonObject> byNum(String key) {
        return Comparator.comparingInt(r -> num(r, key));
    }

    static Comparator<JsonObject> byStr(String key) {
        return Comparator.comparing(r -> str(r, key));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    // ---- encoding ----

    static String enc(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes base64 the way the app's Base64.DEFAULT writes it (line breaks, padding); null if it is not base64. */
    static String dec(String coded) {
        if (coded == null) {
            return null;
        }
        String s = coded.replaceAll("[\\r\\n\\t]", "").trim().replace(' ', '+').replace('-', '+').replace('_', '/');
        if (s.isEmpty()) {
            return null;
        }
        while (s.length() % 4 != 0) {
            s += "=";
        }
        try {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** A time "yyyy-MM-dd HH:mm:ss" (or a date "yyyy-MM-dd") in milliseconds; 0 if it is neither. */
    static long millis(String time) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return f.parse(time.trim()).getTime();
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return 0;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
