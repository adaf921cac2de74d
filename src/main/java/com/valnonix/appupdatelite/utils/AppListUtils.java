/*
 * Static helpers for the app's screens and service: network state, system and store intents,
 * sharing, the soft keyboard, and package-manager queries. The queries list non-system apps as
 * AppModel objects, permission groups, the apps that request permissions, whether an app requests
 * a permission in a given group, and an app's label and icon. Lookups of unknown packages fall
 * back to a default result instead of throwing.
 */
package com.valnonix.appupdatelite.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.application.BaseApplication;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.datalayers.permission.PermissionGroupDetails;

import java.util.ArrayList;
import java.util.List;

public class AppListUtils {

    public static void init(Context context) {
        // Stored in ConsentHolder.screenWidth for other code to read.
        ConsentHolder.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Assumes the application class is BaseApplication; any other type makes the cast throw.
        return ((BaseApplication) context.getApplicationContext()).isNetworkAvailable();
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        // The settings screen's result comes back to onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
    }

    /** Opens this app's store page, in the store app or else on the web. */
    public static void openPlayStore(Activity activity) {
        // The market: scheme opens the store app when one is installed; otherwise
        // ActivityNotFoundException leads to the web page.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void shareApp(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // A null title gives the system chooser its default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void hideKeyboard(Activity activity) {
        // When nothing has focus, the decor view's window token is used, so the call still reaches
        // the keyboard.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @return the installed apps that are not system apps, as AppModel
     */
    public static List<Object> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<Object> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // FLAG_SYSTEM also marks updated system apps, so they are left out too.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            try {
                // A second lookup, because the version name and install times are in PackageInfo
                // and not in ApplicationInfo.
                PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
                apps.add(new AppModel(info.loadLabel(pm).toString(), info.loadIcon(pm), info.packageName,
                        info.publicSourceDir, packageInfo.versionName, packageInfo.firstInstallTime,
                        packageInfo.lastUpdateTime));
            } catch (PackageManager.NameNotFoundException e) {
                // An app removed between the listing and this lookup is left out of the result.
                e.printStackTrace();
            }
        }
        // Typed List<Object>; each element is an AppModel, and callers cast it.
        return apps;
    }

    /**
     * @param names the groups wanted, or null for every group the phone defines
     * @return the groups, each with an empty app list
     */
    public static List<PermissionGroupDetails> getPermissionGroups(PackageManager pm, List<String> names) {
        List<PermissionGroupDetails> groups = new ArrayList<>();
        for (PermissionGroupInfo info : pm.getAllPermissionGroups(0)) {
            // A null list takes every group; a wanted name the phone does not define produces no
            // entry.
            if (names == null || names.contains(info.name)) {
                // Each group starts with both counts at zero and an empty app list.
                groups.add(new PermissionGroupDetails(info.name, info.loadLabel(pm).toString(), 0, 0, new ArrayList<>()));
            }
        }
        return groups;
    }

    /**
     * @return the package names of the other installed apps that request any permission
     */
    public static List<String> getAppsRequestingPermissions(PackageManager pm, String ownPackage) {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            // Leaves out this app and any package whose requested-permission array is null or
            // empty.
            if (!info.packageName.equals(ownPackage) && info.requestedPermissions != null
                    && info.requestedPermissions.length > 0) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }

    /**
     * @return whether the app requests a permission of the group
     */
    public static boolean hasPermissionInGroup(PackageManager pm, String packageName, String group) {
        try {
            // requestedPermissions is filled only when GET_PERMISSIONS is passed.
            String[] requested = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A null array is treated as empty, so such an app has no permission in any group.
            for (String permission : requested == null ? new String[0] : requested) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    // A permission without a group has a null group, which never matches.
                    if (group.equals(info.group)) return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                    // A permission the phone does not define belongs to no group.
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package requests nothing, so the result is false.
            e.printStackTrace();
        }
        return false;
    }

    public static String getAppLabel(PackageManager pm, String packageName) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name, so a label is always returned.
            return packageName;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to this app's own launcher icon.
            return ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }
    }
}
