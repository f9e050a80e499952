/*
 * Holds a plan's description, id, period, price and discount price as Strings with plain
 * accessors, and checks or converts none of them.
 */
package com.jaltevan.presentation.model;

import java.io.Serializable;

/**
 * A premium plan as the backend and the album documents list it; prices are kept as text.
 */
public class RatePlan implements Serializable {
    private String desc;
    private String id;
    private String period;
    /**
     * Because the prices are text, any sum or comparison needs a parse first. An empty or
     * non-numeric price is stored as given.
     */
    private String price;
    private String discountprice;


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

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }
}
