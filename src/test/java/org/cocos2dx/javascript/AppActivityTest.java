/*
 * Tests the game activity's ads. A native ad view is kept in a static field and placed in the
 * activity's ad_container, and a rewarded video is shown as a dialog. The game learns of ad events
 * through commands logged under the ConchJNI tag, which commands() collects. startApp clears that
 * log, so each test sees only its own commands.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qm.shjzjb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void startApp() {
        // a new process: the ad view is made anew
        NativeEXAd.anyThinkNativeAdView = null;
        // The build runs the activity up to resumed, and the idle runs the work it posted before
        // the log is cleared.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> commands() {
        List<String> commands = new ArrayList<>();
        // Each log message is one command string as given to the game.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI")) {
            commands.add(item.msg);
        }
        return commands;
    }

    // a person's tap on what shows the given word
    private static void tap(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the word, ignoring case, so the size
        // check keeps the tap unambiguous.
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(found.get(0).performClick());
    }

    @Test
    public void appStartsWithHiddenNativeAdAndLoadedVideo() {
        FrameLayout container = activity.findViewById(R.id.ad_container);
        assertSame(NativeEXAd.anyThinkNativeAdView, container.getChildAt(0));
        assertEquals(View.GONE, NativeEXAd.anyThinkNativeAdView.getVisibility());
        assertTrue(RewardVideoAd.isAdReady());

        // the activity made anew, as after a configuration change: the ad view moves into its container
        AppActivity again = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The same static view, not a new one, is now the first child of the second activity's
        // container.
        assertSame(NativeEXAd.anyThinkNativeAdView, ((FrameLayout) again.findViewById(R.id.ad_container)).getChildAt(0));
    }

    @Test
    public void nativeAdShowsHidesCountsRoundsAndReportsClicks() {
        NativeEXAd ad = AppActivity.nativeEXAd;
        ad.show();
        // show posts its work, and the idle runs it before the checks.
        idle();
        View adView = NativeEXAd.anyThinkNativeAdView;
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("示例广告 1", ((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("广告位 YOUR_NATIVE_PLACEMENT_ID", ((TextView) adView.findViewById(R.id.native_ad_desc)).getText().toString());
        assertEquals("查看详情", ((TextView) adView.findViewById(R.id.native_ad_install_btn)).getText().toString());

        // A click on the ad view's body is reported as a fault click.
        adView.performClick();
        assertEquals(List.of("nativeAdFaultClick()"), commands());
        tap(adView, "关闭");
        // Closing detaches the view from its container.
        assertNull(adView.getParent());

        // Setting the round limit to 2 makes the second ad shown close the round.
        NativeEXAd.setRoundMaxShowTimes(2);
        ad.hide();
        // shown again before the next ad has loaded: the game's own ad takes over
        ad.show();
        idle();
        // Shown again before the next ad has loaded, the view stays hidden, the game is told to
        // show its own ad, and the view is back in the container.
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(List.of("nativeAdFaultClick()", "showCusRendNeAd()"), commands());
        FrameLayout container = activity.findViewById(R.id.ad_container);
        assertSame(adView, container.getChildAt(0));

        // After the idle the next ad is ready, so this show succeeds, titled 2.
        ad.show();
        idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("示例广告 2", ((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString());
        ad.hide();
        idle();
        // Hiding the second ad shown, which reaches the limit of 2, reports the end of the round
        // as the third command.
        assertEquals("neAdRoundOver()", commands().get(2));
        assertEquals(3, commands().size());

        // creatrView puts the static frame layout into a parent again.
        NativeEXAd.creatrView();
        assertNotNull(NativeEXAd.mFrameLayout.getParent());
    }

    @Test
    public void rewardedVideoReportsShowClickAndRewardAndLoadsTheNext() {
        // show logs videoOnShow with the placement id at once, with no idle needed.
        RewardVideoAd.show();
        assertEquals(List.of("videoOnShow('YOUR_REWARD_VIDEO_PLACEMENT_ID')"), commands());
        // Closing without tapping the video leads to sendRewardVerify(true,false,…) in the list
        // checked below.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(RewardVideoAd.isAdReady());

        RewardVideoAd.show();
        View video = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Tapping the video before closing turns the second flag to true.
        tap(video, "视频广告");
        tap(video, "关闭");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("videoOnShow('YOUR_REWARD_VIDEO_PLACEMENT_ID')",
                "sendRewardVerify(true,false,'YOUR_REWARD_VIDEO_PLACEMENT_ID')",
                "videoOnShow('YOUR_REWARD_VIDEO_PLACEMENT_ID')",
                "sendRewardVerify(true,true,'YOUR_REWARD_VIDEO_PLACEMENT_ID')"), commands());
        // Each close leaves the next video loaded.
        assertTrue(RewardVideoAd.isAdReady());

        // closed with the back key before the reward: the game is told it is not verified
        RewardVideoAd.show();
        // The back key closes the dialog before the reward, and the idle runs that handling.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        // Index 5 is the verify that follows the third videoOnShow at index 4.
        assertEquals("sendRewardVerify(false,false,'YOUR_REWARD_VIDEO_PLACEMENT_ID')", commands().get(5));
        assertTrue(RewardVideoAd.isAdReady());
    }
}
