package com.valnonix.appupdatelite.updatechecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.valnonix.appupdatelite.utils.VersionFormatter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class VersionUtils {

    /**
     * Check if there is an update available.
     *
     * @param packageInfo  packageInfo of the app
     * @param storeVersion the latest version of this app in the Play Store (fetched by the lib)
     * @param releaseDate  the release date of the latest app fetched
     * @return true if there is an update, otherwise false.
     */
    static boolean isUpdateAvailable(
            Context context,
            PackageInfo packageInfo,
            String storeVersion,
            String releaseDate) {

        // This is the installed versionName string. lastUpdateTime is epoch milliseconds as text.
        String installedVersion = packageInfo.versionName;
        String lastUpdateTime = String.valueOf(packageInfo.lastUpdateTime);

        boolean updateAvailable = false;

        // Versions that are equal ignoring case never count as an update.
        if (!installedVersion.equalsIgnoreCase(storeVersion)) {
            updateAvailable = compareVersions(installedVersion, storeVersion, lastUpdateTime, releaseDate);
        }

        return updateAvailable;
    }

    /**
     * Compare the versions fetched from store and installed
     *
     * @param installedVersion the version name of the app installed in the phone
     * @param storeVersion   the latest version of this app in the Play Store (fetched by the lib)
     * @param lastUpdateTime the last updated time of app installed on phone
     * @param releaseDate    the release date of the latest app fetched by lib
     * @return true if the installedVersion is < storeVersion
     */
    private static boolean compareVersions(String installedVersion, String storeVersion, String lastUpdateTime, String releaseDate) {
        boolean result = false;
        long storeVersionNumber;
        try {
            // The store version with dots removed must parse as a positive int, e.g. "3.1.4" gives
            // 314. "0", empty or non-numeric input falls back to comparing dates.
            storeVersionNumber = Integer.parseInt(storeVersion.replace(".", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            storeVersionNumber = 0;
        }
        if (storeVersionNumber > 0) {
            // Split on literal dots. The lists are copied into LinkedLists because isNewerSegments
            // may add segments, and Arrays.asList lists are fixed-size.
            List<String> installedSegments = new LinkedList<>(Arrays.asList(installedVersion.split("\\.")));
            List<String> storeSegments = new LinkedList<>(Arrays.asList(storeVersion.split("\\.")));
            result = isNewerSegments(installedSegments, storeSegments);
        } else {
            result = isNewerByDate(lastUpdateTime, releaseDate);
        }

        return result;
    }

    /**
     * Compare last app installed on phone and releaseDate of latest app fetched by lib
     *
     * @param lastUpdateTime last updated time of app installed on phone
     * @param releaseDate    the release date of latest app fetched by lib
     * @return true if the lastUpdateTime is < releaseDate
     */
    private static boolean isNewerByDate(String lastUpdateTime, String releaseDate) {
        boolean result = false;
        long installTime = 0, storeTime = 0;
        String installDate = "";
        try {
            // Install time is formatted and then reparsed so both dates go through parseDate in
            // the same format. A non-numeric value leaves it empty, and the result is false.
            installDate = VersionFormatter.formatDate(Long.valueOf(lastUpdateTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(installDate)) {
            try {
                // The result is true when the store date is later. A parse failure leaves a value
                // at 0.
                installTime = VersionFormatter.parseDate(installDate);
                storeTime = VersionFormatter.parseDate(releaseDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = storeTime > installTime;
        }
        return result;
    }

    /**
     * Compare the versions fetched from store and installed
     *
     * @param installedVersion version of the app installed in the phone
     * @param latestVersion    the latest version of this app in the Play Store (fetched by the lib)
     * @return true if the installedVersion is < latestVersion
     */
    private static boolean isNewerSegments(List<String> installedVersion, List<String> latestVersion) {
        try {
            // A larger first segment decides at once, e.g. 2.0 against 1.9.9. A non-numeric first
            // segment falls through to the steps below.
            if (Integer.parseInt(latestVersion.get(0)) > Integer.parseInt(installedVersion.get(0))) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // When segment counts differ, the shorter list is padded: a missing segment is added as
        // "0", and segments that are there stay as they are. For example, installed 1.2 against
        // store 1.2.1 makes installed [1, 2, 0].
        if (installedVersion.size() > latestVersion.size()) {

            try {
                for (int i = 0; i < installedVersion.size() - 1; i++) {
                    int extraZeros = 0, installedSegmentLength = 0, latestSegmentLength = 0;
                    if (i <= latestVersion.size() - 1) {
                        latestSegmentLength = latestVersion.get(i).length();
                    }
                    installedSegmentLength = installedVersion.get(i).length();
                    StringBuilder paddedSegment = null;

                    if (installedSegmentLength > latestSegmentLength && i > latestVersion.size() - 1) {
                        for (int ii = 0; ii < installedSegmentLength; ii++) {

                            if (ii == latestSegmentLength) {
                                latestSegmentLength = ii;
                                extraZeros = latestSegmentLength - ii;
                                extraZeros = extraZeros < 0 ? 0 : extraZeros;

                                if (i <= latestVersion.size() - 1) {
                                    paddedSegment = new StringBuilder(latestVersion.get(i));
                                } else {
                                    paddedSegment = new StringBuilder();
                                }
                                for (int iii = 0; iii <= extraZeros; iii++) {
                                    paddedSegment.append("0");
                                }

                                if (latestSegmentLength == 0) {
                                    latestVersion.add(paddedSegment.toString());
                                } else {
                                    latestVersion.set(i, paddedSegment.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (installedVersion.size() < latestVersion.size()) {
            try {
                for (int i = 0; i < latestVersion.size(); i++) {
                    int extraZeros = 0, latestSegmentLength = 0, installedSegmentLength = 0;
                    StringBuilder paddedSegment;
                    if (i <= installedVersion.size() - 1) {
                        installedSegmentLength = installedVersion.get(i).length();
                    }

                    latestSegmentLength = latestVersion.get(i).length();

                    if (installedSegmentLength < latestSegmentLength && i > installedVersion.size() - 1) {
                        for (int ii = 0; ii < latestSegmentLength; ii++) {
                            if (ii == installedSegmentLength) {
                                installedSegmentLength = ii;
                                extraZeros = installedSegmentLength - ii;
                                extraZeros = extraZeros < 0 ? 0 : extraZeros;

                                if (i <= installedVersion.size() - 1) {
                                    paddedSegment = new StringBuilder(installedVersion.get(i));
                                } else {
                                    paddedSegment = new StringBuilder();
                                }
                                for (int iii = 0; iii <= extraZeros; iii++) {
                                    paddedSegment.append("0");
                                }
                                if (installedSegmentLength == 0) {
                                    installedVersion.add(paddedSegment.toString());

                                } else {
                                    installedVersion.set(i, paddedSegment.toString());
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            int installedPrefix = 0, latestPrefix = 0;
            // Segments are concatenated into growing prefixes and compared step by step, e.g. 1/1,
            // 12/12, 120/121 for 1.2.0 against 1.2.1. The first smaller installed prefix reports
            // an update, and the first larger one reports none. A value that fails to parse or
            // overflow an int keeps the previous prefix.
            for (int i = 0; i < installedVersion.size(); i++) {
                if (i == 0) {
                    try {
                        installedPrefix = Integer.parseInt(installedVersion.get(i));
                    } catch (Exception ignored) {
                    }

                    try {
                        latestPrefix = Integer.parseInt(latestVersion.get(i));
                    } catch (Exception ignored) {
                    }

                } else {
                    try {
                        installedPrefix = Integer.valueOf(String.valueOf(installedPrefix)
                                .concat(String.valueOf(installedVersion.get(i))));
                    } catch (Exception ignored) {
                    }

                    try {
                        latestPrefix = Integer.valueOf(String.valueOf(latestPrefix)
                                .concat(String.valueOf(latestVersion.get(i))));
                    } catch (Exception ignored) {
                    }
                }

                if (installedPrefix < latestPrefix) {
                    return true;
                }
                if (installedPrefix > latestPrefix) {
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
