package com.valnonix.appupdatelite.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valnonix.appupdatelite.R;
import com.valnonix.appupdatelite.datalayers.model.AdDataResponse;
import com.valnonix.appupdatelite.datalayers.model.Consent;
import com.valnonix.appupdatelite.datalayers.model.ConsentResponce;
import com.valnonix.appupdatelite.datalayers.retrofit.ApiInterface;
import com.valnonix.appupdatelite.datalayers.retrofit.RetrofitProvider;
import com.valnonix.appupdatelite.datalayers.serverad.OnAdLoaded;
import com.valnonix.appupdatelite.datalayers.storage.AppPref;
import com.valnonix.appupdatelite.interfaces.ActionCallback;
import com.valnonix.appupdatelite.interfaces.UpdateCallback;
import com.valnonix.appupdatelite.utils.AppListUtils;
import com.valnonix.appupdatelite.utils.ConsentHolder;
import com.valnonix.appupdatelite.utils.DialogUtils;
import com.valnonix.appupdatelite.utils.PermissionUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.BillingStandIn;

/**
 * Base of every screen: sets the layout and binds its views, asks for ads consent while it is not
 * set, and holds the permission, server-ads and remove-ads purchase helpers. Results of the
 * consent flow and of a purchase reach the screen through its presenter's registerActiveActivity().
 */
public abstract class BaseAdsActivity extends AppCompatActivity {

    protected Context currentContext;
    protected String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    protected int permissionRequestCode = 101;
    /** True while consent data is being fetched. */
    protected boolean isConsentLoading;

    /**
     * @return the layout to set and bind, or null when the screen sets its own content
     */
    protected abstract Integer getLayoutResId();

    /**
     * @return the callback told when consent is settled or ads are removed, or null
     */
    protected abstract UpdateCallback getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResId() != null) {
            setContentView(getLayoutResId());
            ButterKnife.bind(this);
        }
        currentContext = this;
        AppPref pref = AppPref.getInstance(this);
        if (AppListUtils.isNetworkAvailable(this) && !pref.getValue("ADS_CONSENT_SET_KEY", false)
                && !pref.getValue("REMOVE_ADS_KEY", false)) {
            requestConsent(this);
        }
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    public void requestAppPermissions() {
        PermissionUtils.requestPermissions(this, permissions, permissionRequestCode);
    }

    private void notifyPresenter() {
        if (getPresenter() != null) getPresenter().registerActiveActivity();
    }

    /**
     * Fetches the consent data into ConsentHolder.consent and stores whether the user is in the
     * EEA, then runs onLoaded; runs onFailed when it cannot be had. Both run on the main thread.
     */
    private void fetchConsent(Runnable onLoaded, Runnable onFailed) {
        isConsentLoading = true;
        RetrofitProvider.createConsentService(ApiInterface.class).getConsent(new HashMap<>())
                .enqueue(new Callback<Consent>() {
                    @Override
                    public void onResponse(Call<Consent> call, Response<Consent> response) {
                        Consent consent = response.body();
                        runOnUiThread(() -> {
                            isConsentLoading = false;
                            if (consent == null || consent.getData() == null) {
                                onFailed.run();
                                return;
                            }
                            ConsentHolder.consent = consent;
                            AppPref.getInstance(currentContext).setValue("EEA_USER", consent.getData().isEEA);
                            onLoaded.run();
                        });
                    }

                    @Override
                    public void onFailure(Call<Consent> call, Throwable t) {
                        runOnUiThread(() -> {
                            isConsentLoading = false;
                            onFailed.run();
                        });
                    }
                });
    }

    public void fetchConsentThen(ActionCallback callback) {
        fetchConsent(callback::onAction, () -> DialogUtils.showNoNetworkDialog(this));
    }

    /**
     * Fetches the consent data; an EEA user is asked, anyone else needs no consent. Without the
     * data the presenter is told all the same, so the screen goes on.
     */
    public void requestConsent(Context context) {
        fetchConsent(() -> {
            if (ConsentHolder.consent.getData().isEEA) {
                showConsentDialog(false, () -> launchActivity(new Intent(context, PrivacyPolicyActivity.class)
                        .putExtra("url", ConsentHolder.consent.getData().getAccount().getUrlPp())),
                        ConsentHolder.consent);
            } else {
                AppPref.getInstance(context).setValue("ADS_CONSENT_SET_KEY", true);
                notifyPresenter();
            }
        }, this::notifyPresenter);
    }

    /**
     * Asks for personalised or non-personalised ads, stores and posts the choice, then tells the
     * presenter. The privacy policy button runs policyCallback and leaves the dialog open.
     */
    public void showConsentDialog(boolean cancelable, ActionCallback policyCallback, Consent consent) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.consent_personalised, (d, which) -> saveConsent(false))
                .setNegativeButton(R.string.consent_non_personalised, (d, which) -> saveConsent(true))
                .setNeutralButton(R.string.ad_privacy_policy, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(view -> policyCallback.onAction());
    }

    private void saveConsent(boolean nonPersonalised) {
        AppPref pref = AppPref.getInstance(this);
        pref.setValue("ADS_CONSENT_SET_KEY", true);
        pref.setValue("SHOW_NON_PERSONALIZE_ADS_KEY", nonPersonalised);
        HashMap<String, Object> choice = new HashMap<>();
        choice.put("appKey", getPackageName());
        choice.put("isEEA", pref.getValue("EEA_USER", false));
        choice.put("nonPersonalised", nonPersonalised);
        RetrofitProvider.createConsentService(ApiInterface.class).postSelection(choice)
                .enqueue(new Callback<ConsentResponce>() {
                    @Override
                    public void onResponse(Call<ConsentResponce> call, Response<ConsentResponce> response) {
                    }

                    @Override
                    public void onFailure(Call<ConsentResponce> call, Throwable t) {
                    }
                });
        notifyPresenter();
    }

    /**
     * Asks the backend for this app's server ads; a given listener is told once they arrive.
     */
    public void loadAds(OnAdLoaded listener) {
        RetrofitProvider.createAdService(ApiInterface.class).getServerAdsUsingAppKey(getPackageName())
                .enqueue(new Callback<AdDataResponse>() {
                    @Override
                    public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                        if (listener != null && response.isSuccessful()) runOnUiThread(listener::adLoad);
                    }

                    @Override
                    public void onFailure(Call<AdDataResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Buys the product; once paid, ads are removed and the presenter is told.
     */
    public void purchaseProduct(String productId) {
        if (BillingStandIn.purchase(productId)) {
            AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true);
            notifyPresenter();
        } else {
            Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_LONG).show();
        }
    }
}
