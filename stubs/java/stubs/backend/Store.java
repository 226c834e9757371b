// Part of the stand-in for the app's backend: its in-memory store, tables of JSON rows.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables of rows, as the seed file gives them; each table has an id field whose next value is one
 * more than the highest seeded one. Also the codes handed out by image and SMS.
 */
class Store {
    static final Gson GSON = new Gson();

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();

    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (!table.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(table.getKey(), rows);
        }
    }

    synchronized List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    List<JsonObject> where(String table, String field, String value) {
        return where(table, row -> value.equals(str(row, field)));
    }

    JsonObject first(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject need(String table, String field, String value) {
        JsonObject row = first(table, field, value);
        if (row == null) {
            throw new BackendServer.ApiError("not found: " + table + " " + field + "=" + value);
        }
        return row;
    }

    /** Adds the row with a new value in idField and returns that value. */
    synchronized String insert(String table, String idField, JsonObject row) {
        return insert(table, idField, row, 1);
    }

    /** As insert, numbering the table's new rows from at least first. */
    synchronized String insert(String table, String idField, JsonObject row, int first) {
        int next = nextIds.computeIfAbsent(table, name -> {
            int max = first - 1;
            for (JsonObject old : rows(name)) {
                try {
                    max = Math.max(max, Integer.parseInt(str(old, idField)));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers take no part in numbering
                }
            }
            return max + 1;
        });
        nextIds.put(table, next + 1);
        row.addProperty(idField, String.valueOf(next));
        rows(table).add(row);
        return String.valueOf(next);
    }

    synchronized int delete(String table, Predicate<JsonObject> test) {
        int before = rows(table).size();
        rows(table).removeIf(test);
        return before - rows(table).size();
    }

    static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A row from name/value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return row;
    }

    static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
