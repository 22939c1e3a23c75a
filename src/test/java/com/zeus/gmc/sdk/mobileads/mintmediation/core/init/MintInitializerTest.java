/*
 * Drives the initializer through an empty app key, an HTTP 500 config reply, a refused connection
 * and finally a 200 reply. It checks each reported error, how many requests the config server saw
 * and the configuration left in DataCache. The steps share the INSTANCE singleton and the
 * mint.config.url system property, so their order matters.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.DataCache;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mint.stub.server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class MintInitializerTest {
    private final List<Object> results = new CopyOnWriteArrayList<>();

    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSuccess() {
            // Records "off main" instead of "success" when the callback runs on another thread, so
            // the later equality check also proves delivery on the main looper.
            results.add(Looper.myLooper() == Looper.getMainLooper() ? "success" : "off main");
        }

        @Override
        public void onError(Error error) {
            results.add(error);
        }
    };

    /**
     * Polls up to 500 times at 20 ms (about 10 s), idling the main looper on each pass so posted
     * callbacks run; the final check demands exactly count results and prints the list if it
     * fails.
     */
    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(results.toString(), count, results.size());
    }

    /** An empty key and a non-200 reply fail, a refused request is retried, and a 200 reply is kept as the config. */
    @Test
    public void initFailsThenRetriesAndKeepsTheConfig() throws Exception {
        ConfigServer server = ConfigServer.start(new File("src/test/resources/config.json"));
        // Started and stopped at once, so its URL points at a port that refuses connections.
        ConfigServer closed = ConfigServer.start(new File("src/test/resources/config.json"));
        closed.stop();
        server.setStatus(500);
        System.setProperty("mint.config.url", server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MintInitializer.INSTANCE.initialize(activity, null);
        MintInitializer.INSTANCE.initWithActivity(activity, new InitOptions("", null), callback);
        awaitResults(1);
        assertTrue(results.get(0).toString(), results.get(0).toString().contains("code:133"));
        // No request reached the server, so the empty key is rejected before any fetch is made.
        assertEquals(0, server.requests());
        results.clear();
        MintInitializer.INSTANCE.initWithActivity(activity, new InitOptions("appKey", null), callback);
        awaitResults(1);
        Error error = (Error) results.get(0);
        assertEquals(131, error.getErrorCode());
        assertTrue(error.getErrorMessage(), error.getErrorMessage().contains("code:135"));

        System.setProperty("mint.config.url", closed.url());
        MintInitializer.INSTANCE.initWithCallback(callback, true);
        // The pause lets at least one attempt hit the refused URL before the working server is put
        // back.
        Thread.sleep(300);
        server.setStatus(200);
        System.setProperty("mint.config.url", server.url());
        awaitResults(2);
        assertEquals("success", results.get(1));
        // Two requests means the 500 and this 200: the refused attempt never reached this server,
        // and the retry picked up the new URL.
        assertEquals(2, server.requests());
        Configurations config = DataCache.getInstance().getFromMem("Config", Configurations.class);
        assertEquals("US", config.getCountry());
        assertEquals(5, config.getPls().get("p1").getPt());
        assertNotNull(config.getApi().getEventTopic());
        server.stop();
    }
}
