/*
 * Holds the user's name, email, id and last sign-in as plain Strings behind accessors, and
 * validates nothing.
 */
package com.jaltevan.presentation.model;

import java.io.Serializable;

/**
 * The signed-in user as the sign-in flow records it.
 */
public class UserLoginModel implements Serializable {
    private String name;
    private String email;
    private String userId;
    /**
     * This is a String, so no date or time format is enforced on it here.
     */
    private String lastLoggedIn;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLastLoggedIn() {
        return lastLoggedIn;
    }

    public void setLastLoggedIn(String lastLoggedIn) {
        this.lastLoggedIn = lastLoggedIn;
    }
}
