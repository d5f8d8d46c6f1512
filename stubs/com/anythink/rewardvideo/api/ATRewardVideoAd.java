/*
 * A ready flag set by load and cleared by show allows one show per load, and every step is
 * reported to the listener given to setAdListener.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the ad network's rewarded video: a load makes it ready, and a show puts a plain
 * full-screen "视频广告" over the activity. A tap on it is a click on the ad; its "关闭" ends the
 * video (reward, end, closed), and the back key closes it before its end (closed, no reward). It
 * serves no real ads and charges nothing.
 */
public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setUserData(String userId, String customData) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK fetches an ad over the network and calls back later, possibly with
     * onRewardedVideoAdFailed; here load succeeds at once and never fails.
     */
    public void load() {
        ready = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(placementId);
        if (!ready) {
            listener.onRewardedVideoAdPlayFailed(new AdError("no ad loaded"), info);
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onRewardedVideoAdClosed(info);
            }
        });

        TextView video = new TextView(activity);
        video.setText("视频广告");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRewardedVideoAdPlayClicked(info);
            }
        });

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });

        FrameLayout screen = new FrameLayout(activity);
        screen.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(screen);
        dialog.show();
        listener.onRewardedVideoAdPlayStart(info);
    }
}
