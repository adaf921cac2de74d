/*
 * Connects DetailAppActivity's view fields to the inflated layout and routes clicks to it. The
 * constructor looks up each id under source, checks its type and stores it in the activity's
 * field. For icBack, tvUpdateNowDialog and tvNoThanx it also installs a click listener that calls
 * onViewClicked, and keeps the view so that listener can later be removed. unbind reverses all of
 * this and can succeed only once.
 */
package com.valnonix.appupdatelite.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnonix.appupdatelite.R;

public class DetailAppActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already cleared.
   */
  private DetailAppActivity target;

  /**
   * Kept only so unbind can detach this view's click listener; the two fields below serve the same
   * purpose.
   */
  private View viewIcBack;

  private View viewTvUpdateNowDialog;

  private View viewTvNoThanx;

  @UiThread
  public DetailAppActivity_ViewBinding(final DetailAppActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and this description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.icBack, "field 'icBack' and method 'onViewClicked'");
    target.icBack = Utils.castView(view, R.id.icBack, "field 'icBack'", AppCompatImageView.class);
    viewIcBack = view;
    // DebouncingOnClickListener drops clicks that arrive before its reset has run, so a rapid
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast; a view of another class makes it
    // throw rather than assign.
    target.ivAppIconDialog = Utils.findRequiredViewAsType(source, R.id.ivAppIconDialog, "field 'ivAppIconDialog'", AppCompatImageView.class);
    target.tvAppNameDialog = Utils.findRequiredViewAsType(source, R.id.tvAppNameDialog, "field 'tvAppNameDialog'", AppCompatTextView.class);
    target.tvAppVersionDialog = Utils.findRequiredViewAsType(source, R.id.tvAppVersionDialog, "field 'tvAppVersionDialog'", AppCompatTextView.class);
    target.tvUpdateDescDialog = Utils.findRequiredViewAsType(source, R.id.tvUpdateDescDialog, "field 'tvUpdateDescDialog'", AppCompatTextView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", AppCompatTextView.class);
    target.tvNewAppVersionDialog = Utils.findRequiredViewAsType(source, R.id.tvNewAppVersionDialog, "field 'tvNewAppVersionDialog'", AppCompatTextView.class);
    target.llAppVersion = Utils.findRequiredViewAsType(source, R.id.llAppVersion, "field 'llAppVersion'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvUpdateNowDialog, "field 'tvUpdateNowDialog' and method 'onViewClicked'");
    target.tvUpdateNowDialog = Utils.castView(view, R.id.tvUpdateNowDialog, "field 'tvUpdateNowDialog'", AppCompatTextView.class);
    viewTvUpdateNowDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.cvUpdateButton = Utils.findRequiredViewAsType(source, R.id.cvUpdateButton, "field 'cvUpdateButton'", CardView.class);
    view = Utils.findRequiredView(source, R.id.tvNoThanx, "field 'tvNoThanx' and method 'onViewClicked'");
    target.tvNoThanx = Utils.castView(view, R.id.tvNoThanx, "field 'tvNoThanx'", AppCompatTextView.class);
    viewTvNoThanx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.llAppUpdate = Utils.findRequiredViewAsType(source, R.id.llAppUpdate, "field 'llAppUpdate'", LinearLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailAppActivity target = this.target;
    // A second call throws, so each binding can be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what the activity's icBack null check detects after unbind.
    target.icBack = null;
    target.ivAppIconDialog = null;
    target.tvAppNameDialog = null;
    target.tvAppVersionDialog = null;
    target.tvUpdateDescDialog = null;
    target.tvAppVersion = null;
    target.tvNewAppVersionDialog = null;
    target.llAppVersion = null;
    target.tvUpdateNowDialog = null;
    target.cvUpdateButton = null;
    target.tvNoThanx = null;
    target.pbLoader = null;
    target.tvEmptyDescription = null;
    target.llAppUpdate = null;
    target.rlAds = null;

    // Removing the listeners drops the views' references to the activity held through the
    // anonymous listener classes.
    viewIcBack.setOnClickListener(null);
    viewIcBack = null;
    viewTvUpdateNowDialog.setOnClickListener(null);
    viewTvUpdateNowDialog = null;
    viewTvNoThanx.setOnClickListener(null);
    viewTvNoThanx = null;
  }
}
