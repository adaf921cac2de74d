/*
 * Shows the permission groups in an expandable list, with the apps that request each one. onCreate
 * starts PermissionLoadTask. Its background step builds the groups, collects the package names,
 * and lets matchPermissionApps fill each group's app list. Its UI-thread step hides the wait panel
 * and calls finishWithTransition to attach the adapter and listeners. Back cancels the load; ads
 * load on resume once consent is set.
 */
package com.valnonix.appupdatelite.activities;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.adapter.PermissionAdapter;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.datalayers.permission.PermissionGroupDetails;
import com.valnonix.appupdatelite.datalayers.storage.AppPref;
import com.valnonix.appupdatelite.utils.AdsUtils;
import com.valnonix.appupdatelite.utils.AppListUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionInfoActivity extends BaseAdsActivity implements UpdateCallback {

    @BindView(R.id.icBack)
    AppCompatImageView icBack;
    @BindView(R.id.tvtittle)
    AppCompatTextView tvtittle;
    @BindView(R.id.rlToolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.elvPermissions)
    ExpandableListView elvPermissions;
    @BindView(R.id.tvPleaseWait)
    AppCompatTextView tvPleaseWait;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.rlWait)
    RelativeLayout rlWait;
    List<PermissionGroupDetails> permissionGroups = new ArrayList<>();
    private PermissionAdapter permissionAdapter;
    private AsyncTask<Void, Void, Void> loadTask;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_permission_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the load, which also assigns loadTask before onBackPressed can cancel it.
        unregisterActiveActivity();
    }

    /**
     * @return this activity as the callback for the base class
     */
    @Override
    protected UpdateCallback getPresenter() {
        return this;
    }

    private void unregisterActiveActivity() {
        // executeOnExecutor returns the task itself, so loadTask holds the running task.
        loadTask = new PermissionLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnClick(R.id.icBack)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Loads an interstitial ad; nothing is registered.
     */
    @Override
    public void registerActiveActivity() {
        AdsUtils.loadInterstitialAd(this);
    }

    /**
     * Called only after the groups are filled, so the adapter starts with complete data.
     */
    private void finishWithTransition() {
        permissionAdapter = new PermissionAdapter(this, permissionGroups);
        elvPermissions.setAdapter(permissionAdapter);
        elvPermissions.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Holds the last expanded group so only one stays open: expanding 2 and then 5
            // collapses 2 and sets this to 5.
            int lastExpandedGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastExpandedGroup) {
                    elvPermissions.collapseGroup(lastExpandedGroup);
                }
                lastExpandedGroup = groupPosition;
            }
        });

        elvPermissions.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                //Permission clicked
                return false;
            }
        });

    }

    /**
     * Tests every package against every group, so an app that requests permissions from several
     * groups appears in each of them. It runs on the background thread and adds to each group's
     * lstApp directly.
     */
    public void matchPermissionApps(List<String> packageNames) {
        PackageManager pm = getPackageManager();

        for (PermissionGroupDetails group : permissionGroups) {
            for (String packageName : packageNames) {
                if (AppListUtils.hasPermissionInGroup(pm, packageName, group.getGroup())) {
                    String appLabel = AppListUtils.getAppLabel(pm, packageName);

                    AppModel appModel = new AppModel(appLabel, packageName);
                    group.lstApp.add(appModel);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Ads load only after consent has been stored.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdsUtils.loadInterstitialAd(this);
            AdsUtils.showBannerAd(rlAds, this);
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The task is cancelled with interruption before leaving, so a load still running no
        // longer updates this screen.
        loadTask.cancel(true);
        AdsUtils.onActivityExit();
        super.onBackPressed();
    }

    // Background task that loads the permission groups and the apps in each group
    public class PermissionLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            // The groups are fetched first because matchPermissionApps iterates over this field.
            permissionGroups = AppListUtils.getPermissionGroups(getPackageManager(), null);
            List<String> packageNames = AppListUtils.getAppsRequestingPermissions(getPackageManager(), getPackageName());
            matchPermissionApps(packageNames);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the activity is finishing, for example after back cancelled the task, the wait
            // panel and list are left as they are.
            if (isFinishing()) return;
            rlWait.setVisibility(View.GONE);
            finishWithTransition();
        }
    }
}
