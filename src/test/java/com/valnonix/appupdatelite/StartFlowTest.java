/*
 * Covers the splash-to-main start flow and the drawer's consent, policy and purchase items. The
 * splash requests the phone-state permission and checks consent with the host when online. It may
 * show an ads-consent dialog to EEA users, then starts the main screen after three seconds and
 * finishes. Each test sets the network, permission and host answers before building the splash,
 * and consent choices sent to the host are recorded in host.choices for the assertions.
 */
package com.valnonix.appupdatelite;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.valnonix.appupdatelite.activities.MainActivity;
import com.valnonix.appupdatelite.activities.PrivacyPolicyActivity;
import com.valnonix.appupdatelite.activities.SplashActivity;
import com.valnonix.appupdatelite.utils.ConsentHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartFlowTest extends AppTestBase {
    /**
     * The one runtime permission the splash requests.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void assertMainStarted() {
        // The consent check runs in the background, so this polls the started-activity queue; each
        // poll consumes an intent.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the click posted before the test checks its effects.
        idleFor(0);
    }

    /** The next screen started, past the system's permission requests. */
    private Intent nextScreen() {
        Intent next = nextStarted();
        // Permission requests are recorded as started activities with this action; skipping them
        // reaches the real next screen.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = nextStarted();
        }
        return next;
    }

    @Test
    public void offlineStartShowsVersionAndGoesToMainAfterThreeSeconds() {
        offline();
        shadowOf(app).grantPermissions(PHONE);
        SplashActivity splash = splash();
        assertEquals("version 1.0.0", text(splash, R.id.tvAppVersion));
        // Nothing starts at two seconds; the main screen comes at three.
        idleFor(2000);
        assertNull(nextStarted());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Offline, the consent check never runs, so consent stays unset.
        assertFalse(pref().getValue("ADS_CONSENT_SET_KEY", false));
    }

    @Test
    public void leavingTheSplashOpensNothingLater() {
        offline();
        shadowOf(app).grantPermissions(PHONE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        // Backing out and destroying the splash cancels its pending start of the main screen.
        controller.pause().stop().destroy();
        idleFor(3000);
        assertNull(nextStarted());
    }

    @Test
    public void eeaUserChoosesAdsThenTheSplashGoesOn() {
        host.eea = true;
        shadowOf(app).grantPermissions(PHONE);
        SplashActivity splash = splash();
        // The consent dialog holds the flow, and no screen starts until a button is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(nextStarted());
        // Negative picks non-personalised ads; the choice is saved locally and sent to the host.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(pref().getValue("ADS_CONSENT_SET_KEY", false));
        assertTrue(pref().getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        assertTrue(pref().getValue("EEA_USER", false));
        waitFor(() -> host.choices.size() == 1);
        assertTrue(host.choices.get(0).contains("\"nonPersonalised\":true"));
        assertMainStarted();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nonEeaUserIsNotAsked() {
        shadowOf(app).grantPermissions(PHONE);
        splash();
        waitFor(() -> pref().getValue("ADS_CONSENT_SET_KEY", false));
        // Outside the EEA, consent is settled without a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(pref().getValue("EEA_USER", false));
        assertMainStarted();
    }

    @Test
    public void consentHostDownStillGoesOn() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        // With the host stopped, each round advances the clock one second until the splash moves
        // on anyway; finally restarts the shared host for later tests.
        host.stop();
        try {
            splash();
            waitFor(() -> {
                idleFor(1000);
                return nextStarted() != null;
            });
        } finally {
            host.start();
        }
        // A failed check leaves consent unset and nothing in ConsentHolder.
        assertFalse(pref().getValue("ADS_CONSENT_SET_KEY", false));
        assertNull(ConsentHolder.consent);
    }

    @Test
    public void phonePermissionAskedAgainOrSkipped() {
        offline();
        SplashActivity splash = splash();
        idleFor(3000);
        // By three seconds, the splash has requested the phone permission.
        assertEquals(PHONE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        splash.onRequestPermissionsResult(code, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, the splash starts nothing but permission requests and shows a dialog
        // instead.
        assertNull(nextScreen());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        // When a rationale should be shown, the dialog's positive button requests again with the
        // same request code.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(code, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(code, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        // Without a rationale, positive opens this app's system settings page instead.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = nextScreen();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(splash).receiveResult(settings, 0, null);

        // Back from settings, the negative button skips the permission and goes to main.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionGoesToMain() {
        offline();
        SplashActivity splash = splash();
        idleFor(3000);
        shadowOf(app).grantPermissions(PHONE);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    private MainActivity main() {
        consentSet();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tapDrawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void drawerConsentAsksAgainAndPolicyOpensTheConsentAddress() {
        // The consent item is shown for a user stored as EEA.
        pref().setValue("EEA_USER", true);
        host.eea = true;
        MainActivity main = main();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_user_consent).isVisible());
        tapDrawer(main, R.id.nav_user_consent);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Positive picks personalised ads, clearing the non-personalised flag.
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(pref().getValue("SHOW_NON_PERSONALIZE_ADS_KEY", true));
        waitFor(() -> host.choices.size() == 1);
        assertTrue(host.choices.get(0).contains("\"nonPersonalised\":false"));

        ConsentHolder.consent = null;
        tapDrawer(main, R.id.nav_privacypolicy);
        // Peek waits without consuming the intent, which nextStarted then takes.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent policy = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wvAll)).getLastLoadedUrl();
        // The policy address is served by the local host.
        assertTrue(url.startsWith("http://127.0.0.1:") && url.endsWith("/consent/policy"));

        offline();
        // Offline, the policy item shows a "No network" dialog instead.
        tapDrawer(main, R.id.nav_privacypolicy);
        assertEquals("No network", text(ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)));
    }

    @Test
    public void removeAdsIsNotUnlockedUnlessPaid() {
        MainActivity main = main();
        // Two items before the purchase; removing ads drops the count to one.
        waitFor(() -> ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.rvAppList)).getAdapter().getItemCount() == 2);
        tapDrawer(main, R.id.nav_inapppurches);
        // BillingStandIn answers unpaid, so the key stays false and a toast explains.
        assertEquals("The purchase was not completed; ads stay on.", ShadowToast.getTextOfLatestToast());
        assertFalse(pref().getValue("REMOVE_ADS_KEY", false));

        standin.BillingStandIn.answerPaid(true);
        tapDrawer(main, R.id.nav_inapppurches);
        // Paid: the key is stored, the list loses one item, and the consent item is hidden.
        assertTrue(pref().getValue("REMOVE_ADS_KEY", false));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.rvAppList)).getAdapter().getItemCount());
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_user_consent).isVisible());
    }
}
