/*
 * Wraps AlertDialog.Builder to show simple dialogs from the Context given to the constructor. show
 * builds a one-button message box, using the Material light alert theme from Lollipop on.
 * showYesNo builds a two-button dialog that records the choice in bval and forwards each click to
 * the caller's listener. Each call shows a freshly built dialog, not the MessageBox itself.
 */
package com.jaltevan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

public class MessageBox extends AlertDialog {
    boolean bval;
    private Context cont;

    public MessageBox(Context context) {
        super(context);
        cont = context;
    }

    public void show(String title, String message, String ButtonText) {
        AlertDialog.Builder myobj = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myobj = new AlertDialog.Builder(cont, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            myobj = new AlertDialog.Builder(cont);
        }

        myobj.setMessage(message);
        myobj.setTitle(title);
        // The listener does nothing, and the dialog closes on the click by AlertDialog's default
        // behaviour.
        myobj.setPositiveButton(ButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        myobj.show();
    }

    /**
     * The Yes and No listeners set bval when clicked and hand the click on to answer, which gets
     * the user's choice: dbg.show() returns without waiting for a click, so the returned value is
     * the previous answer.
     */
    public boolean showYesNo(String title, String message, String ButtonText, String NoButton, final DialogInterface.OnClickListener answer) {
        // Unlike show, this dialog uses the default theme on every version.
        AlertDialog.Builder myobj = new AlertDialog.Builder(cont);
        myobj.setMessage(message);
        myobj.setTitle(title);
        myobj.setPositiveButton(ButtonText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                bval = true;
                answer.onClick(dialog, which);
            }

        }).setNegativeButton(NoButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bval = false;
                answer.onClick(dialog, which);
            }
        });
        AlertDialog dbg = myobj.create();
        dbg.show();
        return bval;
    }

}
