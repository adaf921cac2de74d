/*
 * Shows the update status of one installed app. initData reads the archive path, package name,
 * display name and version from the launching intent into fields, loads the icon from that
 * archive, and asks UpdateChecker for the latest version. The checker's callback reveals the
 * result panel, and showUpdateInfo plays an icon animation; when it ends, applyUpdateState fills
 * in and animates the texts. Tapping the main button opens the store with requestCode. When
 * control returns, onActivityResult reports 4000 to the caller if the package is no longer
 * installed.
 */
package com.valnonix.appupdatelite.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.updatechecker.UpdateChecker;
import com.valnonix.appupdatelite.updatechecker.UpdateListener;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;
import com.valnonix.appupdatelite.datalayers.storage.AppPref;
import com.valnonix.appupdatelite.utils.AdsUtils;

public class DetailAppActivity extends BaseAdsActivity implements UpdateCallback {


    /**
     * Tag for store launches from openStore; onActivityResult compares against it through
     * this.requestCode, because the method parameter of the same name shadows this field.
     */
    private int requestCode = 21;

    /**
     * These "" defaults are overwritten in initData by getStringExtra, which yields null for any
     * extra the intent lacks.
     */
    private String appSource = "";
    private String packageName = "";
    private String appName = "";
    private String appVersion = "";


    /**
     * Stays null when the archive at appSource cannot be parsed, and showUpdateInfo then sets that
     * null drawable on the icon view.
     */
    private Drawable appIconDrawable;

