/*
 * Manages one native ad slot. The constructor builds an ATNative loader per placement, puts a
 * single shared ATNativeAdView into the activity's ad container, requests an ad and fills the
 * round counter. A successful load triggers renderAd, which binds the ad to that view through a
 * NativeRender. show() makes the view visible, or asks JS for its own ad when none is cached;
 * hide() hides it, requests the next ad and counts down the round. View work and requests go
 * through one Handler, so they run in order on the creating thread.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.qm.shjzjb.R;

import java.util.HashMap;
import java.util.Map;

public class NativeEXAd {
    private static String TAG = "cocos";
    public static AppActivity activity;
    /**
     * Handler() binds to the looper of the constructing thread; each view change and ad request is
     * posted here so they run there in call order.
     */
    private Handler handler = new Handler();
    public static boolean isFirstShow = true;

    public static ATNativeAdView anyThinkNativeAdView;

    //一圈内的播放次数
    public static int ALLOW_NE_SHOW_TIMES = 3;
    /**
     * Index into unitIds, atNatives and mNEAdArrRemain; only the constructor assigns it, setting
     * 0.
     */
    public static int mCurrentSelectIndex;

    /**
     * Shows left in the current round, one slot per placement index; its length of 1 means
     * mCurrentSelectIndex must stay 0 for resetRemain and hide.
     */
    public static int[] mNEAdArrRemain = new int[1];

    public static FrameLayout mFrameLayout;//广告布局独立在主布局之外

    String[] unitIds = {"YOUR_NATIVE_PLACEMENT_ID",};
    String[] unitGroupName = {"All network"};

    ATNative[] atNatives = new ATNative[unitIds.length];

    NativeAd mNativeAd;

    /**
     * Order matters: init creates the loaders and the view that load's posted request uses, and
     * resetRemain fills the counter at the index just set to 0.
     */
    public NativeEXAd(AppActivity _activity) {
        activity = _activity;
        mCurrentSelectIndex = 0;
        this.init();
        this.load();

        resetRemain();
    }

    public void init() {

        int AD_PADDING = dip2px(10f);
        // With density 3.0, dip2px(10f) is 30, so on a 1080-pixel-wide screen AD_WIDTH is 1080 -
        // 60 = 1020 and AD_HEIGHT is 1020 - 60 = 960.
        int AD_WIDTH = activity.getResources().getDisplayMetrics().widthPixels-dip2px(10f)*2;
        int AD_HEIGHT = dip2px(340f)-dip2px(10f)*2;

        for (int i = 0; i < unitIds.length; i++) {
            String unitId = unitIds[i];
            // A successful load calls renderAd; a failure is only logged, so no retry starts here.
            atNatives[i] = new ATNative(activity, unitId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Log.e(TAG, "onNativeAdLoaded");
                    renderAd();
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.e(TAG, "onNativeAdLoadFail, " + adError.printStackTrace());
                }
            });
            // The requested width equals the view's inner width, the full screen width less 10dp
            // of padding on each side.
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("tt_image_width", AD_WIDTH);
            localMap.put("tt_image_height", AD_HEIGHT);
            atNatives[i].setLocalExtra(localMap);

            if (anyThinkNativeAdView == null) {
                anyThinkNativeAdView = new ATNativeAdView(activity);
            }
        }

        anyThinkNativeAdView.setPadding(AD_PADDING, AD_PADDING, AD_PADDING, AD_PADDING);
        anyThinkNativeAdView.setVisibility(View.GONE);
        FrameLayout ad_wrapper_native = AppActivity._ins.findViewById(R.id.ad_container);
        // The activity layout must contain R.id.ad_container as a FrameLayout. The view starts
        // GONE and stays hidden until show(). A view reused from an earlier activity leaves that
        // activity's container first.
        if (anyThinkNativeAdView.getParent() != null) {
            ((ViewGroup) anyThinkNativeAdView.getParent()).removeView(anyThinkNativeAdView);
        }
        ad_wrapper_native.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, AD_HEIGHT));
    }

    //加载native ad
    public void load() {
        Log.e(TAG, "start load");
        // Posted so it runs after any pending hide; if the close button detached the view, it is
        // put back in the container before the request.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //加载广告
                int AD_HEIGHT = dip2px(340f)-dip2px(10f)*2;

                if (anyThinkNativeAdView != null) {
                    if (anyThinkNativeAdView.getParent() == null) {
                        FrameLayout ad_wrapper_native = AppActivity._ins.findViewById(R.id.ad_container);
                        ad_wrapper_native.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(AppActivity._ins.getResources().getDisplayMetrics().widthPixels, AD_HEIGHT));
                    }
                }

                atNatives[mCurrentSelectIndex].makeAdRequest();
            }
        });
    }

    public void renderAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("cocos", "nativeExAd run");
                NativeRender anyThinkNativeRender = new NativeRender(AppActivity._ins);
                // Null when nothing is loaded; then nothing is bound and mNativeAd keeps its
                // earlier value.
                NativeAd nativeAd = atNatives[mCurrentSelectIndex].getNativeAd();
                if (nativeAd != null) {
                    Log.e("cocos", "nativeAd != null");
                    mNativeAd = nativeAd;
                    mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                            Log.e(TAG, "native ad onAdImpressed:\n" + entity.toString());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                            Log.e(TAG, "native ad onAdClicked:\n" + entity.toString());
                            AppActivity.sendNativeAdFaultClick();
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                            Log.e(TAG, "native ad onAdVideoStart");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                            Log.e(TAG, "native ad onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                            Log.e(TAG, "native ad onAdVideoProgress:" + i);
                        }
                    });
                    mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                            Log.e(TAG, "native ad onAdCloseButtonClick");
                            // Removes the view from its container; the next load() adds it back.
                            if (atNativeAdView.getParent() != null) {
                                ((ViewGroup) atNativeAdView.getParent()).removeView(atNativeAdView);
                            }
                        }
                    });

                    // renderAdView fills the view through NativeRender before prepare is called on
                    // it; an exception from either is logged and dropped.
                    try {
                        mNativeAd.renderAdView(anyThinkNativeAdView, anyThinkNativeRender);
                        mNativeAd.prepare(anyThinkNativeAdView);
                    } catch (Exception e) {
                        Log.e("cocos", "nativeAd渲染失败");
                    }
                }
            }
        });
    }

    //显示native ad，无缓存时交给JS处理
    public void show() {
        Log.e("cocos", "nativeExAd show");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("cocos", "nativeExAd run");
                // Tests the loader, not mNativeAd, then prepares the ad that renderAd last stored.
                if (atNatives[mCurrentSelectIndex].getNativeAd() != null) {
                    Log.e("cocos", "nativeAd != null");
                    anyThinkNativeAdView.setVisibility(View.VISIBLE);
                    mNativeAd.prepare(anyThinkNativeAdView);
                } else {
                    Log.e("cocos", "this placement no cache!");
                    // The view stays hidden and JS is asked to show its own ad instead.
                    ConchJNI.RunJS("showCusRendNeAd()");
                }
            }
        });
    }

    //隐藏native ad，并开始load下一个
    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                anyThinkNativeAdView.setVisibility(View.GONE);
            }
        });
        this.load();

        // Runs at once on the calling thread while the hide is posted. With ALLOW_NE_SHOW_TIMES 3,
        // the third hide takes the count from 1 to 0, refills it to 3 and calls neAdRoundOver.
        mNEAdArrRemain[mCurrentSelectIndex]--;
        if (mNEAdArrRemain[mCurrentSelectIndex] <= 0 ) {
            resetRemain();
            ConchJNI.RunJS("neAdRoundOver()");
            Log.e("cocos", "播放完一圈，下次播放内部广告");
        }
    }

    public int dip2px(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before truncating: 10dp at density 2.75 is 27.5 + 0.5 =
        // 28 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    //重置一圈内剩余的播放次数
    public static void resetRemain() {
        mNEAdArrRemain[mCurrentSelectIndex] = ALLOW_NE_SHOW_TIMES;
    }

    /**
     * The new limit applies at once: the current round restarts with maxShowTimes left and earlier
     * progress is lost; 0 or less makes the next hide end the round.
     */
    public static void setRoundMaxShowTimes(int maxShowTimes) {
        Log.e("cocos", "java设置播放一圈次数："  + maxShowTimes);
        ALLOW_NE_SHOW_TIMES = maxShowTimes;
        resetRemain();
    }

    /**
     * Inflates R.layout.activity_native into a new FrameLayout, kept in mFrameLayout, and adds it
     * over the activity's content filling the screen.
     */
    public static void creatrView() {
        View view = LayoutInflater.from(AppActivity._ins).inflate(R.layout.activity_native, null);
        mFrameLayout = new FrameLayout(AppActivity._ins);
        mFrameLayout.addView(view);

        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lps.bottomMargin = 0;

        AppActivity._ins.addContentView(mFrameLayout, lps);
    }
}
