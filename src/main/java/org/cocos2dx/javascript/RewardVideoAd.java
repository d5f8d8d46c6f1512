/*
 * Wraps one rewarded-video ad whose loader, flags and placement index are static, so they are
 * shared by every instance. The constructor builds the loader and starts the first load. show()
 * clears the click and reward flags and plays, and the listener records clicks and rewards during
 * play. On close it hands a sendRewardVerify JS command to the activity and loads again.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public class RewardVideoAd{

    private static String TAG = "cocos";
    public static AppActivity activity;
    public static ATRewardVideoAd mRewardVideoAd;
    private static boolean isClick = false;
    private static boolean isReward = false;
    private static int mCurrentSelectIndex = 0;
    /**
     * Placement id of the playing ad, set at play start and quoted into both JS commands.
     */
    private static String lastAdId = "";

    public RewardVideoAd(AppActivity _activity) {
        activity = _activity;
        mCurrentSelectIndex = 0;
        this.refreshAd();
        // refreshAd must run first, since it creates the loader this call uses.
        mRewardVideoAd.load();
    }

    public static String[] unitIds = {"YOUR_REWARD_VIDEO_PLACEMENT_ID",};

    private static void refreshAd(){
        // Each call replaces the shared loader; the old one is no longer reached through
        // mRewardVideoAd.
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
                lastAdId = unitIds[mCurrentSelectIndex];
                // For placement id P this builds videoOnShow('P'), which is handed to the activity
                // rather than run here.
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
                // The first flag tells whether the reward condition was reached, the second whether
                // the ad was clicked, both since the last show().
                if (isClick) {
                    // Example: rewarded but not clicked on placement P gives
                    // sendRewardVerify(true,false,'P').
                    String command = "sendRewardVerify(" + isReward + ",true,'" + lastAdId + "')";
                    activity.setAdOnCloseInfo(command);
                } else {
                    String command = "sendRewardVerify(" + isReward + ",false,'" + lastAdId + "')";
                    activity.setAdOnCloseInfo(command);
                }
                // The next ad is requested right after close so one can be ready for the next
                // show(); a failed load is only logged above.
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
                isReward = true;
                Log.e(TAG, "onReward:\n" + entity.toString());
            }
        });
    }

    public static boolean isAdReady() {
        // False both before any instance exists and while the loader has nothing loaded.
        if (mRewardVideoAd == null) {
            return false;
        }
        return mRewardVideoAd.isAdReady();
    }

    public static void show() {
        Log.e("cocos", "开始显示");
        // Reset before showing so that a click or reward from an earlier play does not carry over.
        isClick = false;
        isReward = false;
        mRewardVideoAd.show(activity);
    }

    public static void loadNextAd() {
        // Reloads the existing loader without rebuilding it or its listener.
        mRewardVideoAd.load();
    }
}
