/*
 * Callback passing a clicked item's position, a float named paid, and the item.
 */
package com.jaltevan.presentation.views.impl.listeners;

public interface OnItemClickListenerCallback {
    void onItemClick(int position, float paid, Object item);
}
