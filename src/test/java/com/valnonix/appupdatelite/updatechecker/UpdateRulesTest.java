/*
 * Checks the update rules on their own. VersionUtils.isUpdateAvailable compares an installed
 * version and install time with a store version and date, UpdateChecker turns store pages into
 * listener calls, and VersionFormatter converts store dates to dd.MM.yyyy text and milliseconds.
 * checkUpdate answers later, so that test waits for the count of collected results.
 */
package com.valnonix.appupdatelite.updatechecker;

import android.content.pm.PackageInfo;

import com.valnonix.appupdatelite.AppTestBase;
import com.valnonix.appupdatelite.utils.VersionFormatter;

import org.junit.Test;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UpdateRulesTest extends AppTestBase {

    /**
     * Sets only versionName and lastUpdateTime on the PackageInfo, the two inputs the rule is
     * checked against here.
     */
    private boolean newer(String installed, long lastUpdate, String store, String storeDate) {
        PackageInfo info = new PackageInfo();
        info.versionName = installed;
        info.lastUpdateTime = lastUpdate;
        return VersionUtils.isUpdateAvailable(app, info, store, storeDate);
    }

    @Test
    public void versionsAreComparedBySegments() {
        // Segments are compared as numbers from the left, and a missing segment ranks lower. 1.9
        // against 1.10 compares 9 with 10, an update, although "1.9" sorts after "1.10" as text.
        // 1.2 against 1.2.1 ties on 1 and 2, so the longer store version wins.
        assertTrue(newer("1.2", 0, "1.2.1", "05.03.2019"));
        assertFalse(newer("1.2.1", 0, "1.2", "05.03.2019"));
        assertTrue(newer("1.9.9", 0, "2.0", "05.03.2019"));
        assertTrue(newer("1.9", 0, "1.10", "05.03.2019"));
        assertFalse(newer("1.10", 0, "1.9", "05.03.2019"));
        assertFalse(newer("3.1.4", 0, "3.1.4", "05.03.2019"));
        assertFalse(newer("1.3.1", 0, "1.2.10", "05.03.2019"));
        assertFalse(newer("2.0.0", 0, "1.9.10", "05.03.2019"));
        assertTrue(newer("1.9", 0, "1.10.1", "05.03.2019"));
        assertFalse(newer("1.10.1", 0, "1.9", "05.03.2019"));
    }

    @Test
    public void aStoreVersionThatIsNoNumberFallsBackToTheDates() throws ParseException {
        // A store version of "0" leaves only the dates. Installed on 4 March, before the store
        // date 05.03.2019, is an update; installed on 6 March is not; with no store date there is
        // none.
        long march4 = VersionFormatter.parseDate("04.03.2019");
        long march6 = VersionFormatter.parseDate("06.03.2019");
        assertTrue(newer("1.0", march4, "0", "05.03.2019"));
        assertFalse(newer("1.0", march6, "0", "05.03.2019"));
        assertFalse(newer("1.0", march4, "0", null));
    }

    @Test
    public void storePageAnswersReachTheListener() throws Exception {
        List<String> results = new ArrayList<>();
        UpdateListener listener = (info, version, date, update) -> results.add(info.packageName + " " + version + " " + date + " " + update);
        host.catalog.put("com.example.old", new String[]{"1.2", "March 5, 2019"});
        host.catalog.put("com.example.varies", new String[]{"Varies with device", "March 5, 2019"});
        UpdateChecker checker = new UpdateChecker(app);
        for (String pkg : new String[]{"com.example.old", "com.example.varies", "com.example.gone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            checker.checkUpdate(info, listener);
        }
        waitFor(() -> results.size() == 3);
        // "March 5, 2019" comes back as 05.03.2019. "Varies with device" becomes version 0 and
        // counts as an update by date. A package with no page gives an empty version, hence two
        // spaces, then "Unpublished" and false.
        assertEquals(Arrays.asList("com.example.old 1.2 05.03.2019 true", "com.example.varies 0 05.03.2019 true",
                "com.example.gone  Unpublished false"), results);

        // A page without the labels: the policy page of the same host.
        String storeUrl = System.getProperty("appupdatelite.store.url");
        // The address still ends in "?id=", so the request reaches /consent/policy and gets an
        // HTML page lacking the version labels. It is reported the same as an unknown package.
        System.setProperty("appupdatelite.store.url", storeUrl.replace("store/apps/details", "consent/policy"));
        try {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.moved";
            checker.checkUpdate(info, listener);
            waitFor(() -> results.size() == 4);
        } finally {
            System.setProperty("appupdatelite.store.url", storeUrl);
        }
        assertEquals("com.example.moved  Unpublished false", results.get(3));
    }

    @Test
    public void storeDatesRoundTrip() throws ParseException {
        assertEquals("05.03.2019", VersionFormatter.formatStoreDate("March 5, 2019"));
        // Only the store's "Month d, yyyy" form is read. Another form gives null rather than an
        // exception.
        assertNull(VersionFormatter.formatStoreDate("5 March 2019"));
        long march5 = VersionFormatter.parseDate("05.03.2019");
        assertEquals("05.03.2019", VersionFormatter.formatDate(march5));
        // march5 plus one hour still formats as 05.03.2019, and parsing that text gives march5
        // again, so the round trip drops the time of day.
        assertEquals(march5, VersionFormatter.parseDate(VersionFormatter.formatDate(march5 + 3600_000)));
        try {
            // parseDate accepts only the dd.MM.yyyy form and throws ParseException on the store's
            // form.
            VersionFormatter.parseDate("March 5, 2019");
            fail();
        } catch (ParseException expected) {
        }
    }
}
