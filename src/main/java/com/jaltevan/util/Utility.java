package com.jaltevan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltevan.presentation.views.impl.listeners.OnDialogButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Dialogs, toasts and small helpers shared by the screens. A dialog's buttons report
 * OnDialogButtonClickListener's ids: positive 0, negative 1, neutral 2, with the button's text.
 */
public class Utility {

    private Utility() {
    }

    /**
     * A message with a single OK button.
     */
    public static void displayAlert(Context context, String title, String message, OnDialogButtonClickListener listener) {
        displayAlert(context, title, message, listener, context.getString(android.R.string.ok), null, null, null);
    }

    public static void displayAlert(Context context, String title, String message, String positive, OnDialogButtonClickListener listener) {
        displayAlert(context, title, message, listener, positive, null, null, null);
    }

    public static void displayAlert(Context context, String title, String message, String positive, String negative, OnDialogButtonClickListener listener) {
        displayAlert(context, title, message, listener, positive, negative, null, null);
    }

    /**
     * Up to three buttons; a null text leaves that button out. customData, when given, is what
     * the listener receives instead of the button's text.
     */
    public static void displayAlert(Context context, String title, String message, final OnDialogButtonClickListener listener,
                                    final String positive, final String negative, final String neutral, final String customData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (positive != null) {
            builder.setPositiveButton(positive, buttonListener(listener, OnDialogButtonClickListener.POSITIVE_BTN_CLICKED, positive, customData));
        }
        if (negative != null) {
            builder.setNegativeButton(negative, buttonListener(listener, OnDialogButtonClickListener.NEGATIVE_BTN_CLICKED, negative, customData));
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, buttonListener(listener, OnDialogButtonClickListener.NEUTRAL_BTN_CLICKED, neutral, customData));
        }
        builder.show();
    }

    private static DialogInterface.OnClickListener buttonListener(final OnDialogButtonClickListener listener, final int buttonId,
                                                                  final String text, final String customData) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogButtonClickListener(buttonId, customData != null ? customData : text);
                }
            }
        };
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The object as a JSON request body, its fields named as Gson names them.
     */
    public static RequestBody pojoToRequestBody(Object object) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(object));
    }
}
