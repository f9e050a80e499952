package com.jaltevan.presentation.views.impl.listeners;

/**
 * This listener is notified when profile data is received
 */
public interface OnProfilePictureReceivedListener {

    /**
     * hasResult tells whether a result came with the name and email.
     */
    void onProfilePictureReceivedListener(String name, String email, boolean hasResult);
}
