package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.presentation.views.impl.activity.MainActivity;
import com.jaltevan.presentation.views.impl.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsHomeWithAlbums() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals(View.GONE, activity.findViewById(R.id.audio_bttombar).getVisibility());
        final RecyclerView main = activity.findViewById(R.id.recyclerview_paid_audio);
        waitFor("albums", () -> main.getAdapter() != null && main.getAdapter().getItemCount() > 0);
        assertEquals(4, main.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
