/*
 * Plain bean with the implicit no-argument constructor and a getter and setter for every field,
 * the shape Firestore's object mapping fills. All ten fields are text and stay null when the
 * document lacks that key. Serializable lets a whole station travel in an Intent or Bundle as one
 * extra.
 */
package com.jaltevan;

import java.io.Serializable;

/**
 * One station of the Firestore "radio" collection.
 */
public class RadioArray implements Serializable {
    /**
     * Firestore matches document keys to these getter and setter names, so renaming an accessor
     * stops that key from being filled.
     */
    private String activeInd;
    private String desc;
    private String id;
    private String language;
    private String name;
    private String photoUrl;
    private String type;
    private String url;
    private String webUrl;
    private String streamUrl;


    public String getActiveInd() {
        return activeInd;
    }

    public void setActiveInd(String activeInd) {
        this.activeInd = activeInd;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
