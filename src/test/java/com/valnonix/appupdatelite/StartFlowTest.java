package com.valnonix.appupdatelite;

import android.content.Intent;

import com.valnonix.appupdatelite.activities.MainActivity;
import com.valnonix.appupdatelite.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartFlowTest extends AppTestBase {

    @Test
    public void offlineStartShowsVersionAndGoesToMainAfterThreeSeconds() {
        offline();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("version 1.0.0", text(splash, R.id.tvAppVersion));
        idleFor(2000);
        assertEquals(null, nextStarted());
        idleFor(1000);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(host.choices.isEmpty());
    }
}
