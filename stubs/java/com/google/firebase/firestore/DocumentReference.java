/*
 * Stand-in for Cloud Firestore's document reference: reads and whole-document writes against
 * the backend stand-in's store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.Callable;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.run(new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() throws Exception {
                JSONObject reply = FirebaseFirestore.post("get", new JSONObject().put("path", path));
                return new DocumentSnapshot(reply.getString("id"), reply.optJSONObject("data"));
            }
        });
    }

    public Task<Void> set(final Map<String, Object> data) {
        return FirebaseFirestore.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A null data map is sent here as JSON null, whereas Firestore's set throws
                // NullPointerException.
                FirebaseFirestore.post("set", new JSONObject().put("path", path).put("data", FirebaseFirestore.toJson(data)));
                return null;
            }
        });
    }
}
