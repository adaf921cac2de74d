/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls. A
 * load answers on the main thread with a plain test ad; nothing is fetched and show() shows nothing.
 */
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

/** The test content ad. */
public class NativeContentAd extends NativeAd {

    public CharSequence getHeadline() {
        return "Test content ad";
    }

    public CharSequence getBody() {
        return "Something to read";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public CharSequence getAdvertiser() {
        return "Test advertiser";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(0xFFFF9800));
    }

    public Image getLogo() {
        return new Image(0xFF009688);
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
