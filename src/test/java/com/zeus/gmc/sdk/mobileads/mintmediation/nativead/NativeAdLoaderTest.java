package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.mintmediation.impression.ImpressionData;
import com.zeus.gmc.sdk.mobileads.mintmediation.impression.ImpressionManager;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.ContextProvider;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.cache.DataCache;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.ConfigurationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    static final String CONFIG = "{\"it\":1,\"country\":\"DE\",\"avc\":0,\"api\":{},\"ms\":[],\"pls\":["
            + "{\"id\":\"p1\",\"t\":1,\"pt\":5,\"ins\":[{\"id\":1,\"m\":3,\"k\":\"fb_nofill\",\"price\":\"2\",\"pt\":0},"
            + "{\"id\":2,\"m\":14,\"k\":\"app#unit\",\"price\":\"0.8\",\"pt\":1}]},"
            + "{\"id\":\"p2\",\"t\":1,\"pt\":5,\"ins\":[{\"id\":3,\"m\":13,\"k\":\"tt\",\"price\":\"1\",\"pt\":0}]}]}";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    private final NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(Error error) {
            events.add("failed " + error.getErrorCode());
        }

        @Override
        public void onAdImpression() {
            events.add("impression");
        }

        @Override
        public void onAdClicked() {
            events.add("click");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextProvider.INSTANCE.setApplication(null);
        ContextProvider.INSTANCE.registerAppCallback(activity);
        DataCache.getInstance().setMEM("Config", ConfigurationHelper.parseFormServerResponse(CONFIG));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The no-fill Facebook instance passes on to Mintegral, whose ad reaches the host. */
    @Test
    public void loadsTheNextInstanceAfterANoFill() {
        NativeAdLoader loader = new NativeAdLoader(activity, "p1", listener);
        loader.loadAd();
        idle();
        assertEquals(List.of("loaded"), events);
        NativeAd ad = loader.getNativeAd();
        assertEquals("Title unit", ad.getTitle());
        assertEquals("Body unit", ad.getDesc());
        assertEquals("Install unit", ad.getCallToActionText());
        assertEquals("2", ad.getInstanceId());
    }

    @Test
    public void loadsSeveralAds() {
        NativeAdLoader loader = new NativeAdLoader(activity, "p2", listener);
        loader.loadAds(3);
        idle();
        List<NativeAd> ads = loader.getNativeAdList();
        assertEquals(3, ads.size());
        assertEquals("Title tt", ads.get(2).getTitle());
    }

    /** Registering fills the containers; impression and click reach the host; destroy releases. */
    @Test
    public void showClickAndImpressionData() {
        List<ImpressionData> impressions = new CopyOnWriteArrayList<>();
        ImpressionManager.setListener(impressions::add);
        NativeAdLoader loader = new NativeAdLoader(activity, "p1", listener);
        loader.loadAd();
        idle();
        NativeAd ad = loader.getNativeAd();
        NativeAdView view = new NativeAdView(activity);
        MediaView media = new MediaView(activity);
        AdIconView icon = new AdIconView(activity);
        Button cta = new Button(activity);
        view.setMediaView(media);
        view.setAdIconView(icon);
        view.setTitleView(new TextView(activity));
        view.setCallToActionView(cta);
        ad.registerNativeAdView(view);
        idle();
        assertEquals(1, media.getChildCount());
        assertEquals(1, icon.getChildCount());
        cta.performClick();
        idle();
        assertEquals(List.of("loaded", "impression", "click"), events);
        ImpressionData data = impressions.get(0);
        assertEquals(0.0008, data.getRevenue(), 1e-9);
        assertEquals("DE", data.getCountry());
        assertEquals("Mintegral", data.getMediationName());
        assertEquals("Native", data.getAdType());
        ad.destroy();
        assertEquals(0, media.getChildCount());
    }

    @Test
    public void failsForAnUnknownPlacementOrWhenEveryInstanceFails() {
        new NativeAdLoader(activity, "none", listener).loadAd();
        DataCache.getInstance().setMEM("Config", ConfigurationHelper.parseFormServerResponse(
                CONFIG.replace("app#unit", "app#nofill")));
        NativeAdLoader loader = new NativeAdLoader(activity, "p1", listener);
        loader.loadAd();
        idle();
        assertEquals(List.of("failed 241", "failed 245"), events);
        assertNull(loader.getNativeAd());
    }
}
