/*
 * Lists the launchable system apps on the device in a searchable list and opens a detail screen
 * for the tapped app. onCreate starts a background AsyncTask that builds AppModel entries from the
 * PackageManager, while the adapter starts empty with a please-wait message. onPostExecute may
 * insert native-ad builders and then hands the list to the adapter. Typing in the search view
 * filters the adapter. A tap records the app's position, clears the search and opens the detail
 * screen, and a result code of 4000 removes that row. The clickEnabled flag blocks a second launch
 * until onResume.
 */
package com.valnonix.appupdatelite.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.adapter.AppListAdapter;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.datalayers.storage.AppPref;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;
import com.valnonix.appupdatelite.utils.AdsUtils;
import com.valnonix.appupdatelite.utils.AppListUtils;
import com.valnonix.appupdatelite.utils.DialogUtils;
import com.valnonix.appupdatelite.utils.view.CustomRecyclerView;
import com.google.android.gms.ads.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onQueryTextChange and onQueryTextSubmit satisfy both the support and the framework SearchView
 * listener interfaces.
 */
public class SystemAppActivity extends BaseAdsActivity implements SearchView.OnQueryTextListener, android.widget.SearchView.OnQueryTextListener, UpdateCallback {


  @BindView(R.id.rlToolbar)
  RelativeLayout rlToolbar;

  @BindView(R.id.svList)
  SearchView svList;

  @BindView(R.id.tvtittle)
  AppCompatTextView tvtittle;

  @BindView(R.id.rvAppList)
  CustomRecyclerView rvAppList;

  @BindView(R.id.llEmptyViewMain)
  LinearLayout llEmptyViewMain;

  @BindView(R.id.btnEmpty)
  AppCompatButton btnEmpty;

  @BindView(R.id.ivEmptyImage)
  AppCompatImageView ivEmptyImage;

  @BindView(R.id.tvEmptyTitle)
  AppCompatTextView tvEmptyTitle;

  @BindView(R.id.tvEmptyDescription)
  AppCompatTextView tvEmptyDescription;

  @BindView(R.id.pbLoader)
  ProgressBar pbLoader;

  @BindView(R.id.icBack)
  AppCompatImageView icBack;

  @BindView(R.id.rlAds)
  RelativeLayout rlAds;

  private AppListAdapter adapter;

  /**
   * Written by the background task and read in onPostExecute; it holds AppModel items and, after
   * loadAds, AdLoader.Builder entries, which is why its type is Object.
   */
  private List<Object> appList;

  /**
   * Kept so the background scan can stop early and so back navigation can cancel it.
   */
  private AsyncTask loadTask;

  /**
   * queryChanged marks that adapter positions may refer to a filtered list; clickEnabled blocks
   * repeated taps until onResume resets it.
   */
  private boolean queryChanged, clickEnabled = true;

  /**
   * The row that removeItem deletes when the detail screen returns 4000.
   */
  private int selectedPosition;

  private String selectedPackage = "";
  public final int detailRequestCode = 50;

  private int adInterval = 5;

  @Override
  protected Integer getLayoutResId() {
    return R.layout.activity_system_app;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finishWithTransition();
  }

  @Override
  protected UpdateCallback getPresenter() {
    return this;
  }

  @Override
  protected void onResume() {
    clickEnabled = true;
    super.onResume();
  }

  @Override
  public void registerActiveActivity() {
    AdsUtils.loadInterstitialAd(this);
  }


  private void finishWithTransition() {

    // loadTask must be assigned before execution starts, because the background scan reads
    // loadTask.isCancelled().
    AppLoadTask task = new AppLoadTask();
    loadTask = task;
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    checkAdFreePurchase();

    svList.setOnQueryTextListener(this);
  }

  private void checkAdFreePurchase() {

    adapter = new AppListAdapter(new ArrayList<Object>(), 14, SystemAppActivity.this) {
      @Override
      public void onItemClick(int position, AppModel model) {

        // Offline taps show a dialog, and clicks stay enabled.
        if (AppListUtils.isNetworkAvailable(SystemAppActivity.this)) {

          if (clickEnabled) {
            clickEnabled = false;
            Intent intent = new Intent(SystemAppActivity.this, DetailAppActivity.class);
            intent.putExtra("AppName", model.getAppName());
            intent.putExtra("AppSource", model.getSourceDir());
            intent.putExtra("PackageName", model.getPackageName());
            intent.putExtra("AppVersion", model.getVersion());
            selectedPackage = model.getPackageName();
            // A tap made after typing a query has its position passed through
            // adapter.indexOfPackage; without a query, the tapped position is used as is.
            if (queryChanged) {
              queryChanged = false;
              selectedPosition = adapter.indexOfPackage(position);
            } else {
              selectedPosition = position;
            }
            resetSearch();
            startActivityForResult(intent, detailRequestCode);
          }

        } else {
          clickEnabled = true;
          DialogUtils.showNoNetworkDialog(SystemAppActivity.this);
        }
      }
    };

    rvAppList.setEmptyView(llEmptyViewMain);
    rvAppList.setEmptyData(getString(R.string.please_wait), true);
    rvAppList.setAdapter(adapter);
  }

