package com.valnonix.appupdatelite;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.view.View;

import com.valnonix.appupdatelite.activities.AllUpdateActivity;
import com.valnonix.appupdatelite.activities.DetailAppActivity;
import com.valnonix.appupdatelite.activities.MainActivity;
import com.valnonix.appupdatelite.notification.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTestBase {

    /**
     * Opens the detail screen for pkg. The installed version passed in is always "1.0", so the
     * catalog entry decides which state is shown. It returns only after llAppUpdate becomes
     * visible, plus a further second of idling, so the dialog texts are final when read.
     */
    private DetailAppActivity detail(String pkg) {
        Intent intent = new Intent(app, DetailAppActivity.class).putExtra("PackageName", pkg)
                .putExtra("AppName", pkg + " app").putExtra("AppVersion", "1.0").putExtra("AppSource", "/nowhere");
        DetailAppActivity activity = Robolectric.buildActivity(DetailAppActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.llAppUpdate).getVisibility() == View.VISIBLE);
        idleFor(1000);
        return activity;
    }

    @Test
    public void detailShowsEachUpdateState() throws Exception {
        consentSet();
        install("com.example.old", "Old", "1.0", 0, false);
        install("com.example.same", "Same", "1.0", 0, false);
        install("com.example.gone", "Gone", "1.0", 0, false);
        host.catalog.put("com.example.old", new String[]{"1.2", "March 5, 2019"});
        host.catalog.put("com.example.same", new String[]{"1.0", "March 5, 2019"});

        // Store 1.2 against installed 1.0 is an update, so the dialog offers "Update now" with the
        // new version and the app name built from the extras.
        DetailAppActivity old = detail("com.example.old");
        assertEquals("Update now", text(old, R.id.tvUpdateNowDialog));
        assertEquals("1.2", text(old, R.id.tvNewAppVersionDialog));
        assertEquals("com.example.old app", text(old, R.id.tvAppNameDialog));
        old.findViewById(R.id.tvUpdateNowDialog).performClick();
        Intent store = nextStarted();
        assertEquals("market://details?id=com.example.old", store.getDataString());
        // The package is removed before the store result is delivered. That is the case in which
        // the activity is expected to end with result code 4000 and finish.
        shadowOf(app.getPackageManager()).deletePackage("com.example.old");
        shadowOf(old).receiveResult(store, Activity.RESULT_OK, null);
        assertEquals(4000, shadowOf(old).getResultCode());
        assertTrue(old.isFinishing());

        assertEquals("Up to date", text(detail("com.example.same"), R.id.tvUpdateNowDialog));
        // com.example.gone is installed but has no catalog entry, so its store page is missing and
        // the screen reports it as not on the store.
        assertEquals("Not on the store", text(detail("com.example.gone"), R.id.tvUpdateNowDialog));
        String storeUrl = System.getProperty("appupdatelite.store.url");
        System.setProperty("appupdatelite.store.url", "http://127.0.0.1:1/store?id=");
        try {
            assertEquals("No network", text(detail("com.example.same"), R.id.tvUpdateNowDialog));
        } finally {
            // Restores the address in finally, so a failed assertion does not leave the store
            // pointing at the dead port for later tests.
            System.setProperty("appupdatelite.store.url", storeUrl);
        }
    }

    /** Apps of the phone: one with an update, one up to date, and this app itself, not on the store. */
    private void phoneWithOneUpdate() {
        consentSet();
        install("com.example.old", "Old", "1.0", 0, false);
        install("com.example.same", "Same", "1.0", 0, false);
        host.catalog.put("com.example.old", new String[]{"1.2", "March 5, 2019"});
        host.catalog.put("com.example.same", new String[]{"1.0", "March 5, 2019"});
    }

    @Test
    @Config(shadows = UninstallingPackageManager.class)
    public void allUpdatesListsTheAppsWithUpdates() {
        phoneWithOneUpdate();
        // The package named in UninstallingPackageManager.leaving is set before it is installed.
        // The progress maximum of 4 counts it with Old, Same and this app, but only Old is listed.
        UninstallingPackageManager.leaving = "com.example.leaving";
        install("com.example.leaving", "Leaving", "1.0", 0, false);
        AllUpdateActivity activity = Robolectric.buildActivity(AllUpdateActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.tvtittle).startsWith("Updates available ("));
        assertEquals("Updates available (1)", text(activity, R.id.tvtittle));
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.pbUpdate);
        assertEquals(4, progress.getMax());
        assertTrue(progress.getProgress() > 0);
        // After the title appears, the progress dialog must have been dismissed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = activity.findViewById(R.id.rvAppList);
        assertEquals(Collections.singletonList("Old"), rows(list, R.id.tvAppName));
        assertEquals(Collections.singletonList("Update"), rows(list, R.id.tvCheckButton));
        // Old's row is clicked at child index 1, so the list holds one other view before it.
        list.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.old", nextStarted().getDataString());
    }

    @Test
    public void allUpdatesWithNoneSaysSoAndCancelCloses() {
        consentSet();
        install("com.example.same", "Same", "1.0", 0, false);
        host.catalog.put("com.example.same", new String[]{"1.0", "March 5, 2019"});
        AllUpdateActivity activity = Robolectric.buildActivity(AllUpdateActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.tvtittle).equals("No update available"));
        assertEquals("No update available", text(activity, R.id.tvEmptyDescription));

        // A second screen is cancelled from its latest dialog before the scan result matters, and
        // must finish.
        AllUpdateActivity cancelled = Robolectric.buildActivity(AllUpdateActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void mainOffersTheNewerVersionOfThisApp() {
        consentSet();
        // A newer store version for this app's own package makes MainActivity show an alert that
        // names it. Accepting the alert opens the store page and finishes the main screen.
        host.catalog.put(app.getPackageName(), new String[]{"2.0.0", "March 5, 2019"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(android.R.id.message)).contains("2.0.0"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationServicePostsOneNotificationForTheUpdates() {
        phoneWithOneUpdate();
        // Older, at 0.9 against store 1.0, joins Old as an update, so the one notification reads
        // "2 updates available". Same, and this app with no catalog entry, add nothing.
        install("com.example.older", "Older", "0.9", 0, false);
        host.catalog.put("com.example.older", new String[]{"1.0", "March 5, 2019"});
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        // The service stopping itself is the sign that its check has finished and any notification
        // has been posted.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("2 updates available", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AllUpdateActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationServicePostsNothingWhenAllAreUpToDate() {
        install("com.example.same", "Same", "1.0", 0, false);
        host.catalog.put("com.example.same", new String[]{"1.0", "March 5, 2019"});
        // Every checked package, this app's own included, matches its store version, so the
        // manager must hold no notification.
        host.catalog.put(app.getPackageName(), new String[]{"1.0.0", "March 5, 2019"});
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
