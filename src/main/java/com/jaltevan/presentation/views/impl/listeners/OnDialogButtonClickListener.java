/*
 * Reports a dialog button press as one of three constants, along with the dialog's tag.
 */
package com.jaltevan.presentation.views.impl.listeners;

public interface OnDialogButtonClickListener {

    int POSITIVE_BTN_CLICKED = 0;
    int NEGATIVE_BTN_CLICKED = 1;
    int NEUTRAL_BTN_CLICKED = 2;

    void onDialogButtonClickListener(int whichBtnClicked, String tag);
}
