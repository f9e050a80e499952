/*
 * Stand-in for Firebase Authentication's credential: the Google ID token it carries.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }
}
