// Stand-in for the Pangle (TikTok) ads SDK: an express ad, a plain View of the asked size (dp);
// render() reports it rendered and shown; a click on it reports a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final float width, height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        width = slot.width;
        height = slot.height;
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context);
        view.setContentDescription(slot.codeId);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(v, 1); });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }

    public View getExpressAdView() { return view; }

    public void destroy() { listener = null; view.setOnClickListener(null); }

    /**
     * Always posts a render success and then a show to the main looper, and never calls
     * onRenderFail, unlike the Pangle SDK, which can fail to render.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(view, width, height);
            listener.onAdShow(view, 1);
        });
    }
}
