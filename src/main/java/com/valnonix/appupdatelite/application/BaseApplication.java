/*
 * Application subclass that publishes itself in the static instance field on creation, sets up
 * multidex and AppListUtils, and offers a connectivity check and a notification-id generator.
 */
package com.valnonix.appupdatelite.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.valnonix.appupdatelite.utils.AppListUtils;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication {

    public static boolean enabled = true;
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        AppListUtils.init(this);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // True only when an active network exists and is connected or connecting; a missing
        // ConnectivityManager counts as offline.
        return activeNetwork != null &&
                (activeNetwork.isConnectedOrConnecting());
    }

    public int generateNotificationId() {
        try {
            // Seconds since the epoch, wrapped into int range, so ids made within the same second
            // repeat.
            return (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            return new Random().nextInt(8999) + 10;
        }
    }
}
