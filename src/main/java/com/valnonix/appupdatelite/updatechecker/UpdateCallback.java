/*
 * Steps through which a version check reports its outcome, one per kind of outcome; each passes
 * along the checked package's info and the listener that finally gets the result.
 */
package com.valnonix.appupdatelite.updatechecker;

import android.content.pm.PackageInfo;

public interface UpdateCallback {
    void onUpToDate(PackageInfo packageInfo, UpdateListener listenerInstance);

    void onVersionFetched(PackageInfo packageInfo, String storeVersion, String releaseDate, UpdateListener listener);

    void onNetworkError(PackageInfo packageInfo, UpdateListener listener);

    void onUnpublished(PackageInfo packageInfo, UpdateListener listener);

    void onStoreError(PackageInfo packageInfo, UpdateListener listener);
}
