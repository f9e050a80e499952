/*
 * Drives MainActivity's bottom-bar player under Robolectric. openMorningPrayers hosts the player
 * service, launches the activity and opens the three-song album; each test then taps a row and
 * waits for the bar to show that song playing. A song counts as playing when the title matches,
 * the pause icon shows and the seek bar's maximum equals the song's length in seconds. Dragging
 * the seek bar near the end reaches a song's end quickly, and the next title shows what the repeat
 * mode chose. The repeat mode and the lyrics font size are both checked to survive a second
 * launch.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;


import com.jaltevan.presentation.views.impl.activity.MainActivity;

import org.junit.Test;

/**
 * Playing an album's songs from the bottom bar, the repeat modes, and the lyrics.
 * Morning Prayers plays, in order, First Light (20 s), Dawn Hymn (30 s) and Sunrise Chant (20 s).
 * The player's clock is Robolectric's: waiting in one-second steps lets the bar's progress loop
 * run once a step while the player moves on little.
 */
public class PlayerTest extends AppTestBase {
    /**
     * One second in milliseconds, passed to waitFor as its step.
     */
    private static final long SECOND = 1000;
    private MainActivity activity;
    private TableLayout songs;

    /**
     * The player service is hosted before the activity is launched. songs holds the album's rows
     * in play order.
     */
    private void openMorningPrayers() throws Exception {
        hostPlayerService();
        activity = launch();
        songs = openAlbum(activity, 2, 3);
    }

    private String barTitle() {
        return ((TextView) activity.findViewById(R.id.textview_song_title_player)).getText().toString();
    }

    /**
     * The play button shows the pause drawable only while a song plays, so the drawable's resource
     * id stands for the play state.
     */
    private boolean showsPause() {
        ImageButton play = activity.findViewById(R.id.imageview_audio_play_pause);
        return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_outline_pause_circle_outline_24px;
    }

    private SeekBar seekBar() {
        return activity.findViewById(R.id.id_seek_playProgress);
    }

    /**
     * The song is playing once the bar's loop has read its length.
     */
    private void waitForPlaying(String name, int seconds) throws Exception {
        // Requiring the seek bar maximum as well as the title means the check passes only after
        // the bar has read the new song's length, for example 30 for Dawn Hymn.
        waitFor(name + " playing", SECOND, () -> name.equals(barTitle()) && showsPause() && seekBar().getMax() == seconds);
    }

