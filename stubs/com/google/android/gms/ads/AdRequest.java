/*
 * Stand-in for the AdMob SDK, which no registry here serves: only the members the app calls. A
 * load answers on the main thread with a plain test ad; nothing is fetched and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The extras the request carries, e.g. "npa" = "1" for non-personalised ads. */
    public final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** Runs a load's answer on the main thread, after the caller has returned, as the SDK does. */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.putAll(bundle);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
