package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

/** Handle on a native ad's media; networks subclass it. */
public abstract class MediaController {
}
