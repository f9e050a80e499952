/*
 * Stand-in for Cloud Firestore's snapshot of a document found by a query.
 */
package com.google.firebase.firestore;

import org.json.JSONObject;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, JSONObject data) throws Exception {
        super(id, data);
    }
}
