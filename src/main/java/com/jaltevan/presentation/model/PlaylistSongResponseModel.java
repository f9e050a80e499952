package com.jaltevan.presentation.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getPlayListData: the songs of one playlist.
 */
public class PlaylistSongResponseModel implements Serializable {
    private List<SongItem> songs;


    public List<SongItem> getSongs() {
        return songs;
    }

    public void setSongs(List<SongItem> songs) {
        this.songs = songs;
    }
}
