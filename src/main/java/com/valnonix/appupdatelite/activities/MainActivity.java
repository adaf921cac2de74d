/*
 * Lists the device's user-installed apps in a searchable list and sends drawer menu choices to
 * other screens. onCreate sets up the drawer, starts the notification service and the self-update
 * check, and gives the list an empty adapter with a waiting message. It then runs AppLoadTask: the
 * background step builds the sorted AppModel list through loadInstalledApps, and the UI-thread
 * step copies it into appList, may insert ad-slot builders, and hands it to the adapter. Tapping a
 * row opens the detail screen for a result, and a matching result removes that row.
 */
package com.valnonix.appupdatelite.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.updatechecker.UpdateChecker;
import com.valnonix.appupdatelite.updatechecker.UpdateListener;
import com.valnonix.appupdatelite.interfaces.ActionCallback;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;
import com.valnonix.appupdatelite.adapter.AppListAdapter;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.datalayers.storage.AppPref;
import com.valnonix.appupdatelite.notification.service.NotificationService;
import com.valnonix.appupdatelite.utils.AdsUtils;
import com.valnonix.appupdatelite.utils.AppListUtils;
import com.valnonix.appupdatelite.utils.ConsentHolder;
import com.valnonix.appupdatelite.utils.DialogUtils;
import com.valnonix.appupdatelite.utils.logger.ErrorLogger;
import com.valnonix.appupdatelite.utils.view.CustomRecyclerView;
import com.google.android.gms.ads.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements both the support and the framework SearchView text listeners, but only the support
 * view svList is wired to this activity here.
 */
