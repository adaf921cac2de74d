/*
 * Shared Robolectric setup for the app's tests. It starts one local HTTP host when the class is
 * first loaded and resets static state before each test, since the host and BillingStandIn are
 * shared by every test. It also provides helpers that plant apps, cut the network, pump the main
 * looper and read row texts. Tests plant apps and settings first, build an activity, then use
 * waitFor to let background loading finish.
 */
package com.valnonix.appupdatelite;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnonix.appupdatelite.datalayers.storage.AppPref;
import com.valnonix.appupdatelite.utils.ConsentHolder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BillingStandIn;
import standin.HostStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The host's part shared by the tests: the HTTP stand-in, the phone's apps and network, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test shares the one host; resetHost clears what the previous test left on
     * it.
     */
    protected static final HostStandIn host = new HostStandIn();

    static {
        try {
            host.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected Application app;

    @Before
    public void resetHost() {
        // Runs before each test and resets state an earlier test may have changed: consent, the
        // paid answer, the host's catalog, recorded choices and EEA answer, and the uninstall
        // target.
        app = RuntimeEnvironment.getApplication();
        ConsentHolder.consent = null;
        BillingStandIn.answerPaid(false);
        host.catalog.clear();
        host.choices.clear();
        host.eea = false;
        UninstallingPackageManager.leaving = null;
    }

    /** A phone where the app `leaving` is uninstalled just as its permissions are read. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class UninstallingPackageManager extends ShadowApplicationPackageManager {
        /**
         * Volatile makes the test thread's writes visible to whichever thread asks the package
         * manager.
         */
        static volatile String leaving;

        @Implementation
        protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
            // Only lookups that ask for permissions trigger the removal, so earlier plain lookups
            // of the same package still succeed, and the triggering lookup already finds the
            // package gone.
            if (packageName.equals(leaving) && (flags & PackageManager.GET_PERMISSIONS) != 0) removePackage(packageName);
            return super.getPackageInfo(packageName, flags);
        }
    }

    protected AppPref pref() {
        return AppPref.getInstance(app);
    }

    /** Consent already settled, so screens ask nothing. */
    protected void consentSet() {
        // The same key the start flow sets once consent is settled.
        pref().setValue("ADS_CONSENT_SET_KEY", true);
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Plants the package with install time 0 and the given update time; system sets FLAG_SYSTEM,
     * and with no permissions given, the requested list is an empty array.
     */
    protected PackageInfo install(String pkg, String label, String version, long updated, boolean system,
                                  String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.firstInstallTime = 0;
        info.lastUpdateTime = updated;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idling plus a 20 ms sleep, about ten seconds, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            // Idle before checking, so main-thread work posted by background tasks has run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached");
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextStarted() {
        // Consumes the intent: each call returns the next activity started, or null when none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of a list row's views that have these ids. */
    protected static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(id);
            // Rows without the id, such as ad rows, are skipped, so the result can be shorter than
            // the child count.
            if (row != null) texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }
}
