/*
 * Finds which installed apps have a newer release on the Play Store and lists them. Creating the
 * screen starts LoadAppsTask. Its pre-step shows a progress dialog, and its background step reads
 * the installed apps into apps and queues one UpdateChecker check per app. Each result reaches the
 * listener in unregisterActiveActivity, which moves the dialog along and gathers apps with updates
 * into listItems. When the count in processedPackages reaches apps.size(), it fills the adapter,
 * sets the title and dismisses the dialog. loadTask is handed to every check, so cancelling it
 * stops checks that have not started yet.
 */
package com.valnonix.appupdatelite.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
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
import com.valnonix.appupdatelite.updatechecker.UpdateChecker;
import com.valnonix.appupdatelite.updatechecker.UpdateListener;
import com.valnonix.appupdatelite.utils.AdsUtils;
import com.valnonix.appupdatelite.utils.AppListUtils;
import com.valnonix.appupdatelite.utils.ConsentHolder;
import com.valnonix.appupdatelite.utils.DialogUtils;
import com.valnonix.appupdatelite.utils.view.CustomRecyclerView;
import com.google.android.gms.ads.AdLoader;

import java.util.ArrayList;
import java.util.List;

public class AllUpdateActivity extends BaseAdsActivity implements UpdateCallback {
    public AppCompatTextView dialogAppName;
    public AppCompatTextView dialogCancelButton;
    public AppCompatImageView dialogAppIcon;
    public ProgressBar dialogUpdateProgress;
    public ProgressBar dialogWaitProgress;
    /**
     * Also passed to each check as its parent task; once it is cancelled, checks that have not
     * started report nothing and the loop in unregisterActiveActivity stops queuing.
     */
    AsyncTask loadTask;
    UpdateChecker updateChecker;
    @BindView(R.id.icBack)
    AppCompatImageView icBack;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.rvAppList)
    CustomRecyclerView rvAppList;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvtittle)
    AppCompatTextView tvtittle;
    private AppListAdapter appListAdapter;
    /**
     * Set on the background thread; its size is the number of results that must arrive before the
     * list is shown.
     */
    private List<Object> apps;
    private Dialog progressDialog;
    /**
     * Holds AppModel entries for apps with an update, later mixed with AdLoader.Builder entries
     * from insertAds, and is handed to the adapter as a whole.
     */
    private List<Object> listItems = new ArrayList<>();
    /**
     * Gets one entry per received result, errors included, so its size counts finished checks; it
     * is cleared after the last one.
     */
    private ArrayList<String> processedPackages = new ArrayList<>();
    private int adInterval = 5;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_all_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAdFreePurchase();
    }

    @Override
    protected UpdateCallback getPresenter() {
        return this;
    }

    private void checkAdFreePurchase() {
        updateChecker = new UpdateChecker(this);
        LoadAppsTask task = new LoadAppsTask();
        loadTask = task;
        // executeOnExecutor runs onPreExecute on this thread before it returns, so the progress
        // dialog is up before initList builds the list; the thread pool keeps loading off the main
        // thread.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        initList();
    }

    @OnClick(R.id.icBack)
    public void onViewClicked() {
        onBackPressed();
    }

    private void initList() {
        appListAdapter = new AppListAdapter(new ArrayList<>(), 41, AllUpdateActivity.this) {
            @Override
            public void onItemClick(int position, AppModel app) {
                {
                    // A click opens the app's store page only when a network is available;
                    // otherwise a no-network dialog is shown.
                    if (AppListUtils.isNetworkAvailable(AllUpdateActivity.this)) {
                        openStore(app.getPackageName());
                    } else {
                        DialogUtils.showNoNetworkDialog(AllUpdateActivity.this);
                    }
                }
            }
        };
        // Until items arrive, the list shows the empty view with a please-wait message.
        rvAppList.setEmptyView(llEmptyViewMain);
        rvAppList.setEmptyData(getString(R.string.please_wait), true);
        rvAppList.setAdapter(appListAdapter);
    }


    @Override
    public void registerActiveActivity() {
        AdsUtils.initAds(this);
        AdsUtils.showBannerAd(rlAds, this);
    }

    @Override
    protected void onResume() {
        // Ads are initialised again on resume only once the consent flag has been stored.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdsUtils.initAds(this);
        }
        super.onResume();
    }

    public void unregisterActiveActivity() {
        // Runs on LoadAppsTask's background thread; it only queues checks, and the results come
        // back later through the listener, one per queued check.
        for (Object object : apps) {
            // Stops queuing once the load has been cancelled, for example by the dialog's cancel
            // button.
            if (loadTask.isCancelled()) {
                break;
            }
            AppModel app = (AppModel) object;
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            // A package that cannot be found leaves packageInfo null; the check then reports it as
            // unpublished, so it still counts toward the total.
            try {
                packageInfo = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            updateChecker.checkUpdateWithTask(packageInfo, loadTask, new UpdateListener() {
                @Override
                public void onResult(PackageInfo packageInfo, String version, String date, boolean updateAvailable) {
                    // Error results add an empty version but are still counted.
                    processedPackages.add(version);
                    // Only apps with an update move the dialog on and join the list; the dialog
                    // shows results so far out of apps.size().
                    if (updateAvailable) {
                        Drawable drawable = packageInfo.applicationInfo.loadIcon(getPackageManager());
                        updateDialog(drawable, packageInfo.applicationInfo.loadLabel(getPackageManager()).toString(), packageInfo.packageName, processedPackages.size());
                        listItems.add(new AppModel(drawable, packageInfo.applicationInfo.loadLabel(getPackageManager()).toString(), packageInfo.packageName, date,
                                packageInfo.lastUpdateTime));
                    }
                    // With 40 apps, the 40th result reaches this branch, shows the findings and
                    // resets the counter.
                    if (apps.size() == processedPackages.size()) {
                        if (progressDialog != null) {
                            if (listItems.size() > 0) {
                                if (tvtittle != null) {
                                    tvtittle.setText(getString(R.string.updates_available) + " (" + listItems.size() + ")");
                                }
                                // With ad removal off, non-EEA users get ad slots inside the list,
                                // EEA users get a banner only after consent is stored, and other
                                // EEA users get none.
                                if (!AppPref.getInstance(AllUpdateActivity.this).getValue("REMOVE_ADS_KEY", false)) {
                                    if (!AppPref.getInstance(AllUpdateActivity.this).getValue("EEA_USER", false)) {
                                        insertAds();
                                    } else if (AppPref.getInstance(AllUpdateActivity.this).getValue("ADS_CONSENT_SET_KEY", false)) {
                                        if (rlAds != null) {
                                            AdsUtils.showBannerAd(rlAds, AllUpdateActivity.this);
                                        }
                                    }
                                }
                                appListAdapter.setItems(listItems);
                            } else {
                                // No app had an update, so the title and the empty view both say
                                // so.
                                if (tvtittle != null) {
                                    tvtittle.setText(getString(R.string.no_update_available));
                                    rvAppList.setEmptyData(getString(R.string.no_update_available), false);
                                }
                            }
                            progressDialog.dismiss();
                        }
                        processedPackages.clear();
                    }
                }
            });
        }
    }


    public void finishWithTransition() {
        // Builds and shows the non-cancellable progress dialog and keeps its views for
        // updateDialog; its width is the screen width minus a twentieth, e.g. 1080 - 54 = 1026
        // pixels.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_check_all_update);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = progressDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ConsentHolder.screenWidth - ConsentHolder.screenWidth / 20;
            window.setAttributes(lp);
        }
        dialogAppName = progressDialog.findViewById(R.id.tvAppNameDialog);
        dialogCancelButton = progressDialog.findViewById(R.id.tvCancel);
        dialogAppIcon = progressDialog.findViewById(R.id.ivAppIconDialog);
        dialogUpdateProgress = progressDialog.findViewById(R.id.pbUpdate);
        dialogWaitProgress = progressDialog.findViewById(R.id.pbWait);
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling loadTask makes pending checks return without a result before the
                // screen closes.
                loadTask.cancel(true);
                progressDialog.dismiss();
                AdsUtils.onActivityExit();
                finish();
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void updateDialog(Drawable icon, String name, String packageName, int count) {
        // Does nothing until the dialog's views exist; the first app with an update swaps the wait
        // spinner for the app icon, and each call replays the icon and name animations.
        if (dialogAppName != null) {
            if (dialogWaitProgress.getVisibility() == View.VISIBLE) {
                dialogWaitProgress.setVisibility(View.GONE);
                dialogAppIcon.setVisibility(View.VISIBLE);
            }
            dialogAppName.clearAnimation();
            dialogAppIcon.clearAnimation();
            dialogAppName.setText(name);
            dialogAppIcon.setImageDrawable(icon);
            dialogAppIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in_dialog));
            dialogAppName.startAnimation(AnimationUtils.loadAnimation(AllUpdateActivity.this, R.anim.enter_from_right_dialog));
            dialogUpdateProgress.setMax(apps.size());
            dialogUpdateProgress.setProgress(count);
        }
    }

    public void openStore(String packageName) {
        // Tries the store app first; when no activity handles a market link, the same page opens
        // as a web link.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onBackPressed() {
        AdsUtils.onActivityExit();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A screen that goes away, on rotation too, stops its checks and closes its dialog.
        loadTask.cancel(true);
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void insertAds() {
        // Inserts an ad slot at index 0 and then every adInterval positions of the growing list,
        // rereading its size on each pass. With 10 apps, slots land at 0, 5 and 10, which makes 13
        // items, and the loop ends at i = 15.
        for (int i = 0; i <= listItems.size(); i += adInterval) {
            AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            listItems.add(i, builder);
        }
    }

    /**
     * onPreExecute shows the progress dialog on the thread that starts the task; doInBackground
     * loads the installed apps and queues their checks, then ends without waiting for their
     * results.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            finishWithTransition();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            apps = AppListUtils.getInstalledApps(AllUpdateActivity.this);
            unregisterActiveActivity();
            return null;
        }

    }
}