    @BindView(R.id.icBack)
    AppCompatImageView icBack;
    @BindView(R.id.ivAppIconDialog)
    AppCompatImageView ivAppIconDialog;
    @BindView(R.id.tvAppNameDialog)
    AppCompatTextView tvAppNameDialog;
    @BindView(R.id.tvAppVersionDialog)
    AppCompatTextView tvAppVersionDialog;
    @BindView(R.id.tvUpdateDescDialog)
    AppCompatTextView tvUpdateDescDialog;
    @BindView(R.id.tvAppVersion)
    AppCompatTextView tvAppVersion;
    @BindView(R.id.tvNewAppVersionDialog)
    AppCompatTextView tvNewAppVersionDialog;
    @BindView(R.id.llAppVersion)
    LinearLayout llAppVersion;
    @BindView(R.id.tvUpdateNowDialog)
    AppCompatTextView tvUpdateNowDialog;
    @BindView(R.id.cvUpdateButton)
    CardView cvUpdateButton;
    @BindView(R.id.tvNoThanx)
    AppCompatTextView tvNoThanx;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.llAppUpdate)
    LinearLayout llAppUpdate;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    @Override
    protected Integer getLayoutResId() {
        return null;
    }


    @Override
    protected UpdateCallback getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and bound before initData because initData immediately changes bound
        // views; swapping these calls would leave those fields null.
        setContentView(R.layout.activity_detail_app);
        ButterKnife.bind(this);
        initData();
    }
    @Override
    protected void onResume() {
        // Banner ads are set up only once the stored consent flag is true, with false as the
        // fallback when it was never saved.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {

            AdsUtils.initAds(this);
            AdsUtils.showBannerAd(rlAds, this);
        }
        super.onResume();
    }
    private void initData() {
        Intent intent = getIntent();
        appSource = intent.getStringExtra("AppSource");
        packageName = intent.getStringExtra("PackageName");
        appName = intent.getStringExtra("AppName");
        appVersion = intent.getStringExtra("AppVersion");

        // The loader and placeholder stay visible until showUpdateInfo hides them, so they remain
        // if no result ever arrives.
        pbLoader.setVisibility(View.VISIBLE);
        tvEmptyDescription.setVisibility(View.VISIBLE);


        loadAppIcon();

        checkForUpdate();

    }

    /**
     * Generate drawable for app icon
     * */
    public void loadAppIcon() {

        final PackageManager packageManager = getPackageManager();
        // Parses the file at appSource as a package archive; the result is null when the path is
        // missing or is not a valid archive, and then no icon is loaded.
        PackageInfo info = packageManager.getPackageArchiveInfo(appSource, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // loadIcon reads resources through these paths, so both are pointed at the archive
            // file before the icon is loaded.
            appInfo.sourceDir = appSource;
            appInfo.publicSourceDir = appSource;
            appIconDrawable = appInfo.loadIcon(getPackageManager());
        }
    }

    @Override
    public void onBackPressed() {
        // The ad exit hook runs before super, while the activity has not yet begun finishing.
        AdsUtils.onActivityExit();
        super.onBackPressed();
    }

    /**
     * Check update for current [packageName].
     *
     * The package info of the current package name is fetched and handed to the update checker;
     * its result is shown while the screen is still bound.
     * */
    public void checkForUpdate() {

        // A package that is not installed throws NameNotFoundException, which is only logged;
        // packageInfo then stays null and no check starts.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null)
            new UpdateChecker(this).checkUpdate(packageInfo, new UpdateListener() {
                @Override
                public void onResult(PackageInfo packageInfo, String latestVersion, String description, final boolean update) {
                    // Results for any other package are ignored, and the names are compared
                    // case-insensitively.
                    if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                        // icBack is null once the bindings are cleared, so this check keeps a late
                        // callback from touching views after unbind.
                        if (icBack != null) {
                            llAppUpdate.setVisibility(View.VISIBLE);
                            showUpdateInfo(latestVersion, description, update);

                        }
                    }
                }
            });
    }

    /**
     * Update app info for update UI values
     * */
    public void showUpdateInfo(final String newVersion, final String description, final boolean isUpdate) {
        pbLoader.setVisibility(View.GONE);
        tvEmptyDescription.setVisibility(View.GONE);

        ivAppIconDialog.setImageDrawable(appIconDrawable);
        // The remaining texts are filled in and animated only when this zoom on the icon ends, so
        // they appear after the icon.
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in_home_flag);
        ivAppIconDialog.setAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passes the bound views in; applyUpdateState's parameters shadow the fields of
                // the same names.
                applyUpdateState(tvUpdateNowDialog, tvUpdateDescDialog
                        , tvNewAppVersionDialog, tvNoThanx, llAppVersion, isUpdate, newVersion, description);
                tvAppNameDialog.setText(appName);
                tvAppVersionDialog.setText(appVersion);

                cvUpdateButton.startAnimation(AnimationUtils.loadAnimation(DetailAppActivity.this, R.anim.enter_from_right));
                tvAppVersionDialog.startAnimation(AnimationUtils.loadAnimation(DetailAppActivity.this, R.anim.slide_in_bottom));
                tvUpdateDescDialog.startAnimation(AnimationUtils.loadAnimation(DetailAppActivity.this, R.anim.slide_in_top));
                tvNewAppVersionDialog.startAnimation(AnimationUtils.loadAnimation(DetailAppActivity.this, R.anim.enter_from_right));
                tvAppNameDialog.startAnimation(AnimationUtils.loadAnimation(DetailAppActivity.this, R.anim.bounce));
                tvUpdateNowDialog.startAnimation(AnimationUtils.loadAnimation(DetailAppActivity.this, R.anim.enter_from_right));
                tvNoThanx.startAnimation(AnimationUtils.loadAnimation(DetailAppActivity.this, R.anim.zoom_in));


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Open google play store for update
     * */
    public void openStore(String packageName) {

        // Tries the store app's market: scheme first; if no activity handles it,
        // ActivityNotFoundException switches to the web URL. Both launches use requestCode, so the
        // return lands in onActivityResult.
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)), requestCode);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), requestCode);
        }
    }


    /**
     * Update UI to display the update state of the app
     * */
    private void applyUpdateState(TextView tvUpdateNowDialog
            , AppCompatTextView tvUpdateDes, AppCompatTextView tvNewVersion,
                                  AppCompatTextView tvNoThanx, LinearLayout llAppVersion, boolean isUpdate, String latestVersion,
                                  String description) {
        // The button container is shown in every case, and the text and colour are chosen below.
        cvUpdateButton.setVisibility(View.VISIBLE);

        if (isUpdate) {

            // latestVersion must be non-null here because equals is called on it. A value of "0"
            // puts the description in the new-version slot instead, while "2.1" shows "2.1"; both
            // get the same green update-now button.
            if (latestVersion.equals("0")) {
                tvNewVersion.setText(description);
                tvUpdateNowDialog.setText(getString(R.string.update_now));
                tvUpdateNowDialog.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvUpdateNowDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            } else {
                tvNewVersion.setText(latestVersion);
                tvUpdateNowDialog.setText(getString(R.string.update_now));
                tvUpdateNowDialog.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvUpdateNowDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            }
            tvUpdateDes.setText(R.string.msg_update_available);
            tvNoThanx.setText(R.string.no_thanks);
            llAppVersion.setVisibility(View.VISIBLE);
        } else {
            // With no update, the secondary button reads back and the version row is hidden; the
            // main button then shows one of three states.
            tvNoThanx.setText(R.string.back);
            llAppVersion.setVisibility(View.GONE);
            // The error states need an empty latestVersion, and description is only read then,
            // case-insensitively. ("", "networkerror") gives no-network in dark gray and ("",
            // "Unpublished") gives app-not-found. Anything else, even ("1.0", "NetworkError"),
            // falls through to up-to-date in the accent colour.
            if (latestVersion.equals("") && description.equalsIgnoreCase("NetworkError")) {
                tvUpdateNowDialog.setText(R.string.nonetwork);
                tvUpdateNowDialog.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvUpdateNowDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_dark));
                tvUpdateDes.setText(R.string.no_connection);
            } else if (latestVersion.equals("") && description.equalsIgnoreCase("Unpublished")) {
                tvUpdateNowDialog.setText(R.string.app_not_found);
                tvUpdateNowDialog.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvUpdateNowDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_dark));
                tvUpdateDes.setText(R.string.msg_no_app_available);
            } else {
                tvUpdateNowDialog.setText(R.string.app_upto_date);
                tvUpdateNowDialog.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvUpdateNowDialog.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
                tvUpdateDes.setText(R.string.msg_no_update_available);
            }
        }

    }

    /**
     * The back icon and tvNoThanx both go through onBackPressed, so the ad exit hook runs either
     * way. tvUpdateNowDialog opens the store whatever label applyUpdateState gave it.
     */
    @OnClick({R.id.icBack, R.id.tvNoThanx, R.id.tvUpdateNowDialog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                onBackPressed();
                break;
            case R.id.tvNoThanx:
                onBackPressed();
                break;
            case R.id.tvUpdateNowDialog:
                openStore(packageName);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK is passed on to the caller as 4000 and closes this screen.
        if (requestCode == 4000) {
            if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            } else if (resultCode == RESULT_OK) {
                setResult(4000);
                finish();
            }
        }
        // For requestCode 21 from openStore, resultCode is not consulted; only the package's
        // presence decides. If it is gone, 4000 is reported and the screen closes; otherwise the
        // result is CANCELED and the screen stays. This if is checked independently of the 4000
        // block above.
        if (requestCode == this.requestCode) {
            if (!isInstalled(packageName)) {
                setResult(4000);
                finish();
            } else {
                setResult(RESULT_CANCELED);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks if app is installed on device
     */
    private boolean isInstalled(String pkg) {

        // Starts as found, and only NameNotFoundException clears it; any other exception
        // propagates to the caller.
        boolean found = true;
        PackageManager packageManager = this.getPackageManager();

        try {
            packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    @Override
    public void registerActiveActivity() {

        // The same two ad calls that onResume makes once consent is stored, here run without
        // reading that flag.
        AdsUtils.initAds(this);
        AdsUtils.showBannerAd(rlAds, this);
    }
}
