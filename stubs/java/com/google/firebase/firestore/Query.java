/*
 * Stand-in for Cloud Firestore's query: equality filters and orderings over one collection, run
 * by the backend stand-in's store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Query {
    public enum Direction {ASCENDING, DESCENDING}

    final String path;
    private final JSONArray where;
    private final JSONArray orderBy;

    Query(String path, JSONArray where, JSONArray orderBy) {
        this.path = path;
        this.where = where;
        this.orderBy = orderBy;
    }

    public Query whereEqualTo(String field, Object value) {
        JSONArray filters = copy(where);
        filters.put(new JSONArray().put(field).put(FirebaseFirestore.toJson(value)));
        return new Query(path, filters, orderBy);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        JSONArray orders = copy(orderBy);
        orders.put(new JSONArray().put(field).put(direction == Direction.ASCENDING ? "asc" : "desc"));
        return new Query(path, where, orders);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.run(new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() throws Exception {
                JSONObject reply = FirebaseFirestore.post("query",
                        new JSONObject().put("collection", path).put("where", where).put("orderBy", orderBy));
                JSONArray documents = reply.getJSONArray("documents");
                List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
                for (int i = 0; i < documents.length(); i++) {
                    JSONObject document = documents.getJSONObject(i);
                    snapshots.add(new QueryDocumentSnapshot(document.getString("id"), document.getJSONObject("data")));
                }
                return new QuerySnapshot(snapshots);
            }
        });
    }

    private static JSONArray copy(JSONArray array) {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            copy.put(array.opt(i));
        }
        return copy;
    }
}
