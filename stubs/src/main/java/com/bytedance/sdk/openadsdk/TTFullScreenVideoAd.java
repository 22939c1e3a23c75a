// Stand-in for the Pangle (TikTok) ads SDK: a full-screen video ad. Shown, it covers the activity
// with a view: a click on that view reports a click; its child tagged "close" closes the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {}

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) { listener = l; }

    public void showFullScreenVideoAd(Activity activity) {
        show(activity, () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(),
                () -> { listener.onVideoComplete(); listener.onAdClose(); });
    }

    static void show(Activity activity, Runnable shown, Runnable click, Runnable close) {
        FrameLayout ad = new FrameLayout(activity);
        View closeView = new View(activity);
        closeView.setTag("close");
        ad.addView(closeView, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.END));
        ad.setOnClickListener(v -> click.run());
        closeView.setOnClickListener(v -> { ((ViewGroup) ad.getParent()).removeView(ad); close.run(); });
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        shown.run();
    }
}
