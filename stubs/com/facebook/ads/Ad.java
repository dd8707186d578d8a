package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not had here) that never has an ad. This is
 * an ad that AdListener is told about.
 */
public interface Ad {
}
