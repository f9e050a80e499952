/*
 * Plain bean: each of its fifteen fields has a getter and a setter, and nothing is checked or
 * derived, so values come back exactly as set. Text fields stay null until set. Serializable lets
 * a whole record ride in an Intent as one extra.
 */
package com.jaltevan.presentation.model;

import java.io.Serializable;
import java.util.List;

/**
 * The record of one Paytm payment that goes to payUPaymentCompleteFunction; status "success" marks a paid one.
 * It travels to PaytmPayActivity as an Intent extra.
 */
public class PayTmResponse implements Serializable {
    private String errorMessage;
    private String PGTYPE;
    private String addedon;
    /**
     * An int rather than text, so it holds a whole number and reads 0, not null, until set.
     */
    private int amount;
    private String bankRefNo;
    private String email;
    private String errorCode;
    private String firstname;
    private String id;
    private String mode;
    private String phone;
    private String status;
    private String txnid;
    private String unmappedstatus;
    /**
     * Serializing the record serializes this list too, so the list and each ItemsItem must be
     * serializable for the Intent extra to work. It is null until set.
     */
    private List<ItemsItem> items;


    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getPGTYPE() {
        return PGTYPE;
    }

    public void setPGTYPE(String PGTYPE) {
        this.PGTYPE = PGTYPE;
    }

    public String getAddedon() {
        return addedon;
    }

    public void setAddedon(String addedon) {
        this.addedon = addedon;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public void setBankRefNo(String bankRefNo) {
        this.bankRefNo = bankRefNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getUnmappedstatus() {
        return unmappedstatus;
    }

    public void setUnmappedstatus(String unmappedstatus) {
        this.unmappedstatus = unmappedstatus;
    }

    public List<ItemsItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show through getItems and
     * travel with the record.
     */
    public void setItems(List<ItemsItem> items) {
        this.items = items;
    }
}
