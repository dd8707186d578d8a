package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not had here) that never has an ad. This is
 * the banner size.
 */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
