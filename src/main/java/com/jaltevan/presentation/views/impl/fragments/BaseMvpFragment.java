/*
 * Base class for the MVP fragments, providing the shared BaseView behaviour. It keeps one
 * ProgressDialog in a field, replaces it on each showDialog and dismisses it in hideDialog. All
 * message methods show short toasts, and string lookups go to the fragment's resources. Subclasses
 * can store a click callback here and override onBackPressed.
 */
package com.jaltevan.presentation.views.impl.fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltevan.R;
import com.jaltevan.presentation.views.impl.listeners.OnItemClickListenerCallback;
import com.jaltevan.presentation.views.inter.BaseView;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

public abstract class BaseMvpFragment<V extends BaseView, P extends MvpPresenter<V>> extends MvpFragment<V, P> implements BaseView {

    /**
     * The one progress dialog this fragment shows. It stays referenced after being dismissed.
     */
    private ProgressDialog dialog;
    private DialogFragment customDialogFragment;
    private OnItemClickListenerCallback mCallbackListener;


    @Override
    public void showLoadingDialog() {
        // Uses an empty title, the loading text, and makes the dialog cancelable.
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

    /**
     * Unlike the message-only overloads, this one with a title makes the dialog not cancelable.
     */
    @Override
    public void showDialog(String title, String message) {
        showDialog(title, message, false);
    }

    @Override
    public void showDialog(String title, String message, boolean cancelable) {
        // Dismisses any earlier dialog first, so at most one is on screen.
        hideDialog();

        // The final true makes the progress indeterminate. getActivity() must be non-null, so the
        // fragment has to be attached.
        dialog = ProgressDialog.show(getActivity(), title, message, true);
        dialog.setCancelable(cancelable);
    }

    @Override
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * showSuccess, showInfo, showDelete, showWarning and showError all show the same short toast.
     */
    @Override
    public void showSuccess(String msg) {
       Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();

    }
    @Override
    public void showInfo(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();

    }
    @Override
    public void showDelete(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showWarning(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();

    }
    @Override
    public void showError(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();

    }



    @Override
    public String getResourceString(@StringRes int resourceId) {
        return getString(resourceId);
    }

    @Override
    public String getResourceString(@StringRes int resourceId, Object... formatArgs) {
        return getString(resourceId, formatArgs);
    }

    @Override
    public void showCustomLoadingDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
         FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
    }


    @Override
    public void hideCustomLoadingDialog() {
        if (customDialogFragment != null) {
            customDialogFragment.dismiss();
        }
    }

    /**
     * The callback is null until set and is returned unchanged by getItemClickListener.
     */
    public void setOnItemClickListener(OnItemClickListenerCallback listener){
        mCallbackListener=listener;
    }
    public OnItemClickListenerCallback getItemClickListener(){
        return mCallbackListener;
    }

    /**
     * Returns false by default. Subclasses may override it to report that they handled the back
     * press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
