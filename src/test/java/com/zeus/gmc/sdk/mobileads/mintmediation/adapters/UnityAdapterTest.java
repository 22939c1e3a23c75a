/*
 * Drives UnityAdapter through init, load, show and the privacy setters, logging each callback
 * through a proxy recorder and reading the log with take() after idling the main looper. Test
 * names carry letter prefixes so name-ascending order runs them a to e, and later tests inherit
 * whatever SDK state earlier ones left.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import static org.junit.Assert.*;

import android.app.Activity;
import com.unity3d.ads.metadata.MetaData;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.*;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// Unity's init state is process-wide, so the test needing an uninitialized SDK runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityAdapterTest {
    private final List<String> ev = new ArrayList<>();
    private UnityAdapter ad;
    private Activity act;

    @Before
    public void setUp() {
        ad = new UnityAdapter();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Logs each call as the method name with its onRewardedVideo, onInterstitial or onAdapter (and
     * optional Ad) prefix removed, plus :code for each AdapterError and :n for each Integer
     * argument; unlike the TikTok recorder it keeps no error.
     */
    private <T> T rec(Class<T> c) {
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, a) -> {
            StringBuilder s = new StringBuilder(m.getName().replaceFirst("^on(RewardedVideo|Interstitial|Adapter)(Ad)?", ""));
            for (Object o : a == null ? new Object[0] : a) {
                if (o instanceof AdapterError) s.append(':').append(((AdapterError) o).getCode());
                else if (o instanceof Integer) s.append(':').append(o);
            }
            ev.add(s.toString());
            return null;
        }));
    }

    private String take() {
        ShadowLooper.idleMainLooper();
        String s = ev.toString();
        ev.clear();
        return s;
    }

    /**
     * Each init uses a fresh recorder, so its callbacks land in ev with the rest.
     */
    private void init(String key) {
        ad.initSDK(act, Collections.singletonMap("AppKey", (Object) key), rec(CustomAdInitCallback.class));
    }

    // Before init: an empty game id fails init with 133, and a load fails with 242.
    @Test
    public void a_emptyGameIdFailsInitAndLoad() {
        init("");
        assertEquals("[InitFailed:4:133]", take());
        assertFalse(ad.isSDKInitSucceed());
        ad.loadRewardedVideo(act, "u0", null, rec(RewardedVideoCallback.class));
        // Key and context are valid here, so this 242 is distinct from the 241 that bad input
        // gives in d_badInput.
        assertEquals("[LoadFailed:242]", take());
    }

    // Host flow: init, then rewarded and interstitial load, show, reward, close through UnitySingleTon.
    @Test
    public void b_initLoadShowClose() {
        init("game");
        assertEquals("[InitSucceed:4]", take());
        assertTrue(ad.isSDKInitSucceed());
        RewardedVideoCallback rv = rec(RewardedVideoCallback.class);
        ad.loadRewardedVideo(act, "rv", null, rv);
        assertEquals("[LoadSuccess]", take());
        assertTrue(ad.isRewardedVideoAvailable("rv"));
        ad.showRewardedVideo(act, "rv", rv);
        // Show runs all the way to Closed within one looper pass, with no user action needed.
        assertEquals("[ShowSuccess, Started, Ended, Rewarded, Closed]", take());
        assertFalse(ad.isRewardedVideoAvailable("rv"));
        InterstitialAdCallback is = rec(InterstitialAdCallback.class);
        ad.loadInterstitialAd(act, "is", null, is);
        assertEquals("[LoadSuccess]", take());
        assertTrue(ad.isInterstitialAdAvailable("is"));
        ad.showInterstitialAd(act, "is", is);
        assertEquals("[ShowSuccess, Closed]", take());
        assertFalse(ad.isInterstitialAdAvailable("is"));
    }

    // Privacy setters commit Unity MetaData; the US limit and the age restriction are written inverted.
    @Test
    public void c_privacyReachesMetaData() {
        ad.setGDPRConsent(act, false);
        ad.setAgeRestricted(act, true);
        ad.setUSPrivacyLimit(act, true);
        // gdpr.consent keeps the value passed, false, while the age and US-limit setters, both
        // given true, are committed as false.
        assertEquals(Boolean.FALSE, MetaData.getCommitted("gdpr.consent"));
        assertEquals(Boolean.FALSE, MetaData.getCommitted("privacy.useroveragelimit"));
        assertEquals(Boolean.FALSE, MetaData.getCommitted("privacy.consent"));
    }

    // Empty key or null context: load 241, show 311; show of a key never loaded gives 341.
    @Test
    public void d_badInput() {
        RewardedVideoCallback rv = rec(RewardedVideoCallback.class);
        InterstitialAdCallback is = rec(InterstitialAdCallback.class);
        ad.loadRewardedVideo(act, "", null, rv);
        ad.loadInterstitialAd(null, "is", null, is);
        ad.showRewardedVideo(null, "rv", rv);
        ad.showInterstitialAd(act, "", is);
        ad.showRewardedVideo(act, "never", rv);
        // All five failures are read in one take, so this does not tell synchronous failures from
        // posted ones.
        assertEquals("[LoadFailed:241, LoadFailed:241, ShowFailed:311, ShowFailed:311, ShowFailed:341]", take());
    }

    // No fill maps to 261; a ready ad with a non-activity context gives 341 and stays ready.
    @Test
    public void e_noFillAndNoActivity() {
        init("game");
        RewardedVideoCallback rv = rec(RewardedVideoCallback.class);
        ad.loadRewardedVideo(act, "rv_nofill", null, rv);
        ad.loadRewardedVideo(act, "rv2", null, rv);
        // init is called again after b_ already initialized the SDK and still reports InitSucceed,
        // logged ahead of both load results.
        assertEquals("[InitSucceed:4, LoadFailed:261, LoadSuccess]", take());
        assertFalse(ad.isRewardedVideoAvailable("rv_nofill"));
        ad.showRewardedVideo(act.getApplicationContext(), "rv2", rv);
        // The ready ad needs an activity, so an application context fails with 341 and leaves rv2
        // loaded.
        assertEquals("[ShowFailed:341]", take());
        assertTrue(ad.isRewardedVideoAvailable("rv2"));
    }
}
