/*
 * Feeds an ExpandableListView with permission groups as headers and, under each, the apps returned
 * by that group's getLstApp. Group and child views are inflated fresh on every call, ignoring
 * convertView, and filled from the PermissionGroupDetails and AppModel at the requested positions.
 * Header icons come from a fixed mapping of platform permission-group names, and child icons are
 * looked up by package name through AppListUtils rather than taken from the model.
 */
package com.valnonix.appupdatelite.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.datalayers.model.AppModel;
import com.valnonix.appupdatelite.datalayers.permission.PermissionGroupDetails;
import com.valnonix.appupdatelite.utils.AppListUtils;

import java.util.List;

/**
 * Helper class for handling and displaying the Permission and App list information to the user
 */
public class PermissionAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference as passed to the constructor; the adapter itself never modifies it.
     */
    private List<PermissionGroupDetails> groups;

    public PermissionAdapter(Context context, List<PermissionGroupDetails> lstGroup) {
        this.context = context;
        this.groups = lstGroup;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildModel(groupPosition, childPosition);
    }

    /**
     * Typed form of getChild; throws if either position is outside the group list or that group's
     * app list.
     */
    public AppModel getChildModel(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getLstApp().get(childPosition);

    }

    /**
     * IDs are plain positions and change whenever entries move; hasStableIds returns false,
     * consistent with that.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final AppModel child = getChildModel(groupPosition, childPosition);

        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated with no parent on every call, so convertView is never reused.
        View view = layoutInflater.inflate(R.layout.item_expandable_child, null);

        AppCompatTextView appName = view.findViewById(R.id.tvAppName);
        AppCompatTextView packageName = view.findViewById(R.id.tvPackageName);
        AppCompatImageView appIcon = view.findViewById(R.id.ivAppIcon);


        appName.setText(child.getAppName());
        packageName.setText(child.getPackageName());
        // The icon is resolved from the package name each time the row is drawn, not taken from
        // the AppModel's stored icon.
        appIcon.setImageDrawable(AppListUtils.getAppIcon(context, child.getPackageName()));

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getLstApp().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupDetails(groupPosition);
    }

    public PermissionGroupDetails getGroupDetails(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PermissionGroupDetails group = getGroupDetails(groupPosition);

        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_expandable_header, null);

        AppCompatTextView head = view.findViewById(R.id.tvListHeader);
        AppCompatImageView permIcon = view.findViewById(R.id.ivPermissionIcon);
        AppCompatImageView ivArrow = view.findViewById(R.id.ivArrow);
        head.setText(group.getGroupLabel());
        // getGroup supplies the permission-group name that picks the icon, while getGroupLabel
        // supplies the shown text.
        permIcon.setImageDrawable(getGroupIcon(group.getGroup()));

        // The arrow points up for an expanded group and down for a collapsed one.
        if (isExpanded)
            ivArrow.setImageResource(R.drawable.ic_arrow_up);
        else
            ivArrow.setImageResource(R.drawable.ic_arrow_down);


        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every app row can be selected, so child click listeners receive taps.
        return true;
    }

    /**
     * Method to get the Icon for a Permission group
     */
    private Drawable getGroupIcon(String permissionGroup) {
        // Unmatched group names fall back to the launcher icon; permissionGroup must be non-null
        // since equals is called on it. Example: "android.permission-group.CAMERA" maps to
        // ic_camera, while any other string keeps the launcher icon.
        int icon = R.mipmap.ic_launcher;

        if (permissionGroup.equals("android.permission-group.SENSORS"))
            icon = R.drawable.ic_sensor;
        else if (permissionGroup.equals("android.permission-group.CALENDAR"))
            icon = R.drawable.ic_calendar;
        else if (permissionGroup.equals("android.permission-group.CAMERA"))
            icon = R.drawable.ic_camera;
        else if (permissionGroup.equals("android.permission-group.CONTACTS"))
            icon = R.drawable.ic_contact;
        else if (permissionGroup.equals("android.permission-group.LOCATION"))
            icon = R.drawable.ic_location;
        else if (permissionGroup.equals("android.permission-group.MICROPHONE"))
            icon = R.drawable.ic_microphone;
        else if (permissionGroup.equals("android.permission-group.SMS"))
            icon = R.drawable.ic_sms;
        else if (permissionGroup.equals("android.permission-group.STORAGE"))
            icon = R.drawable.ic_storage;
        else if (permissionGroup.equals("android.permission-group.PHONE"))
            icon = R.drawable.ic_phone;

        return context.getResources().getDrawable(icon);
    }
}
