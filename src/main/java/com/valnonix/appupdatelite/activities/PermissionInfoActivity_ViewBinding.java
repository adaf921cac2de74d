/*
 * Binds the views of a PermissionInfoActivity layout to that activity's fields and later clears
 * them. The constructor looks up each required view by id in the source view, casting it to the
 * field's type. It also routes taps on the back icon to the target's onViewClicked through a
 * debouncing listener. unbind can run only once: it nulls the stored target first, so a second
 * call throws, and then clears every field and detaches the back icon's listener.
 */
package com.valnonix.appupdatelite.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnonix.appupdatelite.R;

public class PermissionInfoActivity_ViewBinding implements Unbinder {
  private PermissionInfoActivity target;

  /**
   * Keeps the back icon as a plain View so unbind can still remove its click listener after the
   * target's icBack field has been cleared.
   */
  private View icBackView;

  @UiThread
  public PermissionInfoActivity_ViewBinding(PermissionInfoActivity target, View source) {
    this.target = target;

    target.elvPermissions = Utils.findRequiredViewAsType(source, R.id.elvPermissions, "field 'elvPermissions'", ExpandableListView.class);
    View view;
    // The view is fetched once as a plain View so the same reference serves the typed field, the
    // kept icBackView and the listener registration.
    view = Utils.findRequiredView(source, R.id.icBack, "field 'icBack' and method 'onViewClicked'");
    target.icBack = Utils.castView(view, R.id.icBack, "field 'icBack'", AppCompatImageView.class);
    icBackView = view;
    // The ButterKnife debouncing listener filters rapid repeated taps before it forwards a click
    // to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.tvtittle = Utils.findRequiredViewAsType(source, R.id.tvtittle, "field 'tvtittle'", AppCompatTextView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rlToolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvPleaseWait = Utils.findRequiredViewAsType(source, R.id.tvPleaseWait, "field 'tvPleaseWait'", AppCompatTextView.class);
    target.rlWait = Utils.findRequiredViewAsType(source, R.id.rlWait, "field 'rlWait'", RelativeLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionInfoActivity target = this.target;
    // A null target means unbind has already run, so a second call fails loudly instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvPermissions = null;
    target.icBack = null;
    target.tvtittle = null;
    target.rlToolbar = null;
    target.pbLoading = null;
    target.tvPleaseWait = null;
    target.rlWait = null;
    target.rlAds = null;

    // Removing the listener drops the anonymous class's reference to the target activity along
    // with the view.
    icBackView.setOnClickListener(null);
    icBackView = null;

  }
}
