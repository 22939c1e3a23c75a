// Stand-in for Meta Audience Network: a native ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

public class NativeAd extends NativeAdBase {
    public enum AdCreativeType { IMAGE, VIDEO, CAROUSEL, UNKNOWN }

    public NativeAd(Context context, String placementId) { super(placementId); }

    /**
     * Always IMAGE here, while Audience Network gives the loaded ad's type.
     */
    public AdCreativeType getAdCreativeType() { return AdCreativeType.IMAGE; }

    public void registerViewForInteraction(View layout, MediaView media, MediaView icon, List<View> clickable) {
        register(layout, clickable);
    }
}
