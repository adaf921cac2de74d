/*
 * Turns the outcome of a VersionCheckTask into one call on the caller's UpdateListener. Each check
 * starts a new task that reports to callback. Since callback and resultHandler both point at this
 * object, an outcome passes from an on... method to the matching notify... or report... method and
 * then to listener.onResult. VersionUtils compares a fetched version with the installed one, while
 * error outcomes pass an empty version, a marker word in the date slot and false.
 */
package com.valnonix.appupdatelite.updatechecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

public class UpdateChecker implements UpdateCallback, ResultHandler {

    /**
     * Used only when VersionUtils judges a fetched version.
     */
    private Context context;
    private UpdateCallback callback;
    private ResultHandler resultHandler;

    public UpdateChecker(Context context) {
        this.context = context;
        callback = this;
        resultHandler = this;
    }

    /**
     * Checks for updates by comparing the installed version
     * with the version on Play Store.
     *
     * @param packageInfo PackageInfo of the installed app to check.
     */
    public void checkUpdate(PackageInfo packageInfo, UpdateListener listener) {
        VersionCheckTask versionCheckTask = new VersionCheckTask(callback, packageInfo, listener);
        // This form has no parent task, so no outside task can make it skip.
        versionCheckTask.execute();
    }

    public void checkUpdateWithTask(PackageInfo packageInfo, AsyncTask parentTask, UpdateListener listener) {
        // The parent task is checked when this check starts; if it has been cancelled by then,
        // nothing is reported.
        VersionCheckTask versionCheckTask = new VersionCheckTask(callback, packageInfo, parentTask, listener);
        versionCheckTask.execute();
    }

    @Override
    public void onVersionFetched(PackageInfo packageInfo, String storeVersion, String releaseDate, UpdateListener listener) {
        // A version of "0", which notifyResult passes for non-numeric store text, makes
        // VersionUtils compare dates instead of version segments.
        if (VersionUtils.isUpdateAvailable(context, packageInfo, storeVersion, releaseDate)) {
            resultHandler.notifyUpdateAvailable(packageInfo, storeVersion, releaseDate, listener);
        } else {
            resultHandler.notifyUpToDate(packageInfo, storeVersion, releaseDate, listener);
        }
    }

    @Override
    public void onUpToDate(PackageInfo packageInfo, UpdateListener listener) {
        // ignoreUpToDate does nothing here, so this outcome never reaches the listener.
        resultHandler.ignoreUpToDate(packageInfo, listener);
    }

    @Override
    public void onNetworkError(PackageInfo packageInfo, UpdateListener listener) {
        resultHandler.reportNetworkError(packageInfo, listener);
    }

    @Override
    public void onUnpublished(PackageInfo packageInfo, UpdateListener listener) {
        resultHandler.reportUnpublished(packageInfo, listener);
    }

    @Override
    public void onStoreError(PackageInfo packageInfo, UpdateListener listener) {
        resultHandler.reportStoreError(packageInfo, listener);
    }

    @Override
    public void notifyUpdateAvailable(PackageInfo packageInfo, String storeVersion, String releaseDate, UpdateListener listener) {
        listener.onResult(packageInfo, storeVersion, releaseDate, true);
    }

    @Override
    public void notifyUpToDate(PackageInfo packageInfo, String storeVersion, String releaseDate, UpdateListener listener) {
        listener.onResult(packageInfo, storeVersion, releaseDate, false);
    }

    @Override
    public void ignoreUpToDate(PackageInfo packageInfo, UpdateListener listener) {
    }

    @Override
    public void reportNetworkError(PackageInfo packageInfo, UpdateListener listener) {
        // Error outcomes put a marker word where the release date goes.
        listener.onResult(packageInfo, "", "NetworkError", false);
    }

    @Override
    public void reportUnpublished(PackageInfo packageInfo, UpdateListener listener) {
        listener.onResult(packageInfo, "", "Unpublished", false);
    }

    @Override
    public void reportStoreError(PackageInfo packageInfo, UpdateListener listener) {
        listener.onResult(packageInfo, "", "StoreError", false);
    }
}
