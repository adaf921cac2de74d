/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls. A
 * load answers on the main thread with a plain test ad; nothing is fetched and show() shows nothing.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context, AttributeSet attrs) {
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

    public void setImageView(View view) {
        setAssetView("Image", view);
    }

    public View getImageView() {
        return getAssetView("Image");
    }

    public void setLogoView(View view) {
        setAssetView("Logo", view);
    }

    public View getLogoView() {
        return getAssetView("Logo");
    }

    public void setAdvertiserView(View view) {
        setAssetView("Advertiser", view);
    }

    public View getAdvertiserView() {
        return getAssetView("Advertiser");
    }
}
