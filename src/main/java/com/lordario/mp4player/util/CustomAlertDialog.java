/*
 * Shows a two-button confirmation whose answers go back to the activity that hosts it. The
 * constructor casts that activity to AlertDialogListener, so an activity that lacks the interface
 * fails with ClassCastException there, before any dialog exists. showAlertDialog builds and shows
 * the dialog, and each button calls the matching listener method with the caller's from code, so
 * one activity can tell several dialogs apart.
 */
package com.lordario.mp4player.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a two-button confirmation; the answer goes to the activity, which implements
 * AlertDialogListener, with the request code given.
 */
public class CustomAlertDialog {

    public Activity context;
    public AlertDialogListener callBack;

    public CustomAlertDialog(Activity context) {
        this.context = context;
        this.callBack = (AlertDialogListener) context;
    }

    public void showAlertDialog(String title, String message, String positive, String negative, final int from, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog dismisses itself after either button; the listener only decides what
                // follows.
                callBack.onPositiveClick(from);
            }
        });
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.onNegativeClick(from);
            }
        });
        builder.show();
    }

    public interface AlertDialogListener {
        void onPositiveClick(int from);

        void onNegativeClick(int from);

        /**
         * This class sets no neutral button, so it never calls this method.
         */
        void onNeutralClick(int from);
    }
}
