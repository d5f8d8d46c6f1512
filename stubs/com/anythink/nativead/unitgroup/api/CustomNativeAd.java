package com.anythink.nativead.unitgroup.api;

import android.view.View;

/**
 * Stand-in for the ad network's native ad content: a plain text ad with no images or media, so
 * nothing is fetched.
 */
public class CustomNativeAd {
    private final String title;
    private final String description;

    public CustomNativeAd(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return description;
    }

    public String getCallToActionText() {
        return "查看详情";
    }

    public String getAdFrom() {
        return "stand-in";
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public View getAdIconView() {
        return null;
    }
}
