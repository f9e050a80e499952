/*
 * Stand-in for PayU's payment SDK (billing, not served here): the SDK's hold on the app's context.
 */
package com.payu.india.Payu;

import android.content.Context;

public class Payu {
    private static Context context;

    public static void setInstance(Context context) {
        Payu.context = context.getApplicationContext();
    }
}
