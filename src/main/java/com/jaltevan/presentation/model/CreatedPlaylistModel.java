/*
 * Plain bean whose implicit no-argument constructor and accessors let the stored fields be mapped
 * in. createdDate stays text as stored, and Serializable lets a playlist pass between screens as
 * one extra.
 */
package com.jaltevan.presentation.model;

import java.io.Serializable;

/**
 * A playlist of the signed-in user, from users/{uid}/playlists.
 */
public class CreatedPlaylistModel implements Serializable {
    private String id;
    private String name;
    private String createdDate;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
