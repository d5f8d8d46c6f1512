package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

/**
 * Stand-in for the ad network's native ad load listener.
 */
public interface ATNativeNetworkListener {

    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
