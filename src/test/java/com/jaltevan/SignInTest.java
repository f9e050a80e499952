/*
 * Tests Google sign-in handed on to Firebase, the per-user device count kept in the test backend,
 * and sign-out. signInAs launches MainActivity and waits until the device limit reads 3. It then
 * passes a Google sign-in result straight to onActivityResult. Tests poll the drawer title,
 * Firebase's current user and the stored device-count document. The seeded counts show the limit
 * rule: a sign-in from 2 goes to 3, a sign-in at 3 is refused, a launch at 6 ends signed out at 5,
 * and a confirmed sign-out takes 1 back to 0.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Google sign-in leading to Firebase sign-in, the device limit, and sign-out.
 */
public class SignInTest extends AppTestBase {

    /**
     * Drawer item 3 is the entry whose title the tests read as "Sign in" or "Sign out".
     */
    private static String drawerTitle(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(3).getTitle().toString();
    }

    private static String header(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        return ((TextView) drawer.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /**
     * Reads users/<uid>/devices/device-count. A missing document gives -1, which keeps "not
     * written yet" apart from a count of 0.
     */
    private long deviceCount(String uid) {
        JsonObject count = stored("users/" + uid + "/devices/device-count");
        return count == null ? -1 : count.get("count").getAsLong();
    }

    private MainActivity signInAs(String uid) throws Exception {
        MainActivity activity = launch();
        // The result is delivered only after maxDeviceCount reads 3, so the limit is known before
        // the sign-in is handled.
        waitFor("the device limit", () -> MainActivity.maxDeviceCount == 3);
        activity.onActivityResult(MainActivity.RC_SIGN_IN, Activity.RESULT_OK, googleSignInResult(uid, uid + "@example.com", "Devotee " + uid));
        return activity;
    }

    @Test
    public void signingInWritesTheUserFillsTheHeaderAndCountsTheDevice() throws Exception {
        MainActivity activity = signInAs("g1");
        waitFor("the signed-in drawer", () -> "Sign out".equals(drawerTitle(activity)) && deviceCount("g1") == 1);
        assertEquals("Devotee g1", header(activity, R.id.id_text_name));
        assertEquals("g1@example.com", header(activity, R.id.id_text_mail));
        JsonObject user = stored("users/g1");
        assertEquals("g1@example.com", user.get("email").getAsString());
        assertEquals("g1", user.get("uid").getAsString());
        assertTrue(SharedPrefUtil.getInstance(activity).isUserLoggedIn());
        assertEquals("You have signed in successfully.", latestAlertMessage());
    }

    @Test
    public void anotherDeviceRaisesTheCount() throws Exception {
        // Two devices are already stored. This sign-in makes 3, which is still within the limit of
        // 3.
        store("users/g2/devices/device-count", "{\"count\":2}");
        signInAs("g2");
        waitFor("the count of three devices", () -> deviceCount("g2") == 3);
        assertEquals("g2", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void aSignInPastTheLimitEndsSignedOut() throws Exception {
        // Three devices are stored, equal to the limit. This sign-in ends with the user signed out
        // again and an alert explaining why.
        store("users/g3/devices/device-count", "{\"count\":3}");
        MainActivity activity = signInAs("g3");
        waitFor("the sign-out", () -> FirebaseAuth.getInstance().getCurrentUser() == null && "Sign in".equals(drawerTitle(activity)));
        waitFor("the message", () -> latestAlertMessage() != null && latestAlertMessage().startsWith("You have been sign out due to more than one active sessions"));
        assertEquals("", header(activity, R.id.id_text_mail));
    }

    @Test
    public void aLaunchPastTheLimitSignsOut() throws Exception {
        signedIn("g4");
        // A stored count of 6 is over the limit. Launching while signed in signs the user out, and
        // the count drops by one to 5.
        store("users/g4/devices/device-count", "{\"count\":6}");
        MainActivity activity = launch();
        waitFor("the sign-out", () -> FirebaseAuth.getInstance().getCurrentUser() == null && deviceCount("g4") == 5);
        assertEquals("Sign in", drawerTitle(activity));
    }

    @Test
    public void signingOutAfterTheConfirmationLowersTheCountAndClearsTheHeader() throws Exception {
        MainActivity activity = signInAs("g5");
        waitFor("the signed-in drawer", () -> "Sign out".equals(drawerTitle(activity)) && deviceCount("g5") == 1);
        // While signed in, item 3 asks for confirmation before signing out.
        activity.setNavigationItem(3);
        assertEquals(activity.getString(R.string.logout_confirmation), latestAlertMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the sign-out", () -> FirebaseAuth.getInstance().getCurrentUser() == null && "Sign in".equals(drawerTitle(activity)));
        // The count goes back from 1 to 0 once the sign-out is confirmed.
        assertEquals(0, deviceCount("g5"));
        assertEquals("", header(activity, R.id.id_text_name));
        assertFalse(SharedPrefUtil.getInstance(activity).isUserLoggedIn());
    }

    @Test
    public void offlineTheDrawerFollowsTheSavedFlag() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Only the saved flag says signed in. With no active network, the drawer title is expected
        // to follow that flag.
        SharedPrefUtil.getInstance(context).setUserLoggedIn(true);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Sign out", drawerTitle(launch()));
    }
}
