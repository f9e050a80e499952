package com.jaltevan;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Google Play services, as far as the sign-in client needs them: Robolectric has
 * none, so the client's sign-out would wait for them forever. Here it completes, as Play services
 * answer once the account is forgotten.
 */
@Implements(GoogleSignInClient.class)
public class ShadowGoogleSignInClient {

    @Implementation
    protected Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
