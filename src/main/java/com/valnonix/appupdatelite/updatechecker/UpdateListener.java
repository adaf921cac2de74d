/*
 * Gets one call per reported check; error outcomes carry an empty version and false.
 */
package com.valnonix.appupdatelite.updatechecker;

import android.content.pm.PackageInfo;

public interface UpdateListener {
    void onResult(PackageInfo packageInfo, String version, String date, boolean updateAvailable);
}
