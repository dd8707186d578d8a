package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not had here) that never has an ad. This is
 * the error a load reports; here always NO_FILL.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
