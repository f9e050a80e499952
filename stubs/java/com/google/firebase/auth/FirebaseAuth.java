/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here). It keeps the
 * signed-in user in memory: signInWithCredential takes the Google ID token of the credential, a
 * JWT, and makes the user it names (sub, email, name) the current one.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            String[] parts = credential.getIdToken().split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("email", null), claims.optString("name", null));
            source.setResult(new AuthResult(currentUser));
        } catch (Exception e) {
            source.setException(new IllegalArgumentException("The credential's ID token is not a valid JWT", e));
        }
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
