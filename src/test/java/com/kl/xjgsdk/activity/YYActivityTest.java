/*
 * Exercises the question screen end to end against the local backend. Each test opens the screen
 * through startYY, then waits for the talk button, which shows once the screen is ready. It asks a
 * question by holding that button while a sentence is set as what the microphone hears. Every host
 * callback lands in calls, so a test reads the outcome from its last line.
 */
package com.kl.xjgsdk.activity;

import static com.kl.xjgsdk.TestSupport.say;
import static com.kl.xjgsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.kl.xjgsdk.R;
import com.kl.xjgsdk.TestSupport;
import com.kl.xjgsdk.base.YuYinSdk;
import com.kl.xjgsdk.okhttps.common.HttpUrlConst;
import com.kl.xjgsdk.utils.AppFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YYActivityTest {
    private final TestSupport.Calls calls = new TestSupport.Calls();
    private YYActivity activity;
    private View button;

    @Before
    public void openScreen() throws Exception {
        TestSupport.startHost(true);
        Application app = RuntimeEnvironment.getApplication();
        YuYinSdk.get(app).startYY(calls);
        // The screen is built from the intent that startYY started, as the system would launch it.
        activity = Robolectric.buildActivity(YYActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        button = activity.findViewById(R.id.img_yuyin_recode);
        waitFor("the talk button", () -> button.getVisibility() == View.VISIBLE);
    }

    private void ask(String question) {
        // Counting the lines first makes the wait end on the callback for this question rather
        // than on an earlier one.
        int before = calls.lines.size();
        say(button, question);
        waitFor("the host's callback", () -> calls.lines.size() > before);
    }

    @Test
    public void answersTwoQuestionsAloudThenCloses() {
        ask("明天会下雨吗");
        // The answer has 14 characters, counting its comma and full stop. At 0.3 s a character of
        // 16 kHz 16-bit sound, that is 32000 bytes a second times 0.3, or 9600 bytes a character,
        // the figure the pcm check below multiplies.
        assertEquals("onSuccess {\"answerDescribe\":\"今天天气不错，适合出门走走。\",\"describeType\":\"0\"}", calls.last());
        assertEquals(View.VISIBLE, button.getVisibility());
        // the whole answer went through the player: 0.3 s of 16 kHz 16-bit sound a character
        assertEquals(14 * 9600, new File(AppFileUtils.getRootDir(), "audio.pcm").length());

        ask("送我一个红包吧");
        assertEquals("onSuccess {\"answerDescribe\":\"好呀，送你一份小礼物，快去看看吧。\",\"describeType\":\"1\"}", calls.last());
        assertEquals(View.VISIBLE, button.getVisibility());

        activity.findViewById(R.id.img_yuyin_norecode).performClick();
        assertEquals("正在播报不能问问题哦", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_close_yy).performClick();
        assertEquals("onClose", calls.last());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRecognitionAndSynthesisReachOnError() throws Exception {
        // An empty sentence gives recognition nothing to return, which reaches the host as -3333.
        ask("");
        assertTrue(calls.last(), calls.last().startsWith("onError -3333 "));

        // the backend turns an unknown question back, too long for the synthesizer
        ask("为什么天空是蓝色的".repeat(40));
        // The question is 9 characters repeated 40 times, so 360 characters, and the backend's
        // turn-back sentence wraps all of it, making the text to speak longer still.
        assertEquals("onError -4444 由于合成调用错误，未播报成功", calls.last());

        // with the backend gone the fallback sentence is spoken, and the host hears only the error
        TestSupport.stopBackend();
        try {
            // The backend's port now has nothing listening, so the reply request cannot connect.
            ask("明天会下雨吗");
            assertEquals("onError -2222 " + HttpUrlConst.NET_NO_LINKING, calls.last());
            waitFor("the fallback spoken", () -> button.getVisibility() == View.VISIBLE);
            // The second identical assert, after waiting for the button to come back, shows that
            // no further callback arrived while the fallback sentence was spoken.
            assertEquals("onError -2222 " + HttpUrlConst.NET_NO_LINKING, calls.last());
        } finally {
            // The backend is restarted on the port it had even when an assert fails, so the tests
            // after this one still reach it.
            TestSupport.startHost(true);
        }
    }
}
