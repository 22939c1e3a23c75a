/*
 * Drives TikTokAdapter through init, load, show, click and close in a Robolectric activity and
 * checks the exact order and error codes of the callbacks it fires. Callbacks are recorded by
 * dynamic proxies into ev, and take() runs the main looper before reading, so asserting ev before
 * take shows only what fired synchronously. The shown ad is found as the last child of the
 * activity's content view.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.*;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TikTokAdapterTest {
    /**
     * Recorded callback strings in call order; take clears them.
     */
    private final List<String> ev = new ArrayList<>();
    /**
     * The last AdapterError seen by any recorder, kept so tests can read its message.
     */
    private AdapterError err;
    private TikTokAdapter ad;
    private Activity act;

    @Before
    public void setUp() {
        ad = new TikTokAdapter();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a proxy for any callback interface that logs each call as a short string: the method
     * name with a leading onRewardedVideo, onInterstitial or onAdapter (plus an optional Ad)
     * removed, then :code for each AdapterError and :n for each Integer argument. A method named
     * onRewardedVideoAdShowSuccess would log ShowSuccess; returning null fits only void methods.
     */
    private <T> T rec(Class<T> c) {
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, a) -> {
            StringBuilder s = new StringBuilder(m.getName().replaceFirst("^on(RewardedVideo|Interstitial|Adapter)(Ad)?", ""));
            for (Object o : a == null ? new Object[0] : a) {
                if (o instanceof AdapterError) s.append(':').append((err = (AdapterError) o).getCode());
                else if (o instanceof Integer) s.append(':').append(o);
            }
            ev.add(s.toString());
            return null;
        }));
    }

    /**
     * Idling the main looper first lets callbacks the adapter posted there run before the log is
     * read.
     */
    private String take() {
        ShadowLooper.idleMainLooper();
        String s = ev.toString();
        ev.clear();
        return s;
    }

    private void clickAndClose() {
        ViewGroup content = act.findViewById(android.R.id.content);
        // The ad view is taken to be the most recently added child of the content view; its child
        // tagged close ends the ad.
        View shown = content.getChildAt(content.getChildCount() - 1);
        shown.performClick();
        shown.findViewWithTag("close").performClick();
    }

    // Host flow: init, then rewarded and interstitial load, show, click, close (and reward).
    @Test
    public void initLoadShowClickClose() {
        ad.initSDK(act, Collections.singletonMap("AppKey", (Object) "app"), rec(CustomAdInitCallback.class));
        assertEquals("[InitSucceed:13]", take());
        assertTrue(ad.isSDKInitSucceed());
        RewardedVideoCallback rv = rec(RewardedVideoCallback.class);
        ad.loadRewardedVideo(act, "rv", null, rv);
        assertEquals("[LoadSuccess]", take());
        assertTrue(ad.isRewardedVideoAvailable("rv"));
        ad.showRewardedVideo(act, "rv", rv);
        // The looper is idled so the shown view is in the content view before clickAndClose looks
        // for it.
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isRewardedVideoAvailable("rv"));
        clickAndClose();
        assertEquals("[ShowSuccess, Started, Clicked, Ended, Rewarded, Closed]", take());
        InterstitialAdCallback is = rec(InterstitialAdCallback.class);
        ad.loadInterstitialAd(act, "is", null, is);
        assertEquals("[LoadSuccess]", take());
        assertTrue(ad.isInterstitialAdAvailable("is"));
        ad.showInterstitialAd(act, "is", is);
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isInterstitialAdAvailable("is"));
        clickAndClose();
        assertEquals("[ShowSuccess, Click, Closed]", take());
    }

    // Init: a null context fails at once with 151; an empty key maps Pangle's 40001 to 133.
    @Test
    public void initFailures() {
        CustomAdInitCallback cb = rec(CustomAdInitCallback.class);
        ad.initSDK(act, Collections.singletonMap("AppKey", (Object) ""), cb);
        ad.initSDK(null, Collections.singletonMap("AppKey", (Object) "app"), cb);
        // The empty-key call is made first but its 133 is logged second: the null context fails
        // synchronously, while the key failure comes back through the main looper.
        assertEquals("[InitFailed:13:151, InitFailed:13:133]", take());
        assertFalse(ad.isSDKInitSucceed());
    }

    // Empty key or null context: loads fail with 241 at once, shows with 311 on the main thread.
    @Test
    public void badInput() {
        RewardedVideoCallback rv = rec(RewardedVideoCallback.class);
        InterstitialAdCallback is = rec(InterstitialAdCallback.class);
        ad.loadRewardedVideo(act, "", null, rv);
        ad.loadInterstitialAd(null, "is", null, is);
        ad.showRewardedVideo(null, "rv", rv);
        ad.showInterstitialAd(act, "", is);
        // Before idling only the two load failures are logged, so they are synchronous; the show
        // failures appear only after take.
        assertEquals("[LoadFailed:241, LoadFailed:241]", ev.toString());
        assertEquals("[LoadFailed:241, LoadFailed:241, ShowFailed:311, ShowFailed:311]", take());
    }

    // No fill: Pangle's 20001 maps to 241 and nothing becomes available.
    @Test
    public void noFill() {
        ad.loadRewardedVideo(act, "rv_nofill", null, rec(RewardedVideoCallback.class));
        ad.loadInterstitialAd(act, "is_nofill", null, rec(InterstitialAdCallback.class));
        assertEquals("[LoadFailed:241, LoadFailed:241]", take());
        // err holds the last error, here the interstitial's, whose message carries the network's
        // own code.
        assertTrue(err.getMessage(), err.getMessage().contains("code=20001"));
        assertFalse(ad.isRewardedVideoAvailable("rv_nofill") || ad.isInterstitialAdAvailable("is_nofill"));
    }

    // Show with nothing loaded gives 341; with a non-activity context 351 and the ad is kept.
    @Test
    public void showFailures() {
        RewardedVideoCallback rv = rec(RewardedVideoCallback.class);
        InterstitialAdCallback is = rec(InterstitialAdCallback.class);
        ad.showRewardedVideo(act, "rv", rv);
        ad.showInterstitialAd(act, "is", is);
        ad.loadRewardedVideo(act, "rv", null, rv);
        ad.loadInterstitialAd(act, "is", null, is);
        // Both shows fail with 341 before the loads are answered, since the loads report only
        // after the looper runs.
        assertEquals("[ShowFailed:341, ShowFailed:341, LoadSuccess, LoadSuccess]", take());
        ad.showRewardedVideo(act.getApplicationContext(), "rv", rv);
        ad.showInterstitialAd(act.getApplicationContext(), "is", is);
        assertEquals("[ShowFailed:351, ShowFailed:351]", take());
        assertTrue(ad.isRewardedVideoAvailable("rv") && ad.isInterstitialAdAvailable("is"));
    }

    // A cached ad answers a load at once; "isRefresh" asks Pangle again.
    @Test
    public void cachedAdAnswersAtOnceUnlessRefresh() {
        RewardedVideoCallback rv = rec(RewardedVideoCallback.class);
        ad.loadRewardedVideo(act, "rv", null, rv);
        take();
        ad.loadRewardedVideo(act, "rv", null, rv);
        ad.loadRewardedVideo(act, "rv", Collections.singletonMap("isRefresh", (Object) true), rv);
        // Only one LoadSuccess is logged before idling: the cached ad answers the plain load
        // synchronously, and the refresh load answers later.
        assertEquals("[LoadSuccess]", ev.toString());
        assertEquals("[LoadSuccess, LoadSuccess]", take());
    }
}
