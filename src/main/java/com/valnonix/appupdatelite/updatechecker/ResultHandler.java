package com.valnonix.appupdatelite.updatechecker;

import android.content.pm.PackageInfo;

/**
 * Implement this to be notified of the results of version checks.
 */
interface ResultHandler {
    /**
     * Override this method to be notified when a version update is available.
     *
     * @param packageInfo  the currently installed app's packageInfo
     * @param storeVersion the currently released version of this app.
     */
    void notifyUpdateAvailable(PackageInfo packageInfo, String storeVersion, String releaseDate, UpdateListener listener);

    /**
     * Override this method to be notified when the app is up to date.
     *
     * @param packageInfo  the currently installed app's packageInfo
     * @param storeVersion the currently released version of this app.
     */
    void notifyUpToDate(PackageInfo packageInfo, String storeVersion, String releaseDate, UpdateListener listener);

    /**
     * You'll be called here if the app is already up-to-date. Override this if
     * you want to do something in that case.
     *
     * @param packageInfo PackageInfo for the installed app.
     */
    void ignoreUpToDate(PackageInfo packageInfo, UpdateListener listener);

    /**
     * Override this method to be notified when a network error occurs
     * during an attempt to get the store version.
     *
     * @param packageInfo PackageInfo for the installed app
     */
    void reportNetworkError(PackageInfo packageInfo, UpdateListener listener);

    /**
     * Called when the app is not found on Play store.
     *
     * @param packageInfo PackageInfo for the installed app.
     */
    void reportUnpublished(PackageInfo packageInfo, UpdateListener listener);

    /**
     * Called when the release date read from the store page
     * cannot be used.
     *
     * @param packageInfo PackageInfo for the installed app.
     */
    void reportStoreError(PackageInfo packageInfo, UpdateListener listener);
}