    /**
     * Sets the progress, then calls the listener with fromUser true, as a real drag would.
     * setProgress alone reports fromUser false.
     */
    private void dragSeekBarTo(int second) {
        seekBar().setProgress(second);
        shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), second, true);
    }

    /**
     * Each tap moves the repeat mode one step. From the default none, one tap gives all, two give
     * current and three give shuffle, as the icon checks in the tests show.
     */
    private void tapRepeat(int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.id_img_repeat).performClick();
        }
    }

    /**
     * Returns the resource id the repeat icon's drawable was created from, so each mode is checked
     * by its icon.
     */
    private int repeatIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.id_img_repeat)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRowTapPlaysTheSongInTheBottomBar() throws Exception {
        openMorningPrayers();
        songs.getChildAt(1).performClick();
        waitForPlaying("Dawn Hymn", 30);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_bttombar).getVisibility());
        // Dawn Hymn lasts 30 s, shown as 00:30. The current time only has to read as under a
        // minute.
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.id_txt_totalDuration)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.id_txt_currentDuration)).getText().toString().startsWith("00:"));

        activity.findViewById(R.id.imageview_audio_play_pause).performClick();
        // Tapping the button while a song plays pauses it, and the icon leaves the pause drawable.
        waitFor("the pause", () -> !showsPause());
    }

    @Test
    public void nextAndPreviousMoveThroughTheList() throws Exception {
        openMorningPrayers();
        songs.getChildAt(0).performClick();
        waitForPlaying("First Light", 20);
        activity.findViewById(R.id.imageview_audio_next).performClick();
        waitForPlaying("Dawn Hymn", 30);
        activity.findViewById(R.id.imageview_audio_previous).performClick();
        waitForPlaying("First Light", 20);
    }

    @Test
    public void repeatNoneGoesOnToTheNextSongAndStopsAfterTheLast() throws Exception {
        openMorningPrayers();
        assertEquals(R.drawable.repeat_none, repeatIcon());
        songs.getChildAt(1).performClick();
        waitForPlaying("Dawn Hymn", 30);
        // Seeking to 29 of 30 s makes the song end within about a second. With repeat none, the
        // next row, Sunrise Chant, follows.
        dragSeekBarTo(29);
        waitForPlaying("Sunrise Chant", 20);
        // Sunrise Chant is the last row, so with repeat none play stops and its title stays in the
        // bar.
        dragSeekBarTo(19);
        waitFor("the stop after the last song", SECOND, () -> !showsPause());
        assertEquals("Sunrise Chant", barTitle());
    }

    @Test
    public void repeatAllWrapsToTheFirstSong() throws Exception {
        openMorningPrayers();
        tapRepeat(1);
        assertEquals(R.drawable.repeat_all, repeatIcon());
        songs.getChildAt(2).performClick();
        waitForPlaying("Sunrise Chant", 20);
        // With repeat all, the end of the last row wraps to the first row, First Light.
        dragSeekBarTo(19);
        waitForPlaying("First Light", 20);
    }

    @Test
    public void repeatCurrentPlaysTheSameSongAgain() throws Exception {
        openMorningPrayers();
        tapRepeat(2);
        assertEquals(R.drawable.repeat_current, repeatIcon());
        songs.getChildAt(0).performClick();
        waitForPlaying("First Light", 20);
        dragSeekBarTo(19);
        // Progress falling below 19 shows that the same song restarted instead of moving on. The
        // title check then confirms it is still First Light.
        waitFor("the song from its start", SECOND, () -> seekBar().getProgress() < 19);
        waitForPlaying("First Light", 20);
    }

    @Test
    public void shufflePlaysOnAfterTheSongEnds() throws Exception {
        openMorningPrayers();
        tapRepeat(3);
        assertEquals(R.drawable.outline_shuffle_white_24, repeatIcon());
        songs.getChildAt(2).performClick();
        waitForPlaying("Sunrise Chant", 20);
        dragSeekBarTo(19);
        // Shuffle may pick any song, even the same one, so only a restart of progress with
        // playback still on is checked.
        waitFor("a song after the end", SECOND, () -> seekBar().getProgress() < 19 && showsPause());
    }

    @Test
    public void theRepeatModeIsKeptForTheNextStart() throws Exception {
        openMorningPrayers();
        tapRepeat(2);
        // A second launch must read back the mode set by the two taps. StorageUtil stores it as
        // REPEAT_CURRENT's ordinal.
        MainActivity again = launch();
        assertEquals(R.drawable.repeat_current, shadowOf(((ImageView) again.findViewById(R.id.id_img_repeat)).getDrawable()).getCreatedFromResId());
        assertEquals(RepeatStatus.REPEAT_CURRENT.ordinal(), new StorageUtil(again).loadAudioRepeat());
    }

    @Test
    public void theLyricsPanelOpensClosesAndKeepsItsFontSize() throws Exception {
        openMorningPrayers();
        songs.getChildAt(1).performClick();
        waitForPlaying("Dawn Hymn", 30);
        View panel = activity.findViewById(R.id.id_releative_lyrics);
        TextView lyrics = activity.findViewById(R.id.id_txt_fulllyrics);

        activity.findViewById(R.id.imageview_audio_lyrics).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Opening the lyrics panel sets the keep-screen-on window flag, and closing it clears that
        // flag again.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(lyrics.getText().toString().contains("We sing to the morning"));
        activity.findViewById(R.id.imageview_audio_lyrics).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity.findViewById(R.id.imageview_audio_lyrics).performClick();
        // Back closes an open lyrics panel rather than leaving the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());

        // Two increases and one decrease leave the font one step above where it started. A new
        // launch must show the same size to within 0.01.
        activity.findViewById(R.id.id_btn_aplus).performClick();
        activity.findViewById(R.id.id_btn_aplus).performClick();
        activity.findViewById(R.id.id_btn_aminus).performClick();
        float size = lyrics.getTextSize();
        MainActivity again = launch();
        assertEquals(size, ((TextView) again.findViewById(R.id.id_txt_fulllyrics)).getTextSize(), 0.01);
    }

    @Test
    public void theTimedLineForTheCurrentSecondShowsUnderTheCover() throws Exception {
        openMorningPrayers();
        songs.getChildAt(1).performClick();
        waitForPlaying("Dawn Hymn", 30);
        // The timed line sits in the album screen, so it is found from the song table's root view.
        TextView timedLine = songs.getRootView().findViewById(R.id.id_txt_lyrics);
        waitFor("the first line", SECOND, () -> "Light rises over the hills".equals(timedLine.getText().toString()));
        // Seeking to 12 s makes the bar show the line timed for that second in Dawn Hymn.
        dragSeekBarTo(12);
        waitFor("the line at 12 s", SECOND, () -> "We sing to the morning".equals(timedLine.getText().toString()));
    }

    @Test
    public void theSongMenuShowsThatSongsLyrics() throws Exception {
        openMorningPrayers();
        // The first row's menu shows that song's full lyrics even though no song has been started.
        songs.getChildAt(0).findViewById(R.id.imageview_audio_menu).performClick();
        choosePopupItem(R.id.pop_show_lyrics);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_releative_lyrics).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.id_txt_fulllyrics)).getText().toString().contains("The day begins"));
    }
}
