/*
 * Runs a host app's flow under Robolectric against a local config server. It starts the server,
 * points the mint.config.url property at it and initializes the SDK on a bare activity, waiting
 * for the init result. It then loads native placement "p1", binds the ad into a NativeAdView and
 * clicks its call-to-action. Last, it opens the splash with the same ad. Work queued on the main
 * thread runs only when the test idles the main looper, so each step that posts work is followed
 * by an idle() call.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.core.imp.splash.AdSdkRegistry;
import com.zeus.gmc.sdk.mobileads.mintmediation.core.imp.splash.MintSplashActivity;
import com.zeus.gmc.sdk.mobileads.mintmediation.core.init.MintInitializer;
import com.zeus.gmc.sdk.mobileads.mintmediation.impression.ImpressionManager;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdListener;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdLoader;
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import mint.stub.server.ConfigServer;

/** A host app's part, under Robolectric: init, a native ad in a NativeAdView, then the splash. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        ConfigServer server = ConfigServer.start(new File("example/config.json"));
        // The property is set before any SDK call below.
        System.setProperty("mint.config.url", server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean ready = new AtomicBoolean();
        MintInitializer.INSTANCE.initialize(activity, null);
        MintInitializer.INSTANCE.initWithActivity(activity, new InitOptions("demoAppKey", null), new InitCallback() {
            @Override
            public void onSuccess() {
                System.out.println("init: success");
                // Success and error both set the flag, so the wait loop ends either way and the
                // flow goes on even after a failed init.
                ready.set(true);
            }

            @Override
            public void onError(Error error) {
                System.out.println("init: " + error);
                ready.set(true);
            }
        });
        // Polls at most 500 times, sleeping 20 ms each round, so it waits about 10 s at most. It
        // idles the main looper every round so callbacks posted there can run. After the cap the
        // test simply continues.
        for (int i = 0; i < 500 && !ready.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Registered before loading, so impressions reported for the native ad below are printed.
        ImpressionManager.setListener(data -> System.out.println("impression data: " + data));
        NativeAdLoader loader = new NativeAdLoader(activity, "p1", new NativeAdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("native: loaded");
            }

            @Override
            public void onAdFailed(Error error) {
                System.out.println("native: failed " + error);
            }

            @Override
            public void onAdImpression() {
                System.out.println("native: impression");
            }

            @Override
            public void onAdClicked() {
                System.out.println("native: clicked");
            }
        });
        loader.loadAd();
        // A single idle lets main-thread work queued by loadAd run before getNativeAd is read.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd ad = loader.getNativeAd();
        // With no ad, the test stops the server and ends without failing.
        if (ad == null) {
            server.stop();
            return;
        }
        System.out.println("native ad: " + ad.getTitle() + " / " + ad.getDesc() + " / " + ad.getCallToActionText());
        NativeAdView view = new NativeAdView(activity);
        Button cta = new Button(activity);
        view.setTitleView(new TextView(activity));
        view.setMediaView(new MediaView(activity));
        view.setAdIconView(new AdIconView(activity));
        view.setCallToActionView(cta);
        // The view is attached as content before the ad is registered on it.
        activity.setContentView(view);
        ad.registerNativeAdView(view);
        // Idles after registering and again after the click, so callbacks posted by either step
        // run before the splash starts.
        shadowOf(Looper.getMainLooper()).idle();
        cta.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // showSplash only stores the session and calls startActivity. Under Robolectric nothing is
        // launched, so the test takes the started intent and builds MintSplashActivity from it by
        // hand.
        AdSdkRegistry.showSplash(activity, ad, new AdSdkRegistry.SplashAdListener() {
            @Override
            public void onSplashAdClosed(String placementId, String instanceId) {
                System.out.println("splash: closed, instance " + instanceId);
            }

            @Override
            public void onSplashAdFailed(String message) {
                System.out.println("splash: failed " + message);
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<MintSplashActivity> controller =
                Robolectric.buildActivity(MintSplashActivity.class, intent).setup();
        MintSplashActivity splash = controller.get();
        System.out.println("splash shows: " + ((TextView) splash.findViewById(
                com.zeus.gmc.sdk.mobileads.mintmediation.R.id.titleView)).getText());
        // The splash is driven through pause, stop and destroy before the server is stopped.
        controller.pause().stop().destroy();
        server.stop();
    }
}
