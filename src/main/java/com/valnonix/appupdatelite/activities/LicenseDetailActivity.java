/*
 * Licence list screen; its only behaviour is a back icon.
 */
package com.valnonix.appupdatelite.activities;

import android.os.Bundle;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;

/**
 * Lists the libraries the app uses, with their licences.
 */
public class LicenseDetailActivity extends BaseAdsActivity {

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_license_detail;
    }

    @Override
    protected UpdateCallback getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Acts as the system back key, finishing this screen.
        findViewById(R.id.icBack).setOnClickListener(view -> onBackPressed());
    }
}
