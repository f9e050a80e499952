/*
 * Gives subclasses one tracked progress dialog and short toasts for messages. Every showDialog and
 * showLoadingDialog overload ends in the three-argument showDialog. That method dismisses whatever
 * dialog it holds before opening a new indeterminate one, so only the latest dialog is kept.
 */
package com.jaltevan.presentation.views.impl.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.jaltevan.R;
import com.jaltevan.presentation.model.PermissionModel;
import com.jaltevan.presentation.views.inter.BaseView;

/**
 * Base of the app's Mosby activities: BaseView's dialogs, messages and strings, as
 * BaseMvpFragment gives them to the fragments.
 */
public abstract class MediaBaseActivity<V extends BaseView, P extends MvpPresenter<V>> extends MvpActivity<V, P> implements BaseView {

    /**
     * This is null until the first showDialog call, which is why hideDialog checks for null. After
     * that it holds the last dialog opened.
     */
    private ProgressDialog dialog;

    /**
     * The answer to a run-time permission request.
     */
    public abstract void onPermissionResult(PermissionModel permissionModel);

    @Override
    public void showLoadingDialog() {
        showDialog("", getResourceString(R.string.loading_txt), true);
    }

    @Override
    public void showLoadingDialog(boolean cancelable) {
        showDialog("", getResourceString(R.string.loading_txt), cancelable);
    }

    @Override
    public void showDialog(String message) {
        showDialog("", message, true);
    }

    @Override
    public void showDialog(String message, boolean cancelable) {
        showDialog("", message, cancelable);
    }

    @Override
    public void showDialog(String title, String message) {
        // Unlike the other overloads, a titled dialog defaults to not cancelable, so the back key
        // will not dismiss it.
        showDialog(title, message, false);
    }

    @Override
    public void showDialog(String title, String message, boolean cancelable) {
        hideDialog();
        // The true argument makes the progress indeterminate, and setCancelable then applies the
        // caller's choice over the show call's default.
        dialog = ProgressDialog.show(this, title, message, true);
        dialog.setCancelable(cancelable);
    }

    @Override
    public void hideDialog() {
        // This does nothing before the first dialog is opened. After that it dismisses the last
        // dialog opened, whether or not it is still showing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void showCustomLoadingDialog() {
        // The custom loading variants reuse the plain loading dialog, so they are cancelable as
        // well.
        showLoadingDialog();
    }

    @Override
    public void hideCustomLoadingDialog() {
        hideDialog();
    }

    @Override
    public void showSuccess(String msg) {
        // All five message kinds show the same short toast. Success, info, delete, warning and
        // error differ only in which method was called.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInfo(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDelete(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWarning(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getResourceString(@StringRes int resourceId) {
        return getString(resourceId);
    }

    @Override
    public String getResourceString(@StringRes int resourceId, Object... formatArgs) {
        // formatArgs fill the string resource's format placeholders, as Context.getString(int,
        // Object...) does.
        return getString(resourceId, formatArgs);
    }
}
