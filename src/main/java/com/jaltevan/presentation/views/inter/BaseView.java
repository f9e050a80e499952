/*
 * Base MVP view contract extended by every other view interface in this package. It shows errors
 * and typed messages, shows and hides loading and custom loading dialogs, and opens message
 * dialogs with an optional title and cancelability. It also resolves string resources, optionally
 * with format arguments.
 */
package com.jaltevan.presentation.views.inter;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BaseView extends MvpView {

    /**
     * Shows an error message
     *
     * @param message error message
     */
    void showError(String message);

    void showLoadingDialog();

    void showLoadingDialog(boolean cancelable);

    void hideDialog();

    void hideCustomLoadingDialog();

    void showCustomLoadingDialog();

    void showDialog(String message);

    void showDialog(String message, boolean cancelable);

    void showDialog(String title, String message);

    void showDialog(String title, String message, boolean cancelable);

    String getResourceString(int id);

    String getResourceString(int id, Object... formatArgs);

    void showSuccess(String message);

    void showInfo(String message);

    void showWarning(String message);

    void showDelete(String message);
}
