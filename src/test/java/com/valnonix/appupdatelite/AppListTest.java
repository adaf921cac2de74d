/*
 * Drives the app-list screens on a Robolectric phone: the main list of user apps with ad slots,
 * search, tapping into details, the system-app screen, the drawer and the empty view. Apps are
 * planted through the base class's install and launchable helpers before each screen is built.
 * Lists fill in the background, so checks wait on the main looper until the expected item count
 * appears. Rows are read from the RecyclerView's laid-out children, so assertions see only rows
 * that are on screen.
 */
package com.valnonix.appupdatelite;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.appupdatelite.activities.AllUpdateActivity;
import com.valnonix.appupdatelite.activities.DetailAppActivity;
import com.valnonix.appupdatelite.activities.ExitActivity;
import com.valnonix.appupdatelite.activities.LicenseDetailActivity;
import com.valnonix.appupdatelite.activities.MainActivity;
import com.valnonix.appupdatelite.activities.PermissionInfoActivity;
import com.valnonix.appupdatelite.activities.SystemAppActivity;
import com.valnonix.appupdatelite.adapter.AppListAdapter;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.utils.view.CustomRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen keeps more rows laid out, and rows() and tap() can only read laid-out children.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class AppListTest extends AppTestBase {
    /**
     * Epoch milliseconds for noon UTC on 5 March 2019, so the date reads 05.03.2019 in any zone
     * within twelve hours of UTC.
     */
    private static final long MARCH_5_2019 = 1551787200000L;

    /**
     * Kept by main() so a test can drive the main activity's lifecycle, as pause().resume() does.
     */
    private ActivityController<MainActivity> controller;

    private RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvAppList);
    }

    private MainActivity main() {
        consentSet();
        install("com.example.zeta", "Zeta", "2.0", MARCH_5_2019, false);
        install("com.example.alpha", "alpha", "1.0", 0, false);
        install("com.example.beta", "Beta", "1.1", 0, false);
        install("com.example.sys", "Sys", "1.0", 0, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Six items: the three user apps, the app's own package, and two items of view type 1 at
        // positions 0 and 5; the system app Sys is not listed.
        waitFor(() -> list(main).getAdapter().getItemCount() == 6);
        return main;
    }

    private void search(Activity activity, String query) {
        ((SearchView) activity.findViewById(R.id.svList)).setQuery(query, false);
        // The always-true condition makes waitFor idle the main looper once, so the filter applies
        // before the caller reads rows.
        waitFor(() -> true);
    }

    private Intent tap(Activity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name0 = list.getChildAt(i).findViewById(R.id.tvAppName);
            // Every row whose name matches is clicked; the returned intent is the next started
            // activity, or null if the click started none.
            if (name0 != null && text(name0).equals(name)) list.getChildAt(i).performClick();
        }
        return nextStarted();
    }

    @Test
    public void mainListsUserAppsByNameWithAdSlots() {
        MainActivity main = main();
        // Names sort ignoring case: "alpha" precedes "App Update Lite" because l comes before p,
        // while a case-sensitive order would put every capitalised name first.
        assertEquals(Arrays.asList("alpha", "App Update Lite", "Beta", "Zeta"), rows(list(main), R.id.tvAppName));
        // Index 3 is Zeta, the only app given a nonzero update time.
        assertEquals("05.03.2019", rows(list(main), R.id.tvUpdateDate).get(3));
        assertEquals("2.0", rows(list(main), R.id.tvVersion).get(3));
        AppListAdapter adapter = (AppListAdapter) list(main).getAdapter();
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(5));
        assertEquals(0, adapter.getItemViewType(1));
        // The ad fills in asynchronously, so wait until the first row's placeholder has a child
        // before checking the card.
        waitFor(() -> ((ViewGroup) list(main).getChildAt(0).findViewById(R.id.fl_adplaceholder)).getChildCount() > 0);
        assertEquals(View.VISIBLE, list(main).getChildAt(0).findViewById(R.id.ad_card_view).getVisibility());
    }

    @Test
    @Config(shadows = UninstallingPackageManager.class)
    public void anAppUninstalledWhileTheListLoadsIsLeftOut() {
        consentSet();
        // Beta vanishes when its permissions are read during loading, so only the app's own
        // package remains.
        UninstallingPackageManager.leaving = "com.example.beta";
        install("com.example.beta", "Beta", "1.1", 0, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(main).getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("App Update Lite"), rows(list(main), R.id.tvAppName));

        // The same race on the system-app screen: sysgone is removed mid-load and only Tool is
        // listed.
        UninstallingPackageManager.leaving = "com.example.sysgone";
        install("com.example.sys", "Tool", "1.0", 0, true);
        install("com.example.sysgone", "Gone tool", "1.0", 0, true);
        launchable("com.example.sys");
        launchable("com.example.sysgone");
        SystemAppActivity system = Robolectric.buildActivity(SystemAppActivity.class).setup().get();
        waitFor(() -> list(system).getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("Tool"), rows(list(system), R.id.tvAppName));
    }

    @Test
    public void searchFiltersByNameIgnoringCase() {
        MainActivity main = main();
        // "BE" matches Beta only; no other name contains those letters in either case.
        search(main, "BE");
        assertEquals(Collections.singletonList("Beta"), rows(list(main), R.id.tvAppName));
        search(main, "q");
        search(main, "qq");
        // With no match, the list is hidden and the empty view carries the message.
        assertEquals(View.GONE, list(main).getVisibility());
        assertEquals("No app found", text(main, R.id.tvEmptyDescription));
    }

    @Test
    public void tappedAppOpensDetailAndIsRemovedWhenUninstalled() {
        MainActivity main = main();
        search(main, "zet");
        // The search narrows the list so that Zeta's row is on screen to be tapped.
        Intent detail = tap(main, "Zeta");
        assertEquals(DetailAppActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.zeta", detail.getStringExtra("PackageName"));
        assertEquals("2.0", detail.getStringExtra("AppVersion"));
        waitFor(() -> list(main).getAdapter().getItemCount() == 6);
        // Result code 4000 from the detail screen makes the main list drop Zeta.
        shadowOf(main).receiveResult(detail, 4000, null);
        idleFor(0);
        assertEquals(Arrays.asList("alpha", "App Update Lite", "Beta"), rows(list(main), R.id.tvAppName));

        controller.pause().resume();
        offline();
        // Offline, tapping an app shows a "No network" dialog instead of opening details.
        tap(main, "Beta");
        assertEquals("No network", text(ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)));
    }

    /**
     * Registers a MAIN/LAUNCHER activity for the package, so queries for launcher activities find
     * it.
     */
    private void launchable(String pkg) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void systemAppsAreTheLaunchableOnesNewestFirst() throws Exception {
        consentSet();
        // hidden is a system app with no launcher activity and user is launchable but not a system
        // app, so neither is listed; sysold and sysnew differ only in update time.
        install("com.example.sysold", "Old tool", "1.0", 1000, true);
        install("com.example.sysnew", "New tool", "1.0", 2000, true);
        install("com.example.hidden", "Hidden", "1.0", 3000, true);
        install("com.example.user", "User", "1.0", 3000, false);
        launchable("com.example.sysold");
        launchable("com.example.sysnew");
        launchable("com.example.user");
        SystemAppActivity system = Robolectric.buildActivity(SystemAppActivity.class).setup().get();
        waitFor(() -> list(system).getAdapter().getItemCount() > 0);
        // Newest first by update time: 2000 comes before 1000.
        assertEquals(Arrays.asList("New tool", "Old tool"), rows(list(system), R.id.tvAppName));
        SearchView searchView = system.findViewById(R.id.svList);
        searchView.setIconified(false);
        search(system, "OLD");
        assertEquals(Collections.singletonList("Old tool"), rows(list(system), R.id.tvAppName));
        // Two back presses leave the search iconified without finishing the activity.
        system.onBackPressed();
        system.onBackPressed();
        assertTrue(searchView.isIconified());
        assertFalse(system.isFinishing());
        // Closing the search brings back the full list of two.
        waitFor(() -> rows(list(system), R.id.tvAppName).size() == 2);
        assertEquals("com.example.sysnew", tap(system, "New tool").getStringExtra("PackageName"));
        // With the search closed, back finishes the screen.
        system.onBackPressed();
        assertTrue(system.isFinishing());
    }

    /**
     * Returns the started component's class name, or the action for an implicit intent such as a
     * settings page.
     */
    private String drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent next = nextStarted();
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = main();
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, drawer(main, R.id.nav_DeviceInfo));
        assertEquals(SystemAppActivity.class.getName(), drawer(main, R.id.nav_systemApp));
        assertEquals(PermissionInfoActivity.class.getName(), drawer(main, R.id.nav_permission_Info));
        assertEquals(AllUpdateActivity.class.getName(), drawer(main, R.id.nav_all_update));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share goes through a chooser, and the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Keep your apps up to date"));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rate, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());

        assertEquals(LicenseDetailActivity.class.getName(), drawer(main, R.id.nav_licences));
        LicenseDetailActivity licences = Robolectric.buildActivity(LicenseDetailActivity.class).setup().get();
        assertTrue(text(licences, R.id.tvLicences).contains("Retrofit — Apache License 2.0"));

        // Back on the main screen opens an exit screen, which either button finishes.
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted().getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
    }

    @Test
    public void emptyViewShowsWhileTheListIsEmpty() {
        MainActivity main = main();
        CustomRecyclerView list = (CustomRecyclerView) list(main);
        View empty = main.findViewById(R.id.llEmptyViewMain);
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        List<Object> apps = new ArrayList<>(adapter.getItems());
        // The empty view turning visible relies on setItems sending a full-change notification,
        // the only one CustomRecyclerView listens to.
        adapter.setItems(new ArrayList<>());
        list.setEmptyData("Please wait…", true);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pbLoader).getVisibility());
        list.setEmptyData("No app found", false);
        assertEquals(View.GONE, main.findViewById(R.id.pbLoader).getVisibility());
        // Restoring the copied items hides the empty view again; item 0 is the type-1 slot, so the
        // first app sits at index 1.
        adapter.setItems(apps);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(adapter.getItems().get(1) instanceof AppModel);
    }
}
