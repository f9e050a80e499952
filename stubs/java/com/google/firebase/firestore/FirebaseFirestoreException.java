/*
 * Stand-in for Cloud Firestore's error: a failed request to the store.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String message) {
        super(message);
    }
}
