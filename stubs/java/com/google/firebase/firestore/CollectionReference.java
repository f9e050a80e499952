/*
 * Stand-in for Cloud Firestore's collection reference.
 */
package com.google.firebase.firestore;

import org.json.JSONArray;

public class CollectionReference extends Query {

    CollectionReference(String path) {
        super(path, new JSONArray(), new JSONArray());
    }

    public DocumentReference document(String documentPath) {
        // A null documentPath is joined here as the text "null"; Firestore rejects a null path.
        return new DocumentReference(path + "/" + documentPath);
    }
}
