/*
 * Checks that SDK event, impression-data and crash reports are written to the PubSub and
 * FirebaseAnalytics log tags with the expected payloads. It covers both report settings already
 * applied and reports made before them. setUp parses config.json, stores it under the "Config" key
 * and initializes the Firebase helper. logs waits on the PubSub executor before reading the
 * captured log lines.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.event;

import static org.junit.Assert.*;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.*;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.DataCache;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.crash.CrashUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.*;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.model.Configurations;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    private Configurations config;

    @Before
    public void setUp() throws Exception {
        ContextProvider.INSTANCE.registerAppCallback(RuntimeEnvironment.getApplication());
        config = ConfigurationHelper.parseFromServerResponse(
                new String(getClass().getResourceAsStream("/config.json").readAllBytes(), "UTF-8"));
        DataCache.getInstance().setMEM("Config", config);
        MintFirebaseHelper.INSTANCE.init(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void sdkReportsReachPubSubAndFirebase() throws Exception {
        // Applying the settings first means each report below is sent at once rather than held.
        EventUploadManager.getInstance().updateReportSettings(config);
        EventUtil.getInstance().insClickReport(config.getPls().get("p1").getInsList().get(0));
        EventUtil.getInstance().onInsImpressionDataReport(new JSONObject().put("country", "US"));
        CrashUtil.getSingleton().saveException(new IllegalStateException("boom"));
        MintFirebaseHelper.INSTANCE.setUserProperty("ab", "b1");

        String pub = logs("PubSub");
        // The click is reported with eid 204 and carries the placement and instance ids as pid,
        // iid and mid.
        assertTrue(pub, pub.contains("/mint-event] {\"pid\":\"p1\",\"iid\":11,\"mid\":3,\"eid\":204"));
        // Impression data keeps its own fields and gains eid -1 on the mint-lr topic.
        assertTrue(pub, pub.contains("/mint-lr] {\"country\":\"US\",\"eid\":-1"));
        assertTrue(pub, pub.contains("/mint-error] java.lang.IllegalStateException: boom"));
        String fb = logs("FirebaseAnalytics");
        assertTrue(fb, fb.matches("(?s).*logEvent MintEvent .*eid=204.*"));
        assertTrue(fb, fb.matches("(?s).*logEvent MintLR .*reportType=1.*"));
        assertTrue(fb, fb.contains("setUserProperty ab=b1"));
    }

    @Test
    public void reportsMadeBeforeSettingsAreKeptAndSentAfter() throws Exception {
        // The manager is a process-wide singleton; put it back in its state before any config.
        Field ready = EventUploadManager.class.getDeclaredField("ready");
        ready.setAccessible(true);
        // With ready false, reports are queued instead of sent, as the empty logs below confirm.
        ready.set(EventUploadManager.getInstance(), false);

        EventUtil.getInstance().initStartReport();
        EventUtil.getInstance().onInsImpressionDataReport(new JSONObject().put("rev", "1"));
        // These logs can be empty only because Robolectric clears the captured log between tests.
        assertEquals("", logs("PubSub"));
        assertEquals("", logs("FirebaseAnalytics"));

        // Applying the settings flushes the queued start report (eid 100) and the impression data.
        EventUploadManager.getInstance().updateReportSettings(config);
        String pub = logs("PubSub");
        assertTrue(pub, pub.contains("/mint-event] {\"eid\":100"));
        assertTrue(pub, pub.contains("/mint-lr] {\"rev\":\"1\",\"eid\":-1"));
        String fb = logs("FirebaseAnalytics");
        assertTrue(fb, fb.matches("(?s).*logEvent MintEvent .*eid=100.*"));
        assertTrue(fb, fb.matches("(?s).*logEvent MintLR .*reportType=1.*"));
    }

    private static String logs(String tag) throws Exception {
        // Submits an empty task and waits on it, so that reporting work queued earlier on the
        // PubSub executor has run when the logs are read; this relies on that executor taking
        // tasks in order.
        MintPoolExecuter.submit(ExecutorEnum.PubSub, () -> { }).get();
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }
}
