/*
 * Checks the permission-info screen and the AppListUtils helpers behind it on a phone whose
 * permission groups, permissions and requesting apps are planted by phone(). A group lists the
 * apps requesting any permission in it, so an app asking for permissions in two groups appears
 * under both, while an app whose permission is in no planted group appears under none.
 */
package com.valnonix.appupdatelite;

import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.ExpandableListView;

import com.valnonix.appupdatelite.activities.PermissionInfoActivity;
import com.valnonix.appupdatelite.adapter.PermissionAdapter;
import com.valnonix.appupdatelite.utils.AppListUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionInfoTest extends AppTestBase {
    private static final String CAMERA = "android.permission-group.CAMERA";
    private static final String LOCATION = "android.permission-group.LOCATION";

    /** The phone's permission groups and permissions, and apps asking for them. */
    private void phone() {
        // Camera and Location each hold one permission; Net's INTERNET permission is not
        // registered, so it belongs to no group.
        group(CAMERA, "Camera");
        group(LOCATION, "Location");
        permission("android.permission.CAMERA", CAMERA);
        permission("android.permission.ACCESS_FINE_LOCATION", LOCATION);
        install("com.example.cam", "Cam", "1.0", 0, false, "android.permission.CAMERA");
        install("com.example.both", "Both", "1.0", 0, false, "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION");
        install("com.example.net", "Net", "1.0", 0, false, "android.permission.INTERNET");
    }

    private void group(String name, String label) {
        PermissionGroupInfo info = new PermissionGroupInfo();
        info.name = name;
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(info);
    }

    private void permission(String name, String group) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.group = group;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
    }

    @Test
    public void groupsExpandToTheAppsThatAskForThem() {
        consentSet();
        phone();
        PermissionInfoActivity activity = Robolectric.buildActivity(PermissionInfoActivity.class).setup().get();
        // rlWait is hidden once the background load of groups and apps has finished.
        waitFor(() -> activity.findViewById(R.id.rlWait).getVisibility() == View.GONE);
        ExpandableListView list = activity.findViewById(R.id.elvPermissions);
        PermissionAdapter adapter = (PermissionAdapter) list.getExpandableListAdapter();
        // Group order is not assumed; each position is found by its group name.
        int camera = -1, location = -1;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getGroupDetails(i).getGroup().equals(CAMERA)) camera = i;
            if (adapter.getGroupDetails(i).getGroup().equals(LOCATION)) location = i;
        }
        // Camera has Cam and Both; Location has only Both.
        assertEquals(2, adapter.getChildrenCount(camera));
        assertEquals(1, adapter.getChildrenCount(location));
        assertEquals("Camera", text(adapter.getGroupView(camera, false, null, list).findViewById(R.id.tvListHeader)));

        list.expandGroup(camera);
        View child = adapter.getChildView(camera, 0, false, null, list);
        assertEquals(Arrays.asList("Cam", "com.example.cam"), Arrays.asList(text(child.findViewById(R.id.tvAppName)),
                text(child.findViewById(R.id.tvPackageName))));
        assertNotNull(((android.widget.ImageView) child.findViewById(R.id.ivAppIcon)).getDrawable());
        list.expandGroup(location);
        // Expanding one group collapses the group that was open.
        assertFalse(list.isGroupExpanded(camera));
        assertTrue(list.isGroupExpanded(location));

        // Back finishes this screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppBelongsToEachGroupItAsksFor() {
        phone();
        PackageManager pm = app.getPackageManager();
        // The app's own package is passed in and left out of the result.
        List<String> asking = AppListUtils.getAppsRequestingPermissions(pm, app.getPackageName());
        assertFalse(asking.contains(app.getPackageName()));
        // Net is included although its permission has no group here, so requesting any permission
        // is enough.
        assertTrue(asking.containsAll(Arrays.asList("com.example.cam", "com.example.both", "com.example.net")));
        assertTrue(AppListUtils.hasPermissionInGroup(pm, "com.example.both", CAMERA));
        assertTrue(AppListUtils.hasPermissionInGroup(pm, "com.example.both", LOCATION));
        assertFalse(AppListUtils.hasPermissionInGroup(pm, "com.example.cam", LOCATION));
        assertFalse(AppListUtils.hasPermissionInGroup(pm, "com.example.net", CAMERA));
        // A one-name list yields the matching group at index 0.
        assertEquals(Collections.singletonList(LOCATION),
                Arrays.asList(AppListUtils.getPermissionGroups(pm, Collections.singletonList(LOCATION)).get(0).getGroup()));
        // The label is read from the planted nonLocalizedLabel.
        assertEquals("Both", AppListUtils.getAppLabel(pm, "com.example.both"));
    }
}
