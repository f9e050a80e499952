package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.activity.PaymentProcessActivity;
import com.jaltevan.presentation.views.impl.fragments.HomeFragment;
import com.jaltevan.presentation.views.impl.fragments.PlayListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Launch, the home lists and banners, opening a free, coming-soon or premium album.
 */
public class HomeTest extends AppTestBase {

    private static RecyclerView mainGrid(MainActivity activity) {
        return activity.findViewById(R.id.recyclerview_paid_audio);
    }

    private static MainActivity loadedHome(HomeTest test) throws Exception {
        MainActivity activity = test.launch();
        waitFor("the home albums", () -> mainGrid(activity).getAdapter() != null && mainGrid(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static String albumName(RecyclerView grid, int position) {
        layOut(grid);
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textview_album_name)).getText().toString();
    }

    private static String subTitle(TableLayout table, int row) {
        return ((TextView) table.getChildAt(row).findViewById(R.id.textview_song_sub_title)).getText().toString();
    }

    @Test
    public void launchShowsDrawerHomeAndSplashAndTakesTheDeviceLimit() throws Exception {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertEquals(View.GONE, activity.findViewById(R.id.audio_bttombar).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivInstruction));
        waitFor("max_device_count", () -> MainActivity.maxDeviceCount == 3);
    }

    private static int splashes() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.ivInstruction) != null) {
                shown++;
            }
        }
        return shown;
    }

    /**
     * A rotation: the activity and its fragments are made anew from their saved state.
     */
    @Test
    public void theSplashShowsOnceAndAnOpenAlbumOutlivesARotationWithoutIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertEquals(1, splashes());
            Field bannerThread = HomeFragment.class.getDeclaredField("bannerThread");
            bannerThread.setAccessible(true);
            Thread banner = (Thread) bannerThread.get(controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame));
            openAlbum(controller.get(), 2, 3);

            controller.recreate();
            assertEquals(1, splashes());
            // The activity opens on home again, with its song list anew; the album's screen waits
            // behind it, made again by the system.
            controller.get().onBackPressed();
            waitFor("the album's screen", () -> {
                androidx.fragment.app.Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
                return shown instanceof PlayListFragment && shown.getView() != null
                        && shown.getView().findViewById(R.id.btnDownloadAlbum).getVisibility() == View.VISIBLE;
            });
            banner.join(5000);
            assertFalse(banner.isAlive());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aNewerStoreVersionShowsTheUpdateAlert() throws Exception {
        store("metadata/app", "{\"android\":7,\"max_device_count\":3}");
        launch();
        String update = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.please_update);
        waitFor("the update alert", () -> update.equals(latestAlertMessage()));
    }

    @Test
    public void homeListsAlbumsByDateInTheirGridsWithBannersAndShowMore() throws Exception {
        MainActivity activity = loadedHome(this);
        RecyclerView main = mainGrid(activity);
        RecyclerView comingSoon = activity.findViewById(R.id.recyclerview_free_audio);
        assertEquals(1, comingSoon.getAdapter().getItemCount());
        assertEquals("Monsoon Melodies", albumName(comingSoon, 0));
        assertEquals(4, main.getAdapter().getItemCount());
        assertEquals("Premium Collection", albumName(main, 0));
        assertEquals("Evening Bhajans", albumName(main, 1));
        assertEquals("Festival Songs", albumName(main, 3));
        waitFor("the banners", () -> ((LinearLayout) activity.findViewById(R.id.thumbnails_banner)).getChildCount() == 2);

        TextView more = activity.findViewById(R.id.id_txt_more);
        more.performClick();
        assertEquals(5, main.getAdapter().getItemCount());
        assertEquals("Hide", more.getText().toString());
        more.performClick();
        assertEquals(4, main.getAdapter().getItemCount());
    }

    @Test
    public void aFreeAlbumOpensItsSongsInPlayOrder() throws Exception {
        MainActivity activity = loadedHome(this);
        tapAlbum(mainGrid(activity), 2);
        TableLayout table = shownSongs(activity, 3);
        assertEquals(3, table.getChildCount());
        assertEquals("First Light", subTitle(table, 0));
        assertEquals("Dawn Hymn", subTitle(table, 1));
        assertEquals("Sunrise Chant", subTitle(table, 2));
        assertEquals(2, MainActivity.mArrSongsPlayList_1.get(1).getArrlyricsdata().size());
        assertEquals(10000, MainActivity.mArrSongsPlayList_1.get(1).getArrlyricsdata().get(1).getStart());
    }

    @Test
    public void aComingSoonAlbumShowsItsMessage() throws Exception {
        MainActivity activity = loadedHome(this);
        tapAlbum(activity.findViewById(R.id.recyclerview_free_audio), 0);
        assertEquals("Coming soon...", latestAlertMessage());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void aPremiumAlbumAsksASignedOutUserToSignIn() throws Exception {
        MainActivity activity = loadedHome(this);
        tapAlbum(mainGrid(activity), 0);
        assertEquals(activity.getString(R.string.please_sing), latestAlertMessage());
    }

    @Test
    public void aPremiumAlbumOpensForAnActivePremiumPlanOrAlbumSubscription() throws Exception {
        signedIn("u1");
        store("users/u1/premium_plan/premiumplan", "{\"subscriptionEndDate\":\"2099-01-01 00:00:00\"}");
        MainActivity activity = loadedHome(this);
        tapAlbum(mainGrid(activity), 0);
        assertEquals("Golden Hymn", subTitle(shownSongs(activity, 2), 0));
    }

    @Test
    public void aPremiumAlbumOpensForAnActiveAlbumSubscriptionAfterAnExpiredPlan() throws Exception {
        signedIn("u2");
        store("users/u2/premium_plan/premiumplan", "{\"subscriptionEndDate\":\"2001-01-01 00:00:00\"}");
        store("users/u2/albums/a3/subscriptions/a3", "{\"subscriptionEndDate\":\"2099-01-01 00:00:00\"}");
        MainActivity activity = loadedHome(this);
        tapAlbum(mainGrid(activity), 0);
        assertEquals("Silver Chant", subTitle(shownSongs(activity, 2), 1));
    }

    @Test
    public void aPremiumAlbumWithoutSubscriptionOpensThePlans() throws Exception {
        signedIn("u3");
        store("users/u3/albums/a3/subscriptions/a3", "{\"subscriptionEndDate\":\"2001-01-01 00:00:00\"}");
        MainActivity activity = loadedHome(this);
        tapAlbum(mainGrid(activity), 0);
        waitFor("the payment screen", () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PaymentProcessActivity.class.getName(), payment.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<RatePlan> plans = (ArrayList<RatePlan>) payment.getSerializableExtra("album");
        assertEquals(2, plans.size());
        assertEquals("799", plans.get(1).getDiscountprice());
    }
}
