/*
 * Binds MainActivity's views for ButterKnife. The constructor looks up each view by ID in the
 * given root and writes it into the activity's package-visible fields, so the view IDs in the
 * layout must match. unbind clears those fields and allows only one call.
 */
package com.valnonix.appupdatelite.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.utils.view.CustomRecyclerView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type, so a layout change
    // fails here and not later with a null view.
    target.svList = Utils.findRequiredViewAsType(source, R.id.svList, "field 'svList'", SearchView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.rvAppList = Utils.findRequiredViewAsType(source, R.id.rvAppList, "field 'rvAppList'", CustomRecyclerView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind finds null and throws
    // IllegalStateException.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svList = null;
    target.toolbar = null;
    target.navView = null;
    target.drawerLayout = null;
    target.rvAppList = null;
    target.rlAds = null;
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.llEmptyViewMain = null;
  }
}
