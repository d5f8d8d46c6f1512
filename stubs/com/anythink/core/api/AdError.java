package com.anythink.core.api;

/**
 * Stand-in for the ad network's error.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String printStackTrace() {
        return message;
    }
}
