/*
 * Shows, in a WebView, the page named by the starting intent's "url" extra, under a toolbar titled
 * with the privacy-policy string. onCreate first calls unregisterActiveActivity, which sets up the
 * toolbar, the status bar colour and the WebView's side margins and then loads the page. onCreate
 * then runs the toolbar setup and the page load again, hiding the toolbar between them. The
 * toolbar's up arrow acts as a back press.
 */
package com.valnonix.appupdatelite.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;

/**
 * JavaScript is switched on for the WebView in checkAdFreePurchase, and this annotation suppresses
 * the lint warning about it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends BaseAdsActivity implements UpdateCallback {

  @BindView(R.id.tvToolbarTitle)
  AppCompatTextView tvToolbarTitle;

  @BindView(R.id.tbMain)
  Toolbar tbMain;

  @BindView(R.id.wvAll)
  WebView wvAll;

  @Override
  protected Integer getLayoutResId() {
    // The layout must contain tbMain, tvToolbarTitle and wvAll, because the binding looks each one
    // up as required.
    return R.layout.activity_webview_all;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    unregisterActiveActivity();
    finishWithTransition();
    tbMain.setVisibility(View.GONE);
    checkAdFreePurchase();
  }

  @Override
  protected UpdateCallback getPresenter() {
    return null;
  }


  @Override
  public void registerActiveActivity() {

  }

  private void unregisterActiveActivity() {

    finishWithTransition();

    // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
    // default status bar colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

    // The cast requires the WebView's parent to supply margin-capable layout params; any other
    // type throws ClassCastException here.
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();

    // The values are in pixels: 20 px on the left and right, and none on the top or bottom.
    params.setMargins(20, 0, 20, 0);

    // Setting the params again makes the view request a layout, so the changed margins take
    // effect.
    wvAll.setLayoutParams(params);

    checkAdFreePurchase();
  }

  private void finishWithTransition() {

    tbMain.setNavigationIcon(R.drawable.ic_back);
    // The toolbar must become the support action bar before getSupportActionBar below can return
    // it.
    setSupportActionBar(tbMain);
    tvToolbarTitle.setText(getString(R.string.ad_privacy_policy));

    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  private void checkAdFreePurchase() {

    if (getIntent() == null) {
      finish();
    }

    wvAll.clearCache(true);
    wvAll.getSettings().setJavaScriptEnabled(true);
    wvAll.getSettings().setBuiltInZoomControls(true);
    // A 1 percent initial scale, together with overview mode and a wide viewport, makes the page
    // open zoomed out to fit the screen width.
    wvAll.setInitialScale(1);
    wvAll.getSettings().setLoadWithOverviewMode(true);
    wvAll.getSettings().setUseWideViewPort(true);
    wvAll.loadUrl(getIntent().getStringExtra("url"));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press; all
    // other items go only to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        super.onBackPressed();
        break;
      default:

    }
    return super.onOptionsItemSelected(item);
  }

}
