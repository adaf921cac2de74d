package com.valnonix.appupdatelite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.valnonix.appupdatelite.R;

public class PermissionUtils {
    private static AlertDialog dialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * @return true while the system may still ask for one of the permissions (a rationale may be
     * shown); false once the user has chosen not to be asked again
     */
    public static boolean canRequestPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains why the permission is needed: "allow" runs onAllow, "continue" runs onGoOn.
     */
    public static void showPermissionDialog(Activity activity, String title, String message,
                                            View.OnClickListener onAllow, View.OnClickListener onGoOn) {
        dialog = DialogUtils.showDialog(activity, title, message, activity.getString(R.string.allow), onAllow,
                activity.getString(R.string.continue_without));
        DialogUtils.onButton(dialog, AlertDialog.BUTTON_NEGATIVE, onGoOn);
    }

    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (IllegalArgumentException | IllegalStateException e) {
            // The dialog's screen is gone (e.g. recreated); its window went with it.
        }
        dialog = null;
    }
}
