/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls. A
 * load answers on the main thread with a plain test ad; nothing is fetched and show() shows nothing.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        setAssetView("Headline", view);
    }

    public View getHeadlineView() {
        return getAssetView("Headline");
    }

    public void setBodyView(View view) {
        setAssetView("Body", view);
    }

    public View getBodyView() {
        return getAssetView("Body");
    }

    public void setCallToActionView(View view) {
        setAssetView("CallToAction", view);
    }

    public View getCallToActionView() {
        return getAssetView("CallToAction");
    }

    public void setIconView(View view) {
        setAssetView("Icon", view);
    }

    public View getIconView() {
        return getAssetView("Icon");
    }

    public void setStarRatingView(View view) {
        setAssetView("StarRating", view);
    }

    public View getStarRatingView() {
        return getAssetView("StarRating");
    }

    public void setPriceView(View view) {
        setAssetView("Price", view);
    }

    public View getPriceView() {
        return getAssetView("Price");
    }

    public void setStoreView(View view) {
        setAssetView("Store", view);
    }

    public View getStoreView() {
        return getAssetView("Store");
    }
}
