/*
 * Shows the splash screen, waits for an interstitial ad or a timeout, checks the inherited
 * permissions array, and then opens MainActivity. onCreate starts the wait at once when the device
 * is offline or when ad consent or the remove-ads flag is stored; otherwise the wait starts from
 * registerActiveActivity. The wait is a CountDownTimer. When consent is stored, an interstitial is
 * also requested, and its loading or failure cancels the timer early. The navigated flag ensures
 * MainActivity is launched only once, and onDestroy cancels the timer, pending delays and the ad
 * listener.
 */
package com.valnonix.appupdatelite.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.datalayers.storage.AppPref;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;
import com.valnonix.appupdatelite.utils.AppListUtils;
import com.valnonix.appupdatelite.utils.PermissionUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseAdsActivity implements UpdateCallback {


  @BindView(R.id.tvAppVersion)
  TextView tvAppVersion;

  @BindView(R.id.tvSplashName)
  TextView tvSplashName;

  /**
   * Timeout in milliseconds before proceeding without an ad: 3000 when ads are removed or the
   * device is offline, otherwise 15000.
   */
  int delayMillis;
  CountDownTimer countDownTimer;
  /**
   * Created on the main thread, so delayed steps run on the UI thread and onDestroy can remove
   * them all in one call.
   */
  Handler handler = new Handler();
  InterstitialAd interstitialAd;

  /**
   * Set by the first path that navigates, so later timer, ad or permission callbacks cannot start
   * MainActivity a second time.
   */
  boolean navigated = false;

  @Override
  protected Integer getLayoutResId() {
    return R.layout.activity_splash;
  }

  @Override
  protected UpdateCallback getPresenter() {
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    if (!AppListUtils.isNetworkAvailable(this)) {
      unregisterActiveActivity();
    } else if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false) ||
        AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
      unregisterActiveActivity();
    }
  }

  private void unregisterActiveActivity() {
    // Without the bound version view, the whole sequence is skipped, including the timer, so
    // nothing navigates from this call.
    if (tvAppVersion != null) {
      setVersionText();
      finishWithTransition();
      // Requests an ad only if finishWithTransition just created one, which happens only when
      // consent is stored.
      loadAdRequest();

      if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
        delayMillis = 3000;
      else
        delayMillis = 15000;

      tvSplashName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_right));
      tvAppVersion.startAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_left));

      // Short time out when offline
      if (!AppListUtils.isNetworkAvailable(SplashActivity.this))
        delayMillis = 3000;

      // The 1000 ms tick interval does nothing because onTick is empty; only onFinish matters. For
      // example, online without removed ads, the app proceeds after 15000 ms unless an ad event
      // arrives first.
      countDownTimer = new CountDownTimer(delayMillis, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
          checkPermissionsAndProceed();
        }
      };

      countDownTimer.start();
    }
  }

  private void finishWithTransition() {
    // Without stored consent, no interstitial is created, and only the timer decides when to move
    // on.
    if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
      interstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdFailedToLoad(int i) {
          // After a failed load, the long timer is replaced by a fixed 3-second delay. For
          // example, a failure at second 2 leads to navigation at second 5 instead of second 15.
          cancelTimer();
          handler.postDelayed(() -> {
            cancelTimer();
            checkPermissionsAndProceed();
          }, 3000);
        }

        @Override
        public void onAdLoaded() {
          // A loaded ad ends the wait at once; the ad itself is shown in checkAdFreePurchase.
          cancelTimer();
          checkPermissionsAndProceed();
        }
      });
    }
  }

  private void checkAdFreePurchase() {

    if (!navigated) {
      navigated = true;
      // MainActivity is started first, and the interstitial is shown only if it has finished
      // loading; an ad that is still loading is never shown.
      launchActivity(new Intent(this, MainActivity.class));
      if (interstitialAd != null)
        if (interstitialAd.isLoaded())
          interstitialAd.show();
      finish();
    }

  }

  private void cancelTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      // Nulling the timer makes repeated calls from the ad callbacks and onDestroy harmless.
      countDownTimer = null;
    }
  }

  @Override
  protected void onDestroy() {
    // Leaving the splash ends the wait, so no timer, delay or ad opens MainActivity later.
    cancelTimer();
    // A null token removes every pending callback, including the 3-second step posted after a
    // failed ad load.
    handler.removeCallbacksAndMessages(null);
    if (interstitialAd != null)
      interstitialAd.setAdListener(null);
    super.onDestroy();
  }

  private void setVersionText() {
    // The displayed version is this fixed string, appended to the app_version text.
    String versionName = "1.0.0";
    tvAppVersion.setText(getString(R.string.app_version).concat(versionName));
  }

  @Override
  public void registerActiveActivity() {
    // Starts the same splash sequence that onCreate starts directly on its early paths.
    unregisterActiveActivity();
  }


  private void loadAdRequest() {
    if (interstitialAd != null) {
      AdRequest adRequest;
      // The "npa" = "1" network extra asks AdMob for non-personalized ads when that preference is
      // stored.
      if (AppPref.getInstance(currentContext).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build();
      } else {
        adRequest = new AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build();
      }
      interstitialAd.loadAd(adRequest);
    }
  }

  private void checkPermissionsAndProceed() {

    // An empty permissions array needs no check, so the app proceeds at once.
    if (permissions.length > 0) {
      if (PermissionUtils.hasPermissions(this, permissions)) {
        checkAdFreePurchase();
      } else {
        // Any open rationale dialog is closed before the system prompt so that two prompts do not
        // stack.
        PermissionUtils.dismissDialog();
        requestAppPermissions();
      }
    } else {
      checkAdFreePurchase();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
          @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == permissionRequestCode) {

      List<String> successPermissions = new ArrayList<>();

      // grantResults and permissions are parallel arrays, so index i pairs each result with the
      // permission it answers.
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          successPermissions.add(permissions[i]);
        }
      }

      // The app proceeds only if every result is a grant. For example, 1 granted out of 2 gives
      // sizes 1 and 2 and shows the rationale. An empty result, with both sizes 0, does nothing.
      if (successPermissions.size() == grantResults.length) {
        if (successPermissions.size() != 0) {
          proceedAfterPermissions();
        }
      } else {
        showPermissionRationale(requestCode, getString(R.string.contact_permission_msg),
                getString(R.string.allow_read_phone_state_permission_text_2));
      }

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Returns from the app settings screen, opened with this request code, come back with no grant
    // array, so the current grants are read again.
    if (requestCode == permissionRequestCode) {
      boolean allGranted = PermissionUtils.hasPermissions(this, permissions);
      if (allGranted)
        proceedAfterPermissions();
      else
        showPermissionRationale(requestCode, getString(R.string.contact_permission_msg),
                getString(R.string.allow_read_phone_state_permission_text_2));
    }
  }

  private void proceedAfterPermissions() {
    checkAdFreePurchase();
  }

  private void showPermissionRationale(int requestCode, String title, String message) {
    PermissionUtils.dismissDialog();
    // The first action asks again, or opens the settings once asking is no longer possible; the
    // second action proceeds without the permissions.
    PermissionUtils.showPermissionDialog(this, title, message, view -> {
      boolean canAskAgain = PermissionUtils.canRequestPermissions(SplashActivity.this, permissions);
      // When the permissions can no longer be requested, send the user to the app settings
      if (!canAskAgain) {
        AppListUtils.openAppSettings(this, requestCode);
      } else {
        PermissionUtils.requestPermissions(this, permissions, requestCode);
      }
    }, view -> proceedAfterPermissions());
  }


}
