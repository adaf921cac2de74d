/*
 * Drives the app under Robolectric from its launcher screen onward and plays only the host's part:
 * a HostStandIn serves a two-app store catalog, three apps are installed into the shadow package
 * manager, and the phone-state permission is granted. start() then loops: build the screen named
 * by the current intent, let time pass until that screen starts another, print and picture what it
 * shows, and follow the new intent. The loop ends when no screen is started or one outside this
 * app is.
 */
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.HostStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, doing only the host's part: the HTTP stand-in with a small store
 * catalog, a few installed apps, the launcher's intent. It follows each screen the app opens and
 * prints what it shows; a picture of each goes to target/screens/.
 * Run: mvn -q test -Dtest=StartApp -Dredirect=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The test application that every shadow call below reads from and installs into.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        HostStandIn host = new HostStandIn();
        // Each entry maps a package to the version and date strings the host returns for it;
        // Weather has no entry.
        host.catalog.put("com.example.notes", new String[]{"2.1.0", "March 5, 2019"});
        host.catalog.put("com.example.maps", new String[]{"5.0", "January 10, 2019"});
        host.start();
        // The times are epoch milliseconds and are used as both the first-install and the
        // last-update time.
        install("com.example.notes", "Notes", "2.0.3", 1546300800000L);
        install("com.example.maps", "Maps", "5.0", 1547078400000L);
        install("com.example.weather", "Weather", "1.4", 1551744000000L);
        // Granted before launch, so the screens see the permission as already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each pass handles one screen: the launcher intent first, then whatever intent the
        // previous screen started.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // are laid out before they are printed.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Cleared so that the wait below sees only intents started by this screen.
            intent = null;
            // Waits at most 100 rounds of 100 ms of looper time (10 seconds in all) and stops at
            // the first intent started.
            for (int i = 0; i < 100 && intent == null; i++) {
                run(100);
                // Takes and removes the oldest intent the application has started, or null when
                // there is none.
                intent = shadowOf(app).getNextStartedActivity();
            }
            show(activity);
            // An intent aimed at another package, such as the store, cannot be built here, so the
            // walk stops.
            if (intent == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                break;
            }
        }
        host.stop();
    }

    private void install(String pkg, String label, String version, long updated) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.firstInstallTime = updated;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Gives each app the label the package manager loads for it.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Lets the app's clock and its background work go on for a while. */
    private static void run(long millis) throws InterruptedException {
        // Real time for worker threads, such as network callbacks, to post their results before
        // the main looper runs.
        Thread.sleep(30);
        // Moves the main looper's clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view, which setup() has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file + ")");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, so text prints depth-first, top of the tree first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
