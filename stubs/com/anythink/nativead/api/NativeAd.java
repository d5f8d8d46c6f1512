package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * Stand-in for the ad network's loaded native ad: the renderer fills the ad view, and a click on
 * the prepared view is reported as a click on the ad.
 */
public class NativeAd {
    private final CustomNativeAd customNativeAd;
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;

    public NativeAd(CustomNativeAd customNativeAd, ATAdInfo adInfo) {
        this.customNativeAd = customNativeAd;
        this.adInfo = adInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer renderer) {
        View view = renderer.createView(adView.getContext(), 0);
        renderer.renderAdView(view, customNativeAd);
        adView.removeAllViews();
        adView.addView(view);
    }

    public void prepare(final ATNativeAdView adView) {
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, adInfo);
                }
            }
        });
    }
}
