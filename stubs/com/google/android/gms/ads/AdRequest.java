/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls. A
 * load answers on the main thread with a plain test ad; nothing is fetched and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    private AdRequest() {
    }

    /** Runs a load's answer on the main thread, after the caller has returned, as the SDK does. */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
