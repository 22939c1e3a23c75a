// Stand-in for the Pangle (TikTok) ads SDK: the container of a feed ad's main view.
package com.bytedance.sdk.openadsdk.adapter;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }
}
