/*
 * Points MintInitializer at a config URL with no server behind it, sends it connectivity
 * broadcasts, and checks the first onError code and that init is no longer in progress.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mint.stub.server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MintInitializerRetryLimitTest {
    /** A request that keeps failing while the network flaps ends in error 131 once the retries run out. */
    @Test
    public void retriesRunOutWithAnError() throws Exception {
        // Starting then stopping the stub server yields a real URL that refuses connections, so
        // every request fails.
        ConfigServer closed = ConfigServer.start(new File("src/test/resources/config.json"));
        closed.stop();
        System.setProperty("mint.config.url", closed.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A copy-on-write list lets onError add from whatever thread calls it while the test
        // thread reads.
        List<Error> errors = new CopyOnWriteArrayList<>();
        MintInitializer.INSTANCE.initialize(activity, null);
        MintInitializer.INSTANCE.initWithActivity(activity, new InitOptions("appKey", null), new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Error error) {
                errors.add(error);
            }
        });
        // Up to 300 rounds of about 30 ms each; every round sends a connectivity change broadcast
        // and idles the main looper, until the first error arrives.
        for (int i = 0; i < 300 && errors.isEmpty(); i++) {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(131, errors.get(0).getErrorCode());
        assertFalse(MintInitializer.INSTANCE.isInitInProgress());
    }
}
