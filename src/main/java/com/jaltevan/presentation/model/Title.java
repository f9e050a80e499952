package com.jaltevan.presentation.model;

import java.io.Serializable;

/**
 * A song's title in English (en) and Marathi (mr).
 */
public class Title implements Serializable {
    private String en;
    private String mr;


    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getMr() {
        return mr;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }
}
