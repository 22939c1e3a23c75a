/*
 * Drives TikTokBanner through its banner listener in a Robolectric activity, logging ready, show,
 * click and error events into ev and keeping the delivered view and last error in fields. load()
 * passes instanceKey and bannerDesc and idles the main looper, so each call returns with its
 * answer delivered.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.AdapterError;
import com.zeus.gmc.sdk.mobileads.mintmediation.mediation.BaseBannerEvent;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TikTokBannerTest {
    private final List<String> ev = new ArrayList<>();
    private View view;
    private AdapterError err;
    private TikTokBanner banner;
    private Activity act;

    @Before
    public void setUp() {
        act = newActivity();
        banner = new TikTokBanner();
        banner.setBannerAdListener(new BaseBannerEvent.BannerAdListener() {
            public void onBannerReady(View v) { view = v; ev.add("ready"); }
            public void onBannerError(AdapterError e) { err = e; ev.add("error:" + e.getCode()); }
            public void onBannerClicked() { ev.add("click"); }
            public void onBannerShowSuccess() { ev.add("show"); }
        });
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load(Activity a, String key, String desc) throws Throwable {
        Map<String, String> m = new HashMap<>();
        m.put("instanceKey", key);
        m.put("bannerDesc", desc);
        banner.loadAd(a, m);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Expected sizes are dp times screen density, truncated to int; a 300 by 250 banner at density
     * 2 would need 600 by 500.
     */
    private void assertSize(int w, int h) {
        float d = view.getResources().getDisplayMetrics().density;
        assertEquals((int) (w * d), view.getLayoutParams().width);
        assertEquals((int) (h * d), view.getLayoutParams().height);
    }

    // Host flow: a RECTANGLE banner arrives as a 300x250 dp view, shows and clicks; destroy releases the ad.
    @Test
    public void loadShowClickThenDestroy() throws Throwable {
        load(act, "b1", "RECTANGLE");
        view.performClick();
        assertEquals("[ready, show, click]", ev.toString());
        assertSize(300, 250);
        banner.destroy(act);
        // Release is checked by the delivered view no longer having a click listener.
        assertFalse(view.hasOnClickListeners());
    }

    // A load still in flight when destroy runs reports nothing.
    @Test
    public void destroyBeforeAnswerSilencesLoad() throws Throwable {
        // No idle between load and destroy, so the answer is still queued on the main looper when
        // destroy runs; this map has no bannerDesc.
        banner.loadAd(act, Collections.singletonMap("instanceKey", "b1"));
        banner.destroy(act);
        ShadowLooper.idleMainLooper();
        assertEquals("[]", ev.toString());
    }

    // Empty key or finishing activity give check error 241; no fill maps Pangle's 20001 to 241.
    @Test
    public void errors() throws Throwable {
        load(act, "", "BANNER");
        load(newActivity(), "b_nofill", "BANNER");
        // err now holds the no-fill error, whose message carries the network's own code.
        assertTrue(err.getMessage(), err.getMessage().contains("code=20001"));
        act.finish();
        load(act, "b1", "BANNER");
        assertEquals("[error:241, error:241, error:241]", ev.toString());
        // No load in this test reached ready, so view was never set.
        assertNull(view);
    }

    // SMART asks 320x50 on a normal screen and 728x90 on a large one.
    @Test
    public void smartSizeFollowsScreen() throws Throwable {
        load(act, "b1", "SMART");
        assertSize(320, 50);
        // The large qualifier applies to activities built afterwards, so a new activity is made
        // for the second load.
        RuntimeEnvironment.setQualifiers("+large");
        load(newActivity(), "b2", "SMART");
        assertSize(728, 90);
    }
}
