package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

/**
 * Stand-in for the ad network's native ad loader. A request drops the ad held so far and loads a
 * numbered text ad on the main thread's next turn; it serves no real ads and charges nothing.
 */
public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAd nativeAd;
    private int loads;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        nativeAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loads++;
                nativeAd = new NativeAd(new CustomNativeAd("示例广告 " + loads, "广告位 " + placementId),
                        new ATAdInfo(placementId));
                listener.onNativeAdLoaded();
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
