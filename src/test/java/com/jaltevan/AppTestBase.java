package com.jaltevan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.AudioFormat;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import backend.BackendServer;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.fragments.PlayListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the backend stand-in on the port that the app's backend_url names, with the seed data,
 * fresh for every test. Each test starts as a fresh process would: signed out, with
 * MainActivity's static state at its initial values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleSignInClient.class, instrumentedPackages = "com.google.android.gms.auth.api.signin")
public abstract class AppTestBase {
    protected BackendServer backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * The device's audio output: Robolectric's AudioTrack takes every write at once, where a
     * device plays it out; here it takes a written second in a tenth of a real second.
     */
    private static final ShadowAudioTrack.OnAudioDataWrittenListener AUDIO_OUTPUT = (track, data, format) -> {
        int bytesPerSecond = format.getSampleRate() * format.getChannelCount()
                * (format.getEncoding() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
        try {
            Thread.sleep(data.length * 100L / bytesPerSecond);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    };

    @Before
    public void startBackend() throws Exception {
        ShadowAudioTrack.addAudioDataListener(AUDIO_OUTPUT);
        backend = new BackendServer(BackendServer.DEFAULT_PORT, BackendServer.DEFAULT_SEED);
        backend.start();
        FirebaseAuth.getInstance().signOut();
        MainActivity.versionCodePlayStore = 0;
        MainActivity.versionCodeThis = 0;
        MainActivity.maxDeviceCount = 4;
        MainActivity.strPrevSelectedAlbumName = "";
        MainActivity.SHOW_LYRICS = false;
        MainActivity.currentPlayingCounter = 0;
        // The host starts the manifest's providers before the app; Robolectric leaves that to
        // the test. FirebaseApp keeps its instance for the whole run.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jaltevan.firebaseinitprovider");
        }
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        backend.stop();
        ShadowAudioTrack.removeAudioDataListener(AUDIO_OUTPUT);
    }

    /**
     * Does the host's part for MainActivity's bindService: creates the real MusicPlayerService
     * and hands its binder to the binding.
     */
    protected MusicPlayerService hostPlayerService() {
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class).create();
        services.add(service);
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MusicPlayerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new android.content.ComponentName(RuntimeEnvironment.getApplication(), MusicPlayerService.class),
                service.get().onBind(intent));
        return service.get();
    }

    protected MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends android.app.Activity> T start(android.content.Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Lays a list out on a phone-sized screen, so that its rows exist.
     */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /**
     * Taps the album tile at this position of the home screen's main grid (0 Premium Collection,
     * 1 Evening Bhajans, 2 Morning Prayers, 3 Festival Songs) and waits for its songs.
     */
    protected static TableLayout openAlbum(MainActivity activity, int position, int songCount) throws Exception {
        tapAlbum(activity.findViewById(R.id.recyclerview_paid_audio), position);
        return shownSongs(activity, songCount);
    }

    protected static void tapAlbum(RecyclerView grid, int position) throws Exception {
        waitFor("the album tile", () -> {
            layOut(grid);
            return grid.findViewHolderForAdapterPosition(position) != null;
        });
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageview_album_thumbnail).performClick();
    }

    /**
     * Waits for PlayListFragment to show this many songs, and gives their table.
     */
    protected static TableLayout shownSongs(MainActivity activity, int count) throws Exception {
        waitFor(count + " songs", () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return shown instanceof PlayListFragment && shown.getView() != null
                    && ((TableLayout) shown.getView().findViewById(R.id.id_TableLayout_Song)).getChildCount() == count;
        });
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.id_TableLayout_Song);
    }

    /**
     * A Google ID token as the sign-in screen hands it over: a JWT naming the user.
     */
    protected static String googleIdToken(String uid, String email, String name) {
        String claims = "{\"sub\":\"" + uid + "\",\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        return encode("{\"alg\":\"none\"}") + "." + encode(claims) + ".";
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * The result Intent of Google's sign-in screen for this user, carrying the account with its
     * ID token as Play services parcels it.
     */
    protected static android.content.Intent googleSignInResult(String uid, String email, String name) {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, uid, false);
        SafeParcelWriter.writeString(parcel, 3, googleIdToken(uid, email, name), false);
        SafeParcelWriter.writeString(parcel, 4, email, false);
        SafeParcelWriter.writeString(parcel, 5, name, false);
        SafeParcelWriter.writeLong(parcel, 8, Long.MAX_VALUE / 1000);
        SafeParcelWriter.writeString(parcel, 9, uid, false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new android.content.Intent().putExtra("googleSignInAccount", account);
    }

    /**
     * Signs in to Firebase Auth as an earlier session of the app would have.
     */
    protected static void signedIn(String uid) {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(googleIdToken(uid, uid + "@example.com", "User " + uid), null));
    }

    protected void store(String path, String json) {
        backend.store().set(path, com.google.gson.JsonParser.parseString(json).getAsJsonObject());
    }

    protected JsonObject stored(String path) {
        return backend.store().get(path);
    }

    /**
     * Chooses an item of the popup menu on screen, which shows as a list in a window of its own.
     */
    protected static void choosePopupItem(int itemId) throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> windows = new ArrayList<>((List<?>) views.get(WindowManagerGlobal.getInstance()));
        for (int w = windows.size() - 1; w >= 0; w--) {
            ListView list = findList((View) windows.get(w));
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                    list.performItemClick(null, i, i);
                    return;
                }
            }
        }
        fail("No popup menu item " + itemId);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest dialog, of the
     * platform's or AppCompat's kind.
     */
    protected static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message of the latest dialog, of the platform's or AppCompat's kind.
     */
    protected static String latestAlertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Lets time pass, on the clock that the app's handlers and the player read, running the main
     * looper, where replies and task listeners arrive, until the condition holds.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 20, condition);
    }

    protected static void waitFor(String what, long stepMillis, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }
}
