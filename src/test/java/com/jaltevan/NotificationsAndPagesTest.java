/*
 * Drives the push-message path end to end under Robolectric. deliver hands a data message to the
 * messaging service, and the tests then check MediaDB's unread count, the notifications posted to
 * the system NotificationManager, MainActivity's badge, the inbox list and the album that a tap
 * opens. The second half walks the navigation drawer to each information page and reads the URL
 * that the page's WebView last loaded. State is shared through the application's database and
 * notification manager, so each message is delivered before the screens that read it are started.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltevan.presentation.views.impl.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Push notifications with their inbox, and the information pages.
 */
public class NotificationsAndPagesTest extends AppTestBase {

    /**
     * Creates a fresh service for each message and calls onMessageReceived directly, so no
     * messaging connection is involved. The title, text and album_id keys are the fields the later
     * assertions read back.
     */
    private static void deliver(String title, String text, String albumId) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .addData("title", title).addData("text", text).addData("album_id", albumId).build());
    }

    /**
     * Reads every notification posted so far through Robolectric's shadow of the system
     * NotificationManager. The list grows with each deliver call.
     */
    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void messagesAreStoredPostedCountedListedAndDeleted() throws Exception {
        // Two deliveries must give 2 in MediaDB's unread counter and 2 posted notifications, and
        // the badge text must then show the same number.
        deliver("New album", "Morning Prayers is out", "a1");
        deliver("Festival", "Festival Songs for the season", "a4");
        MediaDB mediaDB = new MediaDB(RuntimeEnvironment.getApplication());
        assertEquals(2, mediaDB.get_notificationscount());
        assertEquals(2, posted().size());

        MainActivity activity = launch();
        // The badge is found and filled in only after launch, so the check waits until the view
        // exists and reads "2" rather than asserting at once.
        waitFor("the badge", () -> activity.findViewById(R.id.id_txt_notify_count) != null
                && ((TextView) activity.findViewById(R.id.id_txt_notify_count)).getText().toString().equals("2"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_txt_notify_count).getVisibility());

        ((View) activity.findViewById(R.id.id_txt_notify_count).getParent()).performClick();
        // Clicking the badge's parent opens the inbox. The intent it starts is captured here and
        // then started as a NotificationList.
        Intent inbox = shadowOf(activity).getNextStartedActivity();
        NotificationList list = start(inbox, NotificationList.class);
        RecyclerView rows = list.findViewById(R.id.recycler_notification_list);
        // Laying the RecyclerView out binds its rows. Without it, findViewHolderForAdapterPosition
        // returns null.
        layOut(rows);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The adapter gives each row's title the row's position as its id.
        TextView newest = (TextView) ((android.view.ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.id_linearlayout_notification)).getChildAt(0);
        // Position 0 holds the later delivery, Festival, so the newest message comes first.
        assertEquals("Festival", newest.getText().toString());
        assertEquals(android.graphics.Typeface.BOLD, shadowOf(newest.getTypeface()).getFontDescription().getStyle());
        // Opening the inbox marks the messages as read in MediaDB, so the counter drops from 2 to
        // 0 even though the first bind still drew the unread row in bold.
        assertEquals(0, mediaDB.get_notificationscount());
        // Bound again, now read, as a recycled row is: the normal style.
        ((RecyclerView.Adapter) rows.getAdapter()).onBindViewHolder(rows.findViewHolderForAdapterPosition(0), 0);
        assertEquals(android.graphics.Typeface.NORMAL, shadowOf(newest.getTypeface()).getFontDescription().getStyle());

        // Deleting the top row (Festival) must shrink the adapter and the stored messages alike,
        // leaving only New album.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iddltbtn).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        ArrayList<NotificationDataJSON> kept = new ArrayList<>();
        mediaDB.get_notifications(kept);
        assertEquals(1, kept.size());
        assertEquals("New album", kept.get(0).getTitle());
    }

    @Test
    public void aNotificationsTapOpensItsAlbum() throws Exception {
        deliver("New album", "Morning Prayers is out", "a1");
        deliver("Festival", "Festival Songs for the season", "a4");
        Intent tap = null;
        // Looks for the posted notification titled Festival and takes the intent saved in its
        // content PendingIntent. tap stays null if no title matches.
        for (Notification notification : posted()) {
            if ("Festival".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                tap = shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        // The tap carries a4, the album_id passed to deliver. Starting MainActivity with it shows
        // that album's single song.
        assertEquals("a4", tap.getStringExtra("album_id"));
        MainActivity activity = start(tap, MainActivity.class);
        TableLayout songs = shownSongs(activity, 1);
        assertEquals("Festival Drums", ((TextView) songs.getChildAt(0).findViewById(R.id.textview_song_sub_title)).getText().toString());
    }

    /**
     * Selects the drawer menu item at the given index and checks that the started intent targets
     * the expected page class. It then starts that page and returns the URL its WebView last
     * loaded. item is a menu position, so reordering the drawer menu changes which page each index
     * reaches.
     */
    private <T extends Activity> String pageOf(MainActivity activity, int item, Class<T> page, int webView) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(item));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return shadowOf((WebView) start(started, page).findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void theDrawerOpensEachInformationPage() {
        MainActivity activity = launch();
        assertEquals("https://docs.example/help-manual.html", pageOf(activity, 2, Help.class, R.id.helpweb_webview));
        assertEquals("https://docs.example/about-us.html", pageOf(activity, 4, AboutUs.class, R.id.web_about_us));
        assertEquals("https://docs.example/contact-us.html", pageOf(activity, 5, ContactUs.class, R.id.web_contact_us));
        assertEquals("https://docs.example/privacy-policy.html", pageOf(activity, 6, PrivacyPolicy.class, R.id.web_privacy_policy));
        assertEquals("https://docs.example/terms-conditions.html", pageOf(activity, 7, TermsConditions.class, R.id.web_terms_conditions));
        // The refund page is started directly, not from the drawer, and only its https scheme is
        // checked.
        ReturnRefundPolicy refunds = start(new Intent(activity, ReturnRefundPolicy.class), ReturnRefundPolicy.class);
        assertTrue(shadowOf((WebView) refunds.findViewById(R.id.return_webview)).getLastLoadedUrl().startsWith("https://"));

        // setNavigationItem(2) must start Help, just as selecting menu item 2 did.
        activity.setNavigationItem(2);
        assertEquals(Help.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so that only the home button's close needs to run.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Steps the main looper 60 times by 16 ms, about one second in all, and calls
        // computeScroll after each step. This lets the drawer's close animation run to its end
        // before isDrawerOpen is checked.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }
}
