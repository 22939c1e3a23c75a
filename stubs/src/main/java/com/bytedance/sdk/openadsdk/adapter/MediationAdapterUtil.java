// Stand-in for the Pangle (TikTok) ads SDK: puts a feed ad's view into a MediaView (the stand-in
// serves no images, so the image list adds nothing).
package com.bytedance.sdk.openadsdk.adapter;

import android.content.Context;
import android.view.View;
import com.bytedance.sdk.openadsdk.TTImage;
import java.util.List;

public class MediationAdapterUtil {
    public static void addNativeFeedMainView(Context context, int imageMode, MediaView mediaView, View adView, List<TTImage> images) {
        if (adView != null) mediaView.addView(adView);
    }
}
