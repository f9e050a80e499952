/*
 * Part of the backend stand-in: the Cloud Firestore documents, kept in memory by their full
 * paths ("audios/a1/songs/s1"). A query lists one collection's documents, filtered by equal
 * fields and ordered by fields, as the Firestore stand-in asks.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DocumentStore {
    private final Map<String, JsonObject> documents = new TreeMap<>();

    DocumentStore(JsonObject seed) {
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            documents.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
    }

    public synchronized JsonObject get(String path) {
        JsonObject document = documents.get(path);
        return document == null ? null : document.deepCopy();
    }

    public synchronized void set(String path, JsonObject data) {
        if (path.split("/").length % 2 != 0) {
            throw new IllegalArgumentException("Not a document path: " + path);
        }
        documents.put(path, data.deepCopy());
    }

    public synchronized boolean delete(String path) {
        return documents.remove(path) != null;
    }

    /**
     * Each match as {"id", "data"}; where holds [field, value] pairs, orderBy [field, "asc"|"desc"].
     */
    public synchronized JsonArray query(String collection, JsonArray where, JsonArray orderBy) {
        List<Map.Entry<String, JsonObject>> matches = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(collection + "/") && path.indexOf('/', collection.length() + 1) < 0
                    && matchesAll(entry.getValue(), where)) {
                matches.add(entry);
            }
        }
        for (int i = orderBy.size() - 1; i >= 0; i--) {
            final String field = orderBy.get(i).getAsJsonArray().get(0).getAsString();
            // A document without the ordered field stays in the result and sorts first (last with
            // desc) through compare, unlike Firestore, which leaves out documents that lack an
            // orderBy field.
            Comparator<Map.Entry<String, JsonObject>> order = (a, b) -> compare(a.getValue().get(field), b.getValue().get(field));
            matches.sort("desc".equals(orderBy.get(i).getAsJsonArray().get(1).getAsString()) ? order.reversed() : order);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonObject> match : matches) {
            JsonObject document = new JsonObject();
            document.addProperty("id", match.getKey().substring(collection.length() + 1));
            document.add("data", match.getValue().deepCopy());
            result.add(document);
        }
        return result;
    }

    private static boolean matchesAll(JsonObject document, JsonArray where) {
        for (JsonElement filter : where) {
            JsonArray pair = filter.getAsJsonArray();
            if (!pair.get(1).equals(document.get(pair.get(0).getAsString()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Missing values first, then numbers by value, then everything else by its text.
     */
    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (isNumber(a) && isNumber(b)) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        // Mixed types fall to their JSON text here, so a string, whose text starts with a quote,
        // sorts before a number, unlike Firestore, which orders numbers before strings.
        return a.toString().compareTo(b.toString());
    }

    private static boolean isNumber(JsonElement element) {
        return element.isJsonPrimitive() && ((JsonPrimitive) element).isNumber();
    }
}
