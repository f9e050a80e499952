/*
 * Bundles a song, its currentPlayingCounter, the playback state, the playback position in whole
 * seconds and the SimpleExoPlayer into one object. All five are set only through the constructor,
 * and the class has no setters, so receivers read the values as they were at creation. The player
 * is held by reference, so its own state can still change.
 */
package com.jaltevan;

import com.jaltevan.presentation.model.SongItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class MusicEvent {

    private SongItem songItem;
    private SimpleExoPlayer player;
    private PlaybackStatus playerState;
    private int currentPlayingCounter, playerMediaCurrentPositionInSeconds;

    public MusicEvent(SongItem songItem, int currentPlayingCounter, PlaybackStatus playerState, int playerMediaCurrentPositionInSeconds, SimpleExoPlayer player) {
        this.songItem = songItem;
        this.currentPlayingCounter = currentPlayingCounter;
        this.playerState = playerState;
        this.playerMediaCurrentPositionInSeconds = playerMediaCurrentPositionInSeconds;
        this.player = player;
    }

    public SongItem getSongItem() {
        return songItem;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlaybackStatus getPlayerState() {
        return playerState;
    }

    public int getCurrentPlayingCounter() {
        return currentPlayingCounter;
    }

    public int getPlayerMediaCurrentPositionInSeconds() {
        return playerMediaCurrentPositionInSeconds;
    }
}
