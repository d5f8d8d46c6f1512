/*
 * Entry point that stores a Context statically, initializes SPDataUtils with it, and opens the
 * voice screens. The first get() builds the instance; later calls return it and ignore their
 * context. Each start method launches its activity, stores the callback statically on that
 * activity class, and for the tongue-twister flow passes the parameters on through HBDataManager.
 */
package com.kl.xjgsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kl.xjgsdk.activity.YYActivity;
import com.kl.xjgsdk.activity.YYHBActivity;
import com.kl.xjgsdk.utils.ActivityUtils;
import com.kl.xjgsdk.utils.LogUtils;
import com.kl.xjgsdk.utils.SPDataUtils;

/**
 * 语音SDK
 */

public class YuYinSdk {
    private static String TAG = "---YuYinSdk---";
    private static Context mContext;

    private static YuYinSdk mSdk;

    /**
     * Calling the constructor directly replaces the static context and reruns initialization, but
     * does not replace the instance get() returns.
     */
    public YuYinSdk(Context context) {
        mContext = context;
        initSPData();
    }

    public static YuYinSdk get(Context context) {

        if (mSdk == null) {
            mSdk = new YuYinSdk(context);
        }
        return mSdk;
    }


    public static Context getContext() {
        return mContext;
    }

    private static void initSPData() {

        SPDataUtils.init(mContext);
    }

    /**
     * 开始语音绕口令
     * @param s 绕口令参数
     * @param callBack 回调方法
     */
    public void startYYHB(String s, YYHBCallBack callBack) {
        LogUtils.e(TAG,"启动绕口令功能参数与回调："+s);
        showYYHBActivity();
        YYHBActivity.setYyhbCallBack(callBack);
        // The parameters go to HBDataManager synchronously, after the activity start has been
        // requested and the callback stored.
        setYYHBParams(s);
    }

    private static void showYYHBActivity() {
        Intent intent = new Intent(mContext, YYHBActivity.class);
        // NEW_TASK is required when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void setYYHBParams(String s) {
        HBDataManager.getInstance().notify(s);
    }

    /**
     * 绕口令关闭方法
     */
    public void closeYYHB(){
        // Only a YYHBActivity that is the current activity is detached; any other screen is left
        // open.
        Activity activity = ActivityUtils.getInstance().getCurrentActivity();
        LogUtils.e(TAG, "打印当前移除的activity：" + activity);

        if (activity instanceof YYHBActivity) {
            ActivityUtils.getInstance().detach(activity);
        }
    }

    /**
     * 开始语音合成
     * @param callBack
     */
    public void startYY(YYCallBack callBack) {
        showYYActivity();
        YYActivity.setYyCallBack(callBack);

    }

    private static void showYYActivity() {
        Intent intent = new Intent(mContext, YYActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * YYDataManager needs a DataCall registered before this call.
     */
    public void setYYParams(String s) {
        YYDataManager.getInstance().notify(s);
    }
}
