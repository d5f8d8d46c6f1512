package org.cocos2dx.javascript;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * Static wrapper around one rewarded-video placement. All state is static, so a second instance
 * replaces the loader and its listener.
 */
public class RewardVideoAd{

    private static String TAG = "cocos";
    public static AppActivity activity;
    public static ATRewardVideoAd mRewardVideoAd;
    private static boolean isClick = false;
    private static int mCurrentSelectIndex = 0;
    private static String lastAdId = "";

    /**
     * refreshAd() must run first because it creates mRewardVideoAd, which load() needs.
     */
    public RewardVideoAd(AppActivity _activity) {
        activity = _activity;
        this.mCurrentSelectIndex = 0;
        this.refreshAd();
        mRewardVideoAd.load();
    }

    public static String[] unitIds = {"YOUR_REWARD_VIDEO_PLACEMENT_ID",};

    private static void refreshAd(){
        mRewardVideoAd = new ATRewardVideoAd(activity, unitIds[mCurrentSelectIndex]);
        mRewardVideoAd.setUserData("test_userid_001", "");
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e(TAG, "onRewardedVideoAdLoaded 广告加载成功");
            }

            // 广告加载失败
            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                Log.e(TAG, "onRewardedVideoAdFailed error 广告加载失败:" + errorCode.printStackTrace());
            }

            // 广告播放开始
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
                // Stored at play start so the close callback reports the same placement id.
                lastAdId = unitIds[mCurrentSelectIndex];
                String osCommand = "videoOnShow('" + lastAdId +"')";
                activity.setAdOnShowInfo(osCommand);
            }

            // 广告播放结束
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
            }

            // 广告播放失败
            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed error:" + errorCode.printStackTrace());
            }

            // 广告关闭
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
                // Both commands pass true first. The second flag tells whether the ad was clicked
                // since the last show().
                if (isClick) {
                    String command = "sendRewardVerify(true,true,'" + lastAdId + "')";
                    activity.setAdOnCloseInfo(command);
                } else {
                    String command = "sendRewardVerify(true,false,'" + lastAdId + "')";
                    activity.setAdOnCloseInfo(command);
                }
                // The next ad is preloaded as soon as this one closes.
                loadNextAd();
            }

            //广告点击
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                isClick = true;
                Log.e(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
            }

            //达到奖励条件的回调
            @Override
            public void onReward(ATAdInfo entity) {
                Log.e(TAG, "onReward:\n" + entity.toString());
            }
        });
    }

    /**
     * Returns false before any instance has been constructed.
     */
    public static boolean isAdReady() {
        if (mRewardVideoAd == null) {
            return false;
        }
        return mRewardVideoAd.isAdReady();
    }

    public static void show() {
        Log.e("cocos", "开始显示");
        // Reset before showing so that a click from an earlier play does not carry over.
        isClick = false;
        mRewardVideoAd.show(activity);
    }

    public static void loadNextAd() {
        mRewardVideoAd.load();
    }
}
