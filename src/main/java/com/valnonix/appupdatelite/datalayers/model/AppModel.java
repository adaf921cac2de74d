/*
 * Holds one installed app's display data (icon, name, package, version, source path, install and
 * update times) plus a selection flag and a pending-update string, and supplies three comparators
 * for sorting lists of these objects. The comparators take Object and cast it, so they fit untyped
 * or Object-typed lists but throw ClassCastException on any other element type. The three
 * constructors fill different subsets of fields, and every field not passed keeps its Java default
 * of null, 0 or false.
 */
package com.valnonix.appupdatelite.datalayers.model;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class AppModel {
    /**
     * Upper-casing both names before String.compareTo makes the order ignore case, so "apple"
     * sorts before "Zoom". A null appName throws NullPointerException.
     */
    public static Comparator<Object> sortByAppName = new Comparator<Object>() {
        @Override
        public int compare(Object o, Object t1) {
            return ((AppModel) o).getAppName().toUpperCase().compareTo(((AppModel) t1).getAppName().toUpperCase());
        }
    };
    /**
     * The operands are swapped so larger timestamps come first: with update dates 100 and 200,
     * compare returns 200.compareTo(100), which is positive, so the 200 entry sorts ahead.
     */
    public static Comparator<Object> sortByappUpdateDate = new Comparator<Object>() {
        @Override
        public int compare(Object object, Object t1) {
            Long l1 = ((AppModel)object).getUpdateDate();
            Long l2 = ((AppModel)t1).getUpdateDate();
            //newest first
            return l2.compareTo(l1);
        }
    };
    /**
     * Uses the same descending order as sortByappUpdateDate, but on installDate. That field stays
     * 0 for objects built without it, so they sort after any entry with a positive date.
     */
    public static Comparator<Object> sortByappInstallDate = new Comparator<Object>() {
        @Override
        public int compare(Object object, Object t1) {
            Long l1 = ((AppModel)object).getInstallDate();
            Long l2 = ((AppModel)t1).getInstallDate();
            //newest first
            return l2.compareTo(l1);
        }
    };
    /**
     * No constructor assigns id, so it is 0 until setId is called.
     */
    int id;
    public Drawable icon;
    public String appName;
    public String packageName;
    public String version;
    public long installDate;
    public String sourceDir;
    public long updateDate;
    public boolean isSelected;
    /**
     * No constructor sets this either, so it is null until setNewUpdate is called.
     */
    String newUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only the name and package are set, so both dates are 0 and both comparators by date treat
     * this entry as oldest.
     */
    public AppModel(String appName, String packageName){
        this.appName = appName;
        this.packageName = packageName;
    }

    public AppModel(Drawable icon, String appName, String packageName, String version,long updateDate) {
        this.icon = icon;
        this.appName = appName;
        this.packageName = packageName;
        this.version = version;
        this.updateDate = updateDate;
    }

    public AppModel(String appName,Drawable icon,  String packageName, String sourceDir,String version,long installDate,
                    long updateDate) {
        this.appName = appName;
        this.icon = icon;
        this.packageName = packageName;
        this.sourceDir = sourceDir;
        this.version = version;
        this.installDate = installDate;
        this.updateDate = updateDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getNewUpdate() {
        return newUpdate;
    }

    public void setNewUpdate(String newUpdate) {
        this.newUpdate = newUpdate;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
