/*
 * Stand-in for Cloud Firestore's document snapshot: what the store held at the read.
 */
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(String id, JSONObject data) throws Exception {
        this.id = id;
        this.data = data == null ? null : (Map<String, Object>) FirebaseFirestore.fromJson(data);
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * Reads top-level keys only: a dotted path such as "a.b" gives null here, whereas Firestore
     * reads it as a nested field.
     */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}
