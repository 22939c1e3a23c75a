/*
 * Shows a NativeAd through AdSdkRegistry.showSplash and runs the started MintSplashActivity under
 * Robolectric, checking its texts, the delayed skip control, back key handling and the listener
 * calls made by the end of the activity's life.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.core.imp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.mintmediation.R;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdInfo;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintSplashActivityTest {
    /**
     * Listener events in order, as closed plus instance id or failed plus message.
     */
    private final List<String> events = new ArrayList<>();
    private final AdSdkRegistry.SplashAdListener listener = new AdSdkRegistry.SplashAdListener() {
        @Override
        public void onSplashAdClosed(String placementId, String instanceId) {
            events.add("closed " + instanceId);
        }

        @Override
        public void onSplashAdFailed(String message) {
            events.add("failed " + message);
        }
    };

    private ActivityController<MintSplashActivity> open(NativeAd ad) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkRegistry.showSplash(host, ad, listener);
        // Robolectric does not launch the activity itself, so the intent showSplash started is
        // taken from the host and used to build the splash.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MintSplashActivity.class, intent).setup();
    }

    @Test
    public void showsTheAdAndSkipsAfterThreeSeconds() {
        AdInfo info = new AdInfo();
        info.setTitle("Title");
        info.setDesc("Body");
        info.setCallToActionText("Install");
        NativeAd ad = new NativeAd(info);
        ad.setInstanceId("7");
        ActivityController<MintSplashActivity> controller = open(ad);
        MintSplashActivity splash = controller.get();
        assertEquals("Title", ((TextView) splash.findViewById(R.id.titleView)).getText().toString());
        assertEquals("Body", ((TextView) splash.findViewById(R.id.descView)).getText().toString());
        assertEquals("Install", ((TextView) splash.findViewById(R.id.btn_cta)).getText().toString());
        View skip = splash.findViewById(R.id.tv_skip);
        // At 2.9 s the skip control is still hidden; after 0.2 s more, 3.1 s in total, it is
        // shown, so it appears between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, skip.getVisibility());
        // Back returns true, so the key is consumed and the splash stays up while the skip timer
        // runs.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(splash.isFinishing());
        // Events are read only after pause, stop and destroy, so the close report may come from
        // any of these steps or from the skip click.
        controller.pause().stop().destroy();
        assertEquals(List.of("closed 7"), events);
    }

    @Test
    public void reportsTheErrorWithoutAnAd() {
        ActivityController<MintSplashActivity> controller = open(null);
        // With a null ad the activity is already finishing right after setup.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("failed unexpected error"), events);
    }
}
