/*
 * Holds one permission group's identifier, display label, two app counts and a list of AppModel
 * entries, and lets an instance travel inside an Android Parcel. Parcel support covers only the
 * four scalar fields. writeToParcel writes them and the protected Parcel constructor reads them
 * back in the same order. CREATOR is the entry point Android uses to rebuild single instances and
 * arrays.
 */
package com.valnonix.appupdatelite.datalayers.permission;

import android.os.Parcel;
import android.os.Parcelable;

import com.valnonix.appupdatelite.datalayers.model.AppModel;

import java.util.ArrayList;

public class PermissionGroupDetails implements Parcelable {
    private String group;
    private String groupLabel;
    private int noOfAppsAllowed;
    private int noOfApps;
    public static final Creator<PermissionGroupDetails> CREATOR = new Creator<PermissionGroupDetails>() {
        @Override
        public PermissionGroupDetails createFromParcel(Parcel in) {
            return new PermissionGroupDetails(in);
        }

        @Override
        public PermissionGroupDetails[] newArray(int size) {
            return new PermissionGroupDetails[size];
        }
    };
    public ArrayList<AppModel> lstApp;

    public ArrayList<AppModel> getLstApp() {
        return lstApp;
    }

    public void setLstApp(ArrayList<AppModel> lstApp) {
        this.lstApp = lstApp;
    }

    /**
     * The list reference itself is stored, so later changes the caller makes to that list show up
     * through getLstApp.
     */
    public PermissionGroupDetails(String group, String groupLabel, int noOfAppsAllowed,int noOfApps,ArrayList<AppModel> lstApp) {
        this.group = group;
        this.groupLabel = groupLabel;
        this.noOfAppsAllowed = noOfAppsAllowed;
        this.noOfApps = noOfApps;
        this.lstApp = lstApp;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public int getNoOfApps() {
        return noOfApps;
    }

    public void setNoOfApps(int noOfApps) {
        this.noOfApps = noOfApps;
    }

    public int getNoOfAppsAllowed() {
        return noOfAppsAllowed;
    }

    public void setNoOfAppsAllowed(int noOfAppsAllowed) {
        this.noOfAppsAllowed = noOfAppsAllowed;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor. Changing the order, or
        // adding a field on one side only, shifts every value that follows.
        dest.writeString(group);
        dest.writeString(groupLabel);
        dest.writeInt(noOfAppsAllowed);
        dest.writeInt(noOfApps);
    }
    /**
     * lstApp is not read here because writeToParcel never writes it.
     */
    protected PermissionGroupDetails(Parcel in) {
        group = in.readString();
        groupLabel = in.readString();
        noOfAppsAllowed = in.readInt();
        noOfApps = in.readInt();
    }

}
