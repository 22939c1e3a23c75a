/*
 * The private constructor allows only three sizes: 320×50, 728×90 and 300×250, each width by
 * height in dp.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.banner;

/**
 * Banner sizes in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
