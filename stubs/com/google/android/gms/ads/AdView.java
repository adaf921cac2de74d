/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls. A
 * load answers on the main thread with a plain test ad; nothing is fetched and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded it holds one line of text. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(() -> {
            TextView text = new TextView(getContext());
            text.setText("Test banner ad");
            removeAllViews();
            addView(text);
        });
    }
}
