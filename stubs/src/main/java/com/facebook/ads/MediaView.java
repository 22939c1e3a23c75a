// Stand-in for Meta Audience Network: a media view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) { super(context); }
    public void destroy() { }
}
