/*
 * The constructor sets all four fields and no setter exists. Only id, title and text have getters,
 * and NotificationList reads id to delete a row.
 */
package com.jaltevan;

/**
 * One stored push notification as MediaDB reads it back for NotificationList.
 */
public class NotificationDataJSON {
    private int id;
    private String title;
    private String text;
    private String albumId;

    public NotificationDataJSON(int id, String title, String text, String albumId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.albumId = albumId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
