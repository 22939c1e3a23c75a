/*
 * Plain holder that a network adapter fills after a load and NativeAd reads; its setters do no
 * checks, so unset texts stay null, numbers zero and flags false.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

/** The texts and flags of one loaded native ad, and the network's ad object behind it. */
public class AdInfo {
    private String title;
    private String desc;
    private String callToActionText;
    private int type;
    private double starRating;
    private boolean videoAd;
    /**
     * BaseNativeAdapter acts on this only when it is an AdNetworkingNativeAd; anything else makes
     * registering and destroying do nothing.
     */
    private Object adObject;
    private MediaController mediaController;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getStarRating() {
        return starRating;
    }

    public void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public void setVideoAd(boolean videoAd) {
        this.videoAd = videoAd;
    }

    /**
     * Typed as Object so any network's ad object fits; callers check its type before use.
     */
    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }
}
