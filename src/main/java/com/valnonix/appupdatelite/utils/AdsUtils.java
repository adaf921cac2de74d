/*
 * Shows banner ads and a single interstitial through the Mobile Ads SDK. Every request asks for
 * non-personalised ads when the stored consent choice says so. loadInterstitialAd must come before
 * onActivityExit, which shows that ad once and then drops it.
 */
package com.valnonix.appupdatelite.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valnonix.appupdatelite.datalayers.storage.AppPref;

/**
 * Banner and interstitial ads of the screens.
 */
public class AdsUtils {
    /**
     * Only one interstitial is held, shared by all screens; loading a new one replaces it.
     */
    private static InterstitialAd interstitialAd;

    public static void initAds(Context context) {
        MobileAds.initialize(context);
    }

    /** Non-personalised ("npa" = "1") when the user chose so, as the splash asks. */
    private static AdRequest buildRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The flag is set by the consent dialog's non-personalised button; it defaults to false.
        if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /** Puts a banner into the container and loads it. */
    public static void showBannerAd(RelativeLayout container, Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The container is emptied first, so repeated calls leave only one banner in it.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(buildRequest(activity));
    }

    /** Loads an interstitial for onActivityExit to show. */
    public static void loadInterstitialAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(buildRequest(activity));
    }

    /** Shows the loaded interstitial, once. */
    public static void onActivityExit() {
        // While the ad is still loading, isLoaded() is false and nothing is shown.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Dropped after showing, so a later call shows nothing until another ad is loaded.
            interstitialAd = null;
        }
    }
}
