/*
 * Checks the installed non-system apps against the store through UpdateChecker and counts the
 * answers in two fields. When the number answered equals the number of apps, it posts one
 * notification if any app has an update, and then stops. An app that disappears before it can be
 * looked up counts as answered with no update. An empty list stops the service at once and posts
 * nothing.
 */
package com.valnonix.appupdatelite.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.activities.AllUpdateActivity;
import com.valnonix.appupdatelite.application.BaseApplication;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.updatechecker.UpdateChecker;
import com.valnonix.appupdatelite.updatechecker.UpdateListener;
import com.valnonix.appupdatelite.utils.AppListUtils;

import java.util.List;

/**
 * Checks the installed apps against the store; when every check has answered and some apps have
 * an update, posts one notification that opens the updates screen. Then stops itself.
 */
public class NotificationService extends Service {
    /**
     * Needed on Android O and above; the same id is used for the channel and the notification.
     */
    private static final String CHANNEL_ID = "updates";
    /**
     * Answers counted so far, whether through a callback or a failed lookup.
     */
    private int answered;
    /**
     * How many of those answers reported an update.
     */
    private int updates;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<Object> apps = AppListUtils.getInstalledApps(this);
        // The loop below then runs zero times, so nothing calls answer().
        if (apps.isEmpty()) stopSelf();
        UpdateChecker checker = new UpdateChecker(this);
        for (Object app : apps) {
            try {
                // Each stored AppModel is looked up again by package name to get the PackageInfo
                // that the checker takes.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(((AppModel) app).getPackageName(), 0);
                checker.checkUpdate(packageInfo, new UpdateListener() {
                    @Override
                    public void onResult(PackageInfo packageInfo, String version, String date, boolean updateAvailable) {
                        // Every result counts, with or without an update; the total is the size of
                        // the list taken at start.
                        answer(updateAvailable, apps.size());
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled since it was listed: it counts as answered, with no update.
                answer(false, apps.size());
            }
        }
        // The service is not restarted with a null intent if the system kills it.
        return START_NOT_STICKY;
    }

    /** Counts one app's answer; after the last one, notifies of the updates and stops. */
    private void answer(boolean updateAvailable, int total) {
        answered++;
        if (updateAvailable) updates++;
        // For example, with three apps and one update: after the third answer, answered is 3 and
        // updates is 1, so one notification for one update is posted.
        if (answered == total) {
            if (updates > 0) notifyUpdates(updates);
            stopSelf();
        }
    }

    private void notifyUpdates(int count) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        // Creating a channel that already exists changes nothing, so this runs on every
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.updates_available), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The tap opens the updates screen; FLAG_IMMUTABLE keeps other apps from filling in the
        // intent.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, AllUpdateActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // count picks the plural form and is also the number put into the text.
        String text = getResources().getQuantityString(R.plurals.updates_count, count, count);
        // The id comes from the application, and auto-cancel removes the notification when it is
        // tapped.
        manager.notify(((BaseApplication) getApplication()).generateNotificationId(),
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(text)
                        .setContentIntent(open)
                        .setAutoCancel(true)
                        .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
