/*
 * Stand-in for Firebase Authentication's user. Its ID token is an unsigned JWT whose claims
 * (sub, email, name) the backend stand-in reads the user from.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        // This stub always gives null, unlike Firebase, which gives the account's photo URL when
        // it has one.
        return null;
    }

    public String getProviderId() {
        return "firebase";
    }

    public boolean isEmailVerified() {
        return email != null;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        try {
            JSONObject claims = new JSONObject().put("sub", uid).put("email", email).put("name", displayName)
                    .put("iat", System.currentTimeMillis() / 1000);
            // The token is unsigned and forceRefresh is ignored, unlike Firebase, which returns a
            // signed token from its servers.
            return Tasks.forResult(new GetTokenResult(encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + "."));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
