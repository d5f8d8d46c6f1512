/*
 * Holds the game's screen. On each creation it stores itself in _ins and creates the ads. The
 * set…Info methods and sendNativeAdFaultClick pass command strings to ConchJNI.RunJS.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qm.shjzjb.R;

/**
 * 游戏宿主页面：广告的容器，广告事件以 JS 命令交给游戏引擎
 */
public class AppActivity extends Activity {
    public static AppActivity _ins;
    // The native ad, for the game's JS side to show() and hide().
    public static NativeEXAd nativeEXAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _ins = this;
        // The guard keeps Fresco from being initialized again when the activity is recreated.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(this);
        }
        setContentView(R.layout.activity_main);
        // Created after setContentView, and replaced on every onCreate, so the static always
        // refers to the latest screen's ad.
        nativeEXAd = new NativeEXAd(this);
        new RewardVideoAd(this);
    }

    public void setAdOnShowInfo(String command) {
        ConchJNI.RunJS(command);
    }

    public void setAdOnCloseInfo(String command) {
        ConchJNI.RunJS(command);
    }

    public static void sendNativeAdFaultClick() {
        ConchJNI.RunJS("nativeAdFaultClick()");
    }
}
