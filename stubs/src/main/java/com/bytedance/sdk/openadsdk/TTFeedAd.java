// Stand-in for the Pangle (TikTok) ads SDK: a feed ad, texts made from its code id; no images, its
// ad view is a plain View. Registered click views report onAdClicked, creative views
// onAdCreativeClick; registering reports the impression.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    private final Context context;
    private final String codeId;

    TTFeedAd(Context context, String codeId) { this.context = context; this.codeId = codeId; }

    public String getTitle() { return "Title " + codeId; }
    public String getDescription() { return "Body " + codeId; }
    public String getButtonText() { return "Install " + codeId; }
    public int getAppScore() { return 5; }
    public int getImageMode() { return 0; }
    public View getAdView() { return new View(context); }
    public List<TTImage> getImageList() { return Collections.emptyList(); }
    public TTImage getIcon() { return null; }

    public void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews,
            List<View> creativeViews, View dislikeView, AdInteractionListener l) {
        for (View v : clickViews) v.setOnClickListener(x -> l.onAdClicked(x, this));
        for (View v : creativeViews) v.setOnClickListener(x -> l.onAdCreativeClick(x, this));
        l.onAdShow(this);
    }
}
