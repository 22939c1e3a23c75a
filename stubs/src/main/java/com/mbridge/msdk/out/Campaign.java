// Stand-in for the Mintegral (MBridge) SDK: a loaded ad. Texts are made from the unit id; there is
// no image host, so images come as ready drawables and the URLs are null.
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) { this.unitId = unitId; }

    public String getAppName() { return "Title " + unitId; }
    public String getAppDesc() { return "Body " + unitId; }
    public String getAdCall() { return "Install " + unitId; }
    public Drawable getBigDrawable() { return new ColorDrawable(Color.GRAY); }
    public Drawable getIconDrawable() { return new ColorDrawable(Color.GRAY); }
    public String getImageUrl() { return null; }
    public String getIconUrl() { return null; }

    @Override public String toString() { return "Campaign " + unitId; }
}
