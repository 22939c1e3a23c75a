/*
 * Checks that MintInitializer falls back to a config cached in SharedPreferences under InitConfig
 * when no config URL is set, by counting onSuccess calls and reading the country from
 * ConfigurationHelper.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.SharedPreferencesUtils;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.ConfigurationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MintInitializerFallbackTest {
    /** With no config server there is no reply, and the cached config is used. */
    @Test
    public void usesTheCachedConfigWithoutAReply() throws Exception {
        // The property is cleared in case another test in the same JVM set it.
        System.clearProperty("mint.config.url");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger successes = new AtomicInteger();
        MintInitializer.INSTANCE.initialize(activity, null);
        // The cached JSON is stored after initialize and before initWithActivity, and its country
        // FR is what the final assertion reads back.
        SharedPreferencesUtils.getInstance().put("InitConfig", "{\"it\":1,\"country\":\"FR\",\"pls\":[]}");
        MintInitializer.INSTANCE.initWithActivity(activity, new InitOptions("appKey", null), new InitCallback() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onError(Error error) {
            }
        });
        // Polls up to 500 times, about 10 s of 20 ms sleeps, idling the main looper each time so
        // callbacks posted there run; it stops at the first success.
        for (int i = 0; i < 500 && successes.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, successes.get());
        assertEquals("FR", ConfigurationHelper.getConfigurations().getCountry());
        assertTrue(MintInitializer.INSTANCE.isInitRequested());
    }
}
