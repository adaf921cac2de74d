/*
 * Builds the app's non-cancellable alert dialogs. Each clickable button dismisses the dialog
 * before it runs its listener. showDialog and onButton are also used by PermissionUtils, which
 * attaches its own listener to the negative button.
 */
package com.valnonix.appupdatelite.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.valnonix.appupdatelite.R;

public class DialogUtils {

    /**
     * Shows a dialog that can't be cancelled; its positive button closes it and runs onPositive.
     * A negative button, when given, closes it.
     */
    static AlertDialog showDialog(Activity activity, String title, String message, String positive,
                                  View.OnClickListener onPositive, String negative) {
        // The null positive listener is replaced right after show(); getButton() returns null
        // before the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, null)
                .show();
        onButton(dialog, AlertDialog.BUTTON_POSITIVE, onPositive);
        return dialog;
    }

    /** Makes a button of the dialog close it, then run the listener. */
    static void onButton(AlertDialog dialog, int which, View.OnClickListener listener) {
        // Setting the button's own click listener removes the automatic dismiss, so it is done
        // here before the listener runs.
        dialog.getButton(which).setOnClickListener(view -> {
            dialog.dismiss();
            // A null listener only closes the dialog.
            if (listener != null) listener.onClick(view);
        });
    }

    public static void showUpdateDialog(Activity activity, String version, View.OnClickListener onUpdate) {
        // version is formatted into the message string.
        showDialog(activity, activity.getString(R.string.update_available_title),
                activity.getString(R.string.update_available_message, version),
                activity.getString(R.string.update), onUpdate, activity.getString(R.string.no_thanks));
    }

    public static void showRateDialog(Activity activity, View.OnClickListener onRate) {
        showDialog(activity, activity.getString(R.string.rate_title), activity.getString(R.string.rate_message),
                activity.getString(R.string.rate), onRate, activity.getString(R.string.no_thanks));
    }

    public static void showNoNetworkDialog(Activity activity) {
        showDialog(activity, activity.getString(R.string.nonetwork), activity.getString(R.string.no_connection),
                activity.getString(android.R.string.ok), null, null);
    }
}
