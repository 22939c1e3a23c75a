// Stand-in for the Pangle (TikTok) ads SDK: an ad image; there is no image host, so no URL.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    public String getImageUrl() { return null; }
}
