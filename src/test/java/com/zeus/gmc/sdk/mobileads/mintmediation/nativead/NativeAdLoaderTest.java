/*
 * Loads native ads for placements defined in native.json and checks what the host listener sees:
 * loaded, failed with a code, impression and click, recorded as strings in call order. setUp
 * initializes the SDK once against a local config server, and later tests reuse the stored
 * configuration. Every load or register step is followed by idle, which runs the tasks queued on
 * the main looper, before any event is checked.
 */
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
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.helper.ConfigurationHelper;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.core.init.MintInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mint.stub.server.ConfigServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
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
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextProvider.INSTANCE.setApplication(null);
        ContextProvider.INSTANCE.registerAppCallback(activity);
        // Init runs only while no configuration is held; once one is stored, the following tests
        // reuse it.
        if (ConfigurationHelper.getConfigurations() == null) {
            init(activity);
        }
    }

    /** A real init against the stand-in config server, with native.json as the config. */
    static void init(Activity activity) throws Exception {
        ConfigServer server = ConfigServer.start(new File("src/test/resources/native.json"));
        System.setProperty("mint.config.url", server.url());
        MintInitializer.INSTANCE.initialize(activity, null);
        MintInitializer.INSTANCE.initWithActivity(activity, new InitOptions("appKey", null), new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Error error) {
            }
        });
        // Waits up to about 10 s for the configuration to be stored, without idling the main
        // looper and without failing if it never arrives; the server is stopped either way.
        for (int i = 0; i < 500 && ConfigurationHelper.getConfigurations() == null; i++) {
            Thread.sleep(20);
        }
        server.stop();
    }

    private void idle() {
        // Runs every task queued on the main looper, including tasks posted by the ones it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The no-fill Facebook instance passes on to Mintegral, whose ad reaches the host. */
    @Test
    public void loadsTheNextInstanceAfterANoFill() {
        NativeAdLoader loader = new NativeAdLoader(activity, "p1", listener);
        loader.loadAd();
        idle();
        // Only one event is expected: the first instance's no-fill is handled inside the loader
        // and never reaches the listener.
        assertEquals(List.of("loaded"), events);
        NativeAd ad = loader.getNativeAd();
        assertEquals("Title unit", ad.getTitle());
        assertEquals("Body unit", ad.getDesc());
        assertEquals("Install unit", ad.getCallToActionText());
        // Instance id "2" shows that the ad came from the second instance of p1.
        assertEquals("2", ad.getInstanceId());
    }

    @Test
    public void loadsSeveralAds() {
        NativeAdLoader loader = new NativeAdLoader(activity, "p2", listener);
        loader.loadAds(3);
        // A single idle is enough for all three ads to arrive.
        idle();
        List<NativeAd> ads = loader.getNativeAdList();
        assertEquals(3, ads.size());
        assertEquals("Title tt", ads.get(2).getTitle());
    }

    /** Registering fills the containers; impression and click reach the host; destroy releases. */
    @Test
    public void showClickAndImpressionData() {
        List<ImpressionData> impressions = new CopyOnWriteArrayList<>();
        // Collects every ImpressionData object the manager hands out, so the fields can be checked
        // below.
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
        // The click is made on the call-to-action button, so that button must have been wired
        // during registration.
        cta.performClick();
        idle();
        // The impression was reported during registration, before any click, which fixes this
        // order.
        assertEquals(List.of("loaded", "impression", "click"), events);
        ImpressionData data = impressions.get(0);
        // Revenue is a double, so it is compared with a 1e-9 tolerance.
        assertEquals(0.0008, data.getRevenue(), 1e-9);
        assertEquals("DE", data.getCountry());
        assertEquals("Mintegral", data.getMediationName());
        assertEquals("Native", data.getAdType());
        ad.destroy();
        assertEquals(0, media.getChildCount());
    }

    /** A Facebook ad is registered on the host's view, so its impression is logged once that view is shown. */
    @Test
    public void facebookImpressionIsLoggedOnTheShownView() {
        NativeAdLoader loader = new NativeAdLoader(activity, "p5", listener);
        loader.loadAd();
        idle();
        NativeAdView view = new NativeAdView(activity);
        view.setTitleView(new TextView(activity));
        // The view is attached to the activity before registration, so it counts as shown; the
        // impression is then expected without any click.
        activity.setContentView(view);
        loader.getNativeAd().registerNativeAdView(view);
        idle();
        assertEquals(List.of("loaded", "impression"), events);
    }

    @Test
    public void failsForAnUnknownPlacementOrWhenEveryInstanceFails() {
        // This load gets no idle of its own, yet its 241 failure is expected ahead of p4's 245 in
        // the event list.
        new NativeAdLoader(activity, "none", listener).loadAd();
        NativeAdLoader loader = new NativeAdLoader(activity, "p4", listener);
        loader.loadAd();
        idle();
        // A single 245 is expected for p4, however many of its instances fail.
        assertEquals(List.of("failed 241", "failed 245"), events);
        assertNull(loader.getNativeAd());
    }

    /** With a load timeout of 0 every instance times out, and late answers are dropped. */
    @Test
    public void timedOutInstancesPassOnAndLateAnswersAreDropped() {
        NativeAdLoader loader = new NativeAdLoader(activity, "p3", listener);
        loader.loadAd();
        idle();
        // No "loaded" appears even after idle lets late answers arrive: a timed-out instance's ad
        // is dropped, and the placement fails once with 245.
        assertEquals(List.of("failed 245"), events);
        assertNull(loader.getNativeAd());
    }
}
