/*
 * Reads one package's Play Store page and turns it into one outcome for an UpdateCallback. The
 * background step fetches the page with Jsoup and finds the div labelled "updated" and the one
 * labelled "current version". It takes the first span text under each label's parent as the
 * release date and store version, and VersionFormatter reformats the date. onPostExecute then
 * calls the callback method that matches the result code, passing the stored packageInfo and
 * listener through.
 */
package com.valnonix.appupdatelite.updatechecker;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.valnonix.appupdatelite.utils.VersionFormatter;

import java.io.IOException;
import java.net.UnknownHostException;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * An asynchronous task that reads the Play Store page of the given package
 * for its current version and release date. Sends the packageInfo and results back via callback.
 */
class VersionCheckTask extends AsyncTask<String, String, Integer> {
    /**
     * Result codes shared by doInBackground and notifyResult; -1 marks a check skipped because its
     * parent task was cancelled.
     */
    private final int RESULT_UPDATE_AVAILABLE = 0;
    private final int RESULT_UP_TO_DATE = 1;
    private final int RESULT_NETWORK_ERROR = 2;
    private final int RESULT_UNPUBLISHED = 3;
    private final int RESULT_STORE_ERROR = 4;
    /**
     * Null when the task is built without a parent task, in which case the check always runs.
     */
    AsyncTask parentTask;
    private UpdateCallback callback;
    private PackageInfo packageInfo;
    private UpdateListener listener;
    private String storeVersion;
    /**
     * Stays null unless a date text was found and formatted.
     */
    private String releaseDate;

    public VersionCheckTask(UpdateCallback callback, PackageInfo packageInfo, AsyncTask parentTask, UpdateListener listener) {
        this.callback = callback;
        this.packageInfo = packageInfo;
        this.listener = listener;
        this.parentTask = parentTask;
    }

    public VersionCheckTask(UpdateCallback callback, PackageInfo packageInfo, UpdateListener listener) {
        this.callback = callback;
        this.packageInfo = packageInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Checked once, before any network access; a check that is already running is not
            // stopped.
            if (parentTask != null && parentTask.isCancelled()) {
                return -1;
            }
            // A package removed before its info could be read has none, and counts as not found.
            if (packageInfo == null) {
                return RESULT_UNPUBLISHED;
            }
            String pkgName = packageInfo.packageName;
            // The base URL can be replaced through the appupdatelite.store.url system property,
            // and the package name is appended to it.
            Document doc = Jsoup.connect(System.getProperty("appupdatelite.store.url",
                    "https://play.google.com/store/apps/details?id=") + pkgName).get();
            // One-element arrays let the lambda below assign results, because captured locals must
            // be effectively final.
            Element[] releaseDateElement = new Element[1];
            Element[] newVersionElement = new Element[1];
            int[] labelsFound = {0};
            Elements allElements = doc.getElementsByTag("div");

            // Streams need API 24, so older devices use a plain loop that stops once both labels
            // are found; the stream branch scans every div.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (Element childElement : allElements) {
                    if ("updated".equalsIgnoreCase(childElement.text())) {
                        releaseDateElement[0] = childElement.parent();
                        labelsFound[0] = labelsFound[0] + 1;
                    }
                    if ("current version".equalsIgnoreCase(childElement.text())) {
                        newVersionElement[0] = childElement.parent();
                        labelsFound[0] = labelsFound[0] + 1;
                    }
                    if (labelsFound[0] == 2) {
                        break;
                    }
                }
            } else {
                allElements.parallelStream().forEach(childElement -> {
                    if ("updated".equalsIgnoreCase(childElement.text())) {
                        releaseDateElement[0] = childElement.parent();
                        labelsFound[0] = labelsFound[0] + 1;
                    }
                    if ("current version".equalsIgnoreCase(childElement.text())) {
                        newVersionElement[0] = childElement.parent();
                        labelsFound[0] = labelsFound[0] + 1;
                    }
                });
            }

            // A label or value missing from the page leaves its value null.
            Elements releaseSpans = releaseDateElement[0] == null ? new Elements() : releaseDateElement[0].getElementsByTag("span");
            Elements versionSpans = newVersionElement[0] == null ? new Elements() : newVersionElement[0].getElementsByTag("span");
            String releaseDt = releaseSpans.isEmpty() ? null : releaseSpans.get(0).text();
            storeVersion = versionSpans.isEmpty() ? null : versionSpans.get(0).text();

            if (releaseDt != null) {
                releaseDate = VersionFormatter.formatStoreDate(releaseDt);
            }

            // No version means unpublished, a version without a usable date means store error, and
            // otherwise the version goes on to be compared.
            if (storeVersion == null) {
                return RESULT_UNPUBLISHED;
            } else if (releaseDate == null) {
                return RESULT_STORE_ERROR;
            } else if (releaseDate != null) {
                return RESULT_UPDATE_AVAILABLE;
            } else if (storeVersion != null) {
                if (isValidVersion(storeVersion)) {
                    return RESULT_UPDATE_AVAILABLE;
                } else {
                    return RESULT_STORE_ERROR;
                }
            }
            return RESULT_UPDATE_AVAILABLE;
        } catch (UnknownHostException exception) {
            return RESULT_NETWORK_ERROR;
        } catch (HttpStatusException exception) {
            return RESULT_UNPUBLISHED;
        } catch (IOException e) {
            return RESULT_NETWORK_ERROR;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    /**
     * Validate the version string in case we get something
     * grossly incorrect.
     *
     * @param versionString the released version from store.
     * @return true if looks valid, otherwise false.
     */
    private boolean isValidVersion(String versionString) {
        // Matches exactly five characters with a digit in the middle, e.g. "1.2.3" but not
        // "1.2.10".
        return versionString.matches("..[0-9]..");
    }

    /**
     * Notify the callback of the result of version check.
     *
     * @param result the result
     */
    protected void notifyResult(Integer result) {
        // A skipped check calls nothing, so its listener never hears about that package.
        if (result == -1) {
            return;
        }
        if (result == RESULT_UPDATE_AVAILABLE) {
            // The version is kept only when it parses as an int once its dots are removed. For
            // example, "1.2.3" becomes 123 and is passed on as "1.2.3", while a word, or a number
            // too large for an int, is replaced by "0".
            if (!TextUtils.isEmpty(storeVersion)) {
                try {
                    Integer.parseInt(storeVersion.replace(".", ""));
                    callback.onVersionFetched(packageInfo, storeVersion, releaseDate, listener);
                } catch (NumberFormatException e) {
                    callback.onVersionFetched(packageInfo, "0", releaseDate, listener);
                }
            } else {
                callback.onVersionFetched(packageInfo, "0", releaseDate, listener);
            }
        } else if (result == RESULT_NETWORK_ERROR) {
            callback.onNetworkError(packageInfo, listener);
        } else if (result == RESULT_UP_TO_DATE) {
            callback.onUpToDate(packageInfo, listener);
        } else if (result == RESULT_UNPUBLISHED) {
            callback.onUnpublished(packageInfo, listener);
        } else if (result == RESULT_STORE_ERROR) {
            callback.onStoreError(packageInfo, listener);
        }
    }
}