public class MainActivity extends BaseAdsActivity implements NavigationView.OnNavigationItemSelectedListener,
        SearchView.OnQueryTextListener, android.widget.SearchView.OnQueryTextListener, UpdateCallback, ActionCallback {


    /**
     * Request code for the detail screen launch; onActivityResult acts only on results carrying
     * it.
     */
    public final int requestCode = 40;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.svList)
    SearchView svList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rvAppList)
    CustomRecyclerView rvAppList;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    /**
     * Adapter index of the row whose detail screen was last opened; onActivityResult removes this
     * row unless it is -1.
     */
    int selectedPosition;
    /**
     * Blocks a second tap from opening a second detail screen; cleared on tap and set again in
     * onResume or when the device is offline.
     */
    boolean canOpenDetail = true;
    private AppListAdapter appAdapter;
    /**
     * Written on the background thread by AppLoadTask and read on the UI thread in onPostExecute;
     * after the ads step it can hold AdLoader.Builder entries mixed in with AppModel rows.
     */
    private List<Object> installedApps;
    /**
     * Set by any query change, even an empty one, so onItemClick knows the tapped position belongs
     * to the filtered list.
     */
    private boolean searchActive;
    private String selectedPackage = "";
    /**
     * Gets the loaded apps before addAdSlots runs, so it never holds ad slots;
     * registerActiveActivity swaps it in when ads are removed.
     */
    private List<Object> appList = new ArrayList<>();
    /**
     * loadInstalledApps polls this for cancellation, so it must be assigned before the task
     * starts.
     */
    private AsyncTask loadTask;
    /**
     * Gap between inserted ad slots; see addAdSlots.
     */
    public int adFrequency = 5;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer();
        setupContent();
        // The adapter must exist before the task starts, because onPostExecute calls
        // appAdapter.setItems.
        setupAppList();
        // Kept in a field because loadInstalledApps polls this task's cancelled flag, so it is set
        // before the task starts.
        AppLoadTask task = new AppLoadTask();
        loadTask = task;
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @return this activity as the callback for the base class
     */
    @Override
    protected UpdateCallback getPresenter() {
        return this;
    }

    private void setupDrawer() {
        setSupportActionBar(toolbar);
        setTitle(null);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // The toggle's own indicator is turned off in favour of a custom icon, so the toggle no
        // longer opens the drawer itself; the listener below does that.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
        toggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.white));
        toggle.syncState();
        toggle.setToolbarNavigationClickListener(view -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // The consent item stays visible only for EEA users who have not removed ads; either
        // condition on its own hides it.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
            hideRemoveAdsItem();
        if (!AppPref.getInstance(this).getValue("EEA_USER", false))
            hideRemoveAdsItem();
        AppCompatTextView tvVersionHeader =
                navView.getHeaderView(0).findViewById(R.id.tvVersionHeader);
        tvVersionHeader.setText("1.0.0");
        navView.setNavigationItemSelectedListener(this);
    }

    private void setupContent() {
        startServiceIfNotRunning(NotificationService.class);
        checkForUpdate();
        loadAds();
        svList.setOnQueryTextListener(this);
    }

    /**
     * If the app cannot look up its own package, packageInfo stays null and is passed to the
     * checker as it is.
     */
    private void checkForUpdate() {
        UpdateChecker checker = new UpdateChecker(this);
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checker.checkUpdate(packageInfo, new UpdateListener() {
            @Override
            public void onResult(PackageInfo packageInfo, String playStoreVersion, String lastUpdatedDate, boolean isPublish) {
                ErrorLogger.log("playStoreVersion", playStoreVersion);
                ErrorLogger.log("playStoreDate", lastUpdatedDate);
                ErrorLogger.log("isPublish", String.valueOf(isPublish));
                // The dialog appears only when the checker reports isPublish; its button opens the
                // store page and finishes this activity.
                if (isPublish)
                    DialogUtils.showUpdateDialog(
                            MainActivity.this, playStoreVersion, view -> {
                                AppListUtils.openPlayStore(MainActivity.this);
                                finish();
                            });
            }
        });
    }

    private void hideRemoveAdsItem() {
        navView.getMenu().findItem(R.id.nav_user_consent).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            checkAdFreePurchase();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_DeviceInfo:
                openDeviceInfo();
                break;
            case R.id.nav_systemApp:
                openSystemApps();
                break;
            case R.id.nav_permission_Info:
                openPermissionInfo();
                break;
            case R.id.nav_rate:
                DialogUtils.showRateDialog(this, view -> AppListUtils.openPlayStore(MainActivity.this));
                break;
            case R.id.nav_inapppurches:
                if (AppListUtils.isNetworkAvailable(this))
                    purchaseProduct("ad_free");
                else DialogUtils.showNoNetworkDialog(MainActivity.this);
                break;
            case R.id.nav_user_consent:
                if (AppListUtils.isNetworkAvailable(this)) {
                    // Consent is offered only while ads are not removed: it is requested when
                    // nothing is cached in ConsentHolder, and otherwise the cached consent is
                    // shown.
                    if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
                        if (ConsentHolder.consent == null) {
                            requestConsent(MainActivity.this);
                        } else
                            showConsentDialog(true, this, ConsentHolder.consent);
                } else DialogUtils.showNoNetworkDialog(MainActivity.this);
                break;
            case R.id.nav_all_update:
                if (AppListUtils.isNetworkAvailable(this))
                    openAllUpdates();
                else
                    DialogUtils.showNoNetworkDialog(MainActivity.this);
                break;
            case R.id.nav_share:
                AppListUtils.shareApp(this, getString(R.string.share_app_msg));
                break;
            case R.id.nav_privacypolicy:
                if (AppListUtils.isNetworkAvailable(this)) {
                    // The policy URL comes from the cached consent. If none is cached and none is
                    // loading, fetchConsentThen receives this activity as an ActionCallback, and
                    // onAction opens the policy.
                    if (ConsentHolder.consent == null) {
                        if (!isConsentLoading)
                            fetchConsentThen(this);
                    } else
                        finishWithTransition();
                } else
                    DialogUtils.showNoNetworkDialog(MainActivity.this);
                break;
            case R.id.nav_licences:
                unregisterActiveActivity();
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens LicenseDetailActivity; it does nothing to an activity registry.
     */
    public void unregisterActiveActivity() {
        launchActivity(new Intent(this, LicenseDetailActivity.class));
    }

    private void openDeviceInfo() {
        Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openSystemApps() {
        launchActivity(new Intent(this, SystemAppActivity.class));
    }

    private void openAllUpdates() {
        launchActivity(new Intent(this, AllUpdateActivity.class));
    }


    private void openPermissionInfo() {
        launchActivity(new Intent(this, PermissionInfoActivity.class));
    }

    /**
     * Opens PrivacyPolicyActivity with the URL from the cached consent; ConsentHolder.consent must
     * be non-null, which both callers check first or rely on.
     */
    public void finishWithTransition() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", ConsentHolder.consent.getData().getAccount().getUrlPp());
        launchActivity(intent);
    }

    /**
     * Opens ExitActivity; the name aside, no purchase is checked here.
     */
    public void checkAdFreePurchase() {
        launchActivity(new Intent(this, ExitActivity.class));
    }

    /**
     * Matches running services by class name, with Integer.MAX_VALUE asking for every entry, and
     * starts the service only when no match is found. If ActivityManager is unavailable it returns
     * without starting anything.
     */
    public void startServiceIfNotRunning(Class<?> service) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return;
        boolean serviceRunning = false;
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(serviceInfo.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        if (!serviceRunning) {
            Intent intent = new Intent(this, service);
            startService(intent);
        }
    }

    /**
     * Both wrappers end in the base class overload loadAds(null).
     */
    private void loadAds() {
        loadAdsInternal();
    }

    private void loadAdsInternal() {
        loadAds(null);
    }

    /**
     * The adapter starts empty and gets its rows from AppLoadTask. The click handler passes the
     * app's name, source path, package and version to DetailAppActivity.
     */
    private void setupAppList() {
        appAdapter = new AppListAdapter(new ArrayList<>(), 14, this) {
            @Override
            public void onItemClick(int position, AppModel model) {
                if (AppListUtils.isNetworkAvailable(MainActivity.this)) {
                    if (canOpenDetail) {
                        canOpenDetail = false;
                        Intent intent = new Intent(MainActivity.this, DetailAppActivity.class);
                        intent.putExtra("AppName", model.getAppName());
                        intent.putExtra("AppSource", model.getSourceDir());
                        intent.putExtra("PackageName", model.getPackageName());
                        intent.putExtra("AppVersion", model.getVersion());
                        selectedPackage = model.getPackageName();
                        if (searchActive) {
                            searchActive = false;
                            // A filtered position is mapped through indexOfPackage before
                            // resetSearch clears the filter, so selectedPosition points into the
                            // full list.
                            selectedPosition = appAdapter.indexOfPackage(position);
                        } else selectedPosition = position;
                        resetSearch();
                        // Launched for a result so that onActivityResult can remove the row.
                        startActivityForResult(intent, requestCode);
                    }
                } else {
                    canOpenDetail = true;
                    DialogUtils.showNoNetworkDialog(MainActivity.this);
                }
            }
        };
        rvAppList.setEmptyView(llEmptyViewMain);
        // Until the task delivers rows, the empty view shows the please-wait text.
        rvAppList.setEmptyData(MainActivity.this.getString(R.string.please_wait), true);
        rvAppList.setAdapter(appAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens as
        // the user types.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String keyword) {
        // The emptiness is read once the filter has published its results.
        appAdapter.getFilter().filter(keyword, count -> {
            if (appAdapter.getItems().size() <= 0)
                rvAppList.setEmptyData(MainActivity.this.getString(R.string.no_app), false);
        });
        searchActive = true;
        return true;
    }

    @Override
    public void registerActiveActivity() {
        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            hideRemoveAdsItem();
            appAdapter.setItems(appList);
        }
    }

    @Override
    public void onAction() {
        finishWithTransition();
    }

    /**
     * Inserts an ad-slot builder at every adFrequency-th index, and the loop bound is re-read as
     * the list grows. With 7 apps and frequency 5: insert at 0 (size 8), insert at 5 (size 9), and
     * 10 > 9 stops, giving builder, 4 apps, builder, 3 apps. An empty list still gets one builder
     * at index 0.
     */
    private void addAdSlots() {
        for (int i = 0; i <= installedApps.size(); i = i + adFrequency) {
            AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
            installedApps.add(i, builder);
        }
    }

    /**
     * Runs on the background thread. It keeps non-system apps, builds an AppModel for each, and
     * sorts them by name. It returns null as soon as loadTask is cancelled, and AsyncTask then
     * calls onCancelled instead of onPostExecute.
     */
    public List<Object> loadInstalledApps() {
        List<AppModel> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> nonSystemApps = new ArrayList<>();

        for (int j = 0; j < installedApplications.size(); j++) {
            // Only apps with FLAG_SYSTEM clear are kept, so system apps that received updates are
            // also left out.
            if ((installedApplications.get(j).flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                nonSystemApps.add(installedApplications.get(j));
        }
        for (ApplicationInfo appInfo : nonSystemApps) {
            PackageInfo packageInfo = null;
            try {
                // Cancellation is checked before each package lookup, which is the slow per-app
                // step.
                if (loadTask.isCancelled())
                    return null;
                packageInfo = getPackageManager().getPackageInfo(
                        appInfo.packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                // An app uninstalled since the list was read is left out.
                e.printStackTrace();
                continue;
            }
            String version = packageInfo.versionName;
            String appName = appInfo.loadLabel(getPackageManager()).toString();
            Drawable icon = appInfo.loadIcon(getPackageManager());
            String packageName = appInfo.packageName;
            String sourceDir = appInfo.publicSourceDir;
            long installDate = packageInfo.firstInstallTime;
            long updateDate = packageInfo.lastUpdateTime;
            apps.add(new AppModel(appName, icon, packageName, sourceDir, version, installDate, updateDate));
        }

        Collections.sort(apps, AppModel.sortByAppName);
        // Copying into a List<Object> lets addAdSlots insert builders among the AppModel rows.
        return new ArrayList<>(apps);
    }

    private void resetSearch() {
        searchActive = false;
        // With text in the field, the first call clears the query and the second collapses the
        // view.
        svList.setIconified(true);
        svList.setIconified(true);
        AppListUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        // Set again on every return to the screen, so the tap guard never stays locked after the
        // detail screen closes.
        canOpenDetail = true;
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // Only result code 4000 from the detail screen removes the row at selectedPosition;
            // any other result leaves the list unchanged.
            if (resultCode == 4000 && selectedPosition != -1) {
                appAdapter.removeItem(selectedPosition);
            }
        }
    }

    /**
     * Background Async task to load user installed apps
     */
    public class AppLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            installedApps = loadInstalledApps();
            return null;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(Void result) {
            // If the activity is already finishing, the views are not touched.
            if (isFinishing()) return;
            appList.addAll(installedApps);
            // Inline ad slots go only to non-EEA users; EEA users get a banner once consent is
            // set, and neither appears after ads are removed.
            if (!AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
                if (!AppPref.getInstance(MainActivity.this).getValue("EEA_USER", false)) {
                    addAdSlots();
                } else if (AppPref.getInstance(MainActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {
                    AdsUtils.showBannerAd(rlAds, MainActivity.this);
                }
            }
            // The adapter gets installedApps, which may now contain ad-slot builders, while
            // appList stays free of them.
            appAdapter.setItems(installedApps);
        }
    }
}
