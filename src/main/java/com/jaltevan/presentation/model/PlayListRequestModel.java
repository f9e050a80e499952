package com.jaltevan.presentation.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the getPlayListData request; the backend reads the playlist id as "playListId".
 */
public class PlayListRequestModel {
    private String userId;
    @SerializedName("playListId")
    private String playlistId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }
}