  private void resetSearch() {
    queryChanged = false;
    // On a SearchView that holds text, setIconified(true) only clears the text, so a second call
    // is needed to collapse it.
    svList.setIconified(true);
    svList.setIconified(true);
    AppListUtils.hideKeyboard(SystemAppActivity.this);
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    // The emptiness is read once the filter has published its results.
    adapter.getFilter().filter(query, count -> {
      // The no_app message replaces the please-wait text only when the filter leaves nothing.
      if (adapter.getItems().size() <= 0)
        rvAppList.setEmptyData(getString(R.string.no_app), false);
    });
    // Set after every change, so the next tap converts its position.
    queryChanged = true;
    return true;
  }

  @OnClick(R.id.icBack)
  public void onViewClicked() {
    onBackPressed();
  }

  public class AppLoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
      // Runs the package scan on a pool thread; the result is read only in onPostExecute, on the
      // UI thread.
      appList = unregisterActiveActivity();
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      // Results are dropped if the activity is already finishing.
      if (!isFinishing()) {
        // No ads when they are removed; native-ad slots for non-EEA users; a banner for EEA users
        // with stored consent; otherwise no ads.
        if (!AppPref.getInstance(SystemAppActivity.this).getValue("REMOVE_ADS_KEY", false)) {
          if (!AppPref.getInstance(SystemAppActivity.this).getValue("EEA_USER", false)) {
            loadAds();
          } else if (AppPref.getInstance(SystemAppActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdsUtils.showBannerAd(rlAds, SystemAppActivity.this);
          }
        }
        adapter.setItems(appList);
      }
    }
  }

  // Inserts a native ad builder every adInterval items of the list
  private void loadAds() {
    // The bound grows with each insert. For example, 12 apps get builders at 0, 5, 10 and 15,
    // giving 16 entries with one ad per five rows. An empty list still gets one builder.
    for (int i = 0; i <= appList.size(); i+=adInterval) {
      AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");
      appList.add(i, builder);
    }
  }

  /**
   * Runs on the background thread; it returns null once the task is cancelled.
   */
  public List<Object> unregisterActiveActivity() {

    List<Object> appList = new ArrayList<>();

    PackageManager packageManager = getPackageManager();

    List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    List<ApplicationInfo> applicationInfoList = new ArrayList<>();
    // Keep launchable system apps only
    for(int i=0; i<packages.size();i++) {
      // Only packages with a launch intent are kept.
      if(packageManager.getLaunchIntentForPackage(packages.get(i).packageName) != null) {
        // FLAG_SYSTEM is a bit in flags, so a non-zero result of the mask marks a system app.
        if((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
          applicationInfoList.add(packages.get(i));
        }
      }
    }

    for (ApplicationInfo applicationInfo : applicationInfoList) {
      PackageInfo packageInfo;
      try {
        // Checking before each app lets a back press stop a long scan; a cancelled AsyncTask never
        // reaches onPostExecute, so the null result is not used.
        if (loadTask.isCancelled())
          return null;

        packageInfo = getPackageManager().getPackageInfo
                (applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

      } catch (PackageManager.NameNotFoundException e) {
        // An app uninstalled since the list was read is left out.
        e.printStackTrace();
        continue;
      }
      // The label and icon are loaded here, off the UI thread, because each call goes to the
      // PackageManager.
      String appName = applicationInfo.loadLabel(getPackageManager()).toString();
      Drawable icon = applicationInfo.loadIcon(getPackageManager());
      String packageName = applicationInfo.packageName;
      String sourceDir = applicationInfo.publicSourceDir;
      String appVersion = packageInfo.versionName;
      long firstInstallTime = packageInfo.firstInstallTime;
      long updatedTime = packageInfo.lastUpdateTime;

      appList.add(new AppModel(appName, icon, packageName, sourceDir, appVersion, firstInstallTime, updatedTime));
    }

    Collections.sort(appList, AppModel.sortByappUpdateDate);
    return appList;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Result code 4000 from the detail screen removes the row recorded at the time of the tap.
    if (requestCode == detailRequestCode && resultCode == 4000)
      if (selectedPosition != -1)
        adapter.removeItem(selectedPosition);
  }

  @Override
  public void onBackPressed() {
    // The first back press only collapses an open search; a later one cancels the scan and leaves
    // the screen.
    if (!svList.isIconified()) {
      svList.setIconified(true);
      queryChanged = false;
    } else {
      // Cancelling with interruption stops the scan at its next isCancelled check, and the partial
      // list is discarded.
      loadTask.cancel(true);
      queryChanged = false;
      super.onBackPressed();
    }
  }
}
