/*
 * Exit confirmation screen: yes closes the app's stack of screens, no returns to the previous one.
 */
package com.valnonix.appupdatelite.activities;

import android.os.Bundle;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;

/**
 * Asks whether to leave the app: yes closes it, no goes back.
 */
public class ExitActivity extends BaseAdsActivity {

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_exit;
    }

    @Override
    protected UpdateCallback getPresenter() {
        // With no presenter, the base class's consent and purchase results go nowhere.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishAffinity() finishes this screen and those below it in the task.
        findViewById(R.id.btnYes).setOnClickListener(view -> finishAffinity());
        findViewById(R.id.btnNo).setOnClickListener(view -> finish());
    }
}
