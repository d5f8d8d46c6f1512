/*
 * Drives the tongue-twister screen against the local backend. open starts the screen through
 * startYYHB and waits for the backend's first twister. read holds the record button while a
 * sentence is said and returns the score parsed from the onSimilar callback. reply sends the
 * host's answers through setYYHBParams, and the tests check how the visible state changes after
 * each one. Some tests call the speech service's callbacks directly to control the order in which
 * the screen sees them.
 */
package com.kl.xjgsdk.activity;

import static com.kl.xjgsdk.TestSupport.say;
import static com.kl.xjgsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;
import com.kl.xjgsdk.R;
import com.kl.xjgsdk.TestSupport;
import com.kl.xjgsdk.base.YYDataManager;
import com.kl.xjgsdk.base.YuYinSdk;
import com.kl.xjgsdk.bean.SimilarBean;
import com.kl.xjgsdk.utils.AppFileUtils;
import com.kl.xjgsdk.utils.GsonUtil;

import org.cocos2dx.javascript.SendHBDataBean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class YYHBActivityTest {
    /**
     * These are the twisters in the order the backend hands them out within one scene.
     */
    private static final String[] TWISTERS = {"吃葡萄不吐葡萄皮，不吃葡萄倒吐葡萄皮。", "四是四，十是十，十四是十四，四十是四十。",
            "八百标兵奔北坡，炮兵并排北边跑。", "红鲤鱼与绿鲤鱼与驴。"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSupport.Calls calls = new TestSupport.Calls();
    private YuYinSdk sdk;

    @Before
    public void startHost() throws Exception {
        TestSupport.startHost(true);
        sdk = YuYinSdk.get(app);
    }

    /**
     * The host's reply, made with its own bean.
     */
    private void reply(int twisterType, Consumer<SendHBDataBean> fill) {
        // The reply uses the host's own bean class and the SDK's Gson helper, so the screen parses
        // what a host would send. As these tests use it, twisterType 2 answers a score, 3 carries
        // the red packet, 4 carries the next twister or an error, and 1 carries an error shown
        // over the record area.
        SendHBDataBean bean = new SendHBDataBean();
        bean.setTwisterType(twisterType);
        fill.accept(bean);
        sdk.setYYHBParams(GsonUtil.ser(bean));
    }

    private YYHBActivity open() {
        sdk.startYYHB("{\"twisterType\":0}", calls);
        // The wait covers the screen's fetch of its first twister from the backend.
        YYHBActivity activity = Robolectric.buildActivity(YYHBActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor("the first twister", () -> text(activity, R.id.txt_recode).equals(TWISTERS[0]));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Reads aloud, waits for the score and the recording to play back, and gives the score.
     */
    private SimilarBean read(Activity activity, String sentence) {
        int before = calls.lines.size();
        say(activity.findViewById(R.id.img_recode), sentence);
        // Waiting for the playback bar as well as the callback means the recording is already
        // written and timed when the caller checks it.
        waitFor("the score", () -> calls.lines.size() > before && shown(activity, R.id.ll_play_voice) == View.VISIBLE);
        assertTrue(calls.last(), calls.last().startsWith("onSimilar "));
        // The JSON after the "onSimilar " prefix is the score the host received, parsed into the
        // SDK's bean.
        return GsonUtil.deser(calls.last().substring("onSimilar ".length()), SimilarBean.class);
    }

    @Test
    public void readsOneTwisterTwiceThenOpensTheRedPacket() {
        YYHBActivity activity = open();
        assertEquals(View.VISIBLE, shown(activity, R.id.img_recode));

        // The 8 letters said, set against the twister's 17 once punctuation is dropped, are 9
        // deletions apart. 1 − 9/17 ≈ 0.4706, which rounds to 0.47; that is under the 0.8 pass
        // mark, so isOverSimilar is "0".
        SimilarBean far = read(activity, "吃葡萄不吐葡萄皮");
        assertEquals("0", far.getIsOverSimilar());
        assertEquals("0.47", far.getSimilar());
        // kept as <twisteId>.pcm, 0.25 s of 16 kHz 16-bit sound a character, and made into a WAV
        String sceneId = new File(far.getAudioStr()).getParentFile().getName();
        File scene = AppFileUtils.createDir(sceneId, false);
        assertEquals(8 * 8000, new File(scene, "1.pcm").length());
        // 8 characters at 8000 bytes each give 64000 bytes of pcm, and the WAV adds its 44-byte
        // header.
        assertEquals(8 * 8000 + 44, new File(scene, "aliplay.wav").length());
        // The test media player reads a byte rate of 32000 and a data length of 64000 from that
        // header. 64000 × 1000 / 32000 = 2000 ms, shown as 2 seconds.
        assertEquals("2 ''", text(activity, R.id.txt_voice_time));

        // isOpen "0" with tries left keeps the record button and puts the remaining count into the
        // tip.
        reply(2, b -> {
            b.setIsOpen("0");
            b.setResidueTime(2);
        });
        assertEquals(View.VISIBLE, shown(activity, R.id.img_recode));
        assertEquals(activity.getString(R.string.time_tips, "2"), text(activity, R.id.txt_time_tip));

        // All 17 letters match, so the distance is 0 and the score 1.0, at or above 0.8, which
        // gives "1".
        SimilarBean close = read(activity, "吃葡萄不吐葡萄皮不吃葡萄倒吐葡萄皮");
        assertEquals("1", close.getIsOverSimilar());
        assertEquals("1.0", close.getSimilar());
        reply(2, b -> b.setIsOpen("1"));
        // The open button appears after the host's isOpen "1", so this waits for it.
        waitFor("the open button", () -> shown(activity, R.id.img_open) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(activity, R.id.ll_play_voice_success));
        assertEquals("4 ''", text(activity, R.id.txt_voice_time_success));
        // The click itself is reported to the host. The amount comes with the later type 3 reply.
        activity.findViewById(R.id.img_open).performClick();
        assertEquals("onClickOpen", calls.last());

        reply(3, b -> {
            b.setIsLoadMoney(1);
            b.setMoneyValue("0.88");
        });
        assertEquals("0.88", text(activity, R.id.txt_money));
        assertEquals(activity.getString(R.string.open_success), text(activity, R.id.txt_success));

        // The upload of index 0 carried index 1 as nextTwiste, so the twister is shown as soon as
        // this reply is handled, with no wait.
        reply(4, b -> b.setIsLoadNext(1));
        assertEquals(TWISTERS[1], text(activity, R.id.txt_recode));
        assertEquals(View.VISIBLE, shown(activity, R.id.img_recode));

        sdk.closeYYHB();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostRepliesDriveTheOtherStates() {
        YYHBActivity activity = open();
        // The score is not checked here. The upload of index 0 sets the scene's counter in the
        // backend to 1.
        read(activity, "吃葡萄");
        reply(2, b -> {
            b.setIsOpen("0");
            // With residueTime 0, the next button replaces the record button and the tip says no
            // tries are left.
            b.setResidueTime(0);
        });
        assertEquals(View.VISIBLE, shown(activity, R.id.img_next));
        assertEquals(View.GONE, shown(activity, R.id.img_recode));
        assertEquals(activity.getString(R.string.no_time_tips), text(activity, R.id.txt_time_tip));
        // Clicking next only tells the host; the new twister waits for a type 4 reply.
        activity.findViewById(R.id.img_next).performClick();
        assertEquals("onNextTwister", calls.last());

        // A type 4 reply with an error message and no next flag shows the message and hides the
        // next button.
        reply(4, b -> b.setErrorMsg("今天的机会用完了"));
        assertEquals("今天的机会用完了", text(activity, R.id.txt_time_tip));
        assertEquals(View.GONE, shown(activity, R.id.img_next));

        reply(3, b -> b.setIsLoadMoney(0));
        assertEquals(activity.getString(R.string.open_failed), text(activity, R.id.txt_success));
        assertEquals(View.GONE, shown(activity, R.id.txt_money));

        // A type 1 reply with an error shows the record area again with the current twister, but
        // leaves the record button hidden.
        reply(1, b -> b.setErrorMsg("活动已结束"));
        assertEquals(View.VISIBLE, shown(activity, R.id.ll_recode));
        assertEquals(TWISTERS[0], text(activity, R.id.txt_recode));
        assertEquals("活动已结束", text(activity, R.id.txt_time_tip));
        assertEquals(View.GONE, shown(activity, R.id.img_recode));

        // each next twister comes with the upload's answer, up to the last one
        for (int i = 1; i < TWISTERS.length; i++) {
            // The read of index i uploads it, and while a following twister exists the backend
            // sends i + 1 as nextTwiste and sets the counter to i + 1. Index 3 is the last, so its
            // upload sends none.
            reply(4, b -> b.setIsLoadNext(1));
            assertEquals(TWISTERS[i], text(activity, R.id.txt_recode));
            read(activity, TWISTERS[i]);
        }
        // after the last, the next one is asked of the backend, which starts again
        reply(4, b -> b.setIsLoadNext(1));
        // With no nextTwiste held, the screen asks the twiste endpoint. The counter is 3 from the
        // upload of index 2, and with four twisters (3 + 1) % 4 gives index 0.
        waitFor("the twister from the backend", () -> text(activity, R.id.txt_recode).equals(TWISTERS[0]));

        activity.findViewById(R.id.img_close).performClick();
        assertEquals("onClose", calls.last());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRecognitionAndRefusedUploadReachOnError() throws Exception {
        YYHBActivity activity = open();
        say(activity.findViewById(R.id.img_recode), "");
        waitFor("the error", () -> !calls.lines.isEmpty());
        // An empty sentence makes recognition fail, and the host gets -3333.
        assertEquals("onError -3333 阿里SDK调用错误", calls.last());

        // the backend restarts and no longer knows the screen's scene
        TestSupport.stopBackend();
        // The new BackendServer starts with an empty scene map, so the scene id the screen got at
        // init is unknown to it.
        TestSupport.startHost(true);
        say(activity.findViewById(R.id.img_recode), TWISTERS[0]);
        // The count must exceed one because the -3333 line from above is still the first.
        waitFor("the refusal", () -> calls.lines.size() > 1);
        // The backend's 40001 code and message reach onError as it sent them.
        assertTrue(calls.last(), calls.last().startsWith("onError 40001 未知的场景："));
    }

    /**
     * A message from the speech service, as its own thread hands it to the screen.
     */
    private static String message(String name, String result) {
        // A result goes into payload.result only when one is given; the completion and close
        // messages here carry none.
        return "{\"header\":{\"name\":\"" + name + "\",\"status\":20000000,\"status_text\":\"Gateway:SUCCESS:Success.\"}"
                + (result == null ? "" : ",\"payload\":{\"result\":\"" + result + "\"}") + "}";
    }

    /**
     * Presses the button and gives the callback that the service's own thread would call.
     */
    private static <T> T pressAndTakeCallback(Activity activity, String recognizerField) {
        // Only ACTION_DOWN is sent, so recording stays started, and the test decides when it ends
        // by calling the callbacks.
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.img_recode).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The screen's private recognizer field is read by reflection, and its callback field is
        // the object the service's thread would call. The result is cast unchecked to whatever
        // type the caller assigns it to.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, recognizerField), "callback");
    }

    // the service's thread may close the channel only after the screen has handled the result
    @Test
    public void aResultHandledBeforeTheChannelClosesStillUploadsTheTake() {
        YYHBActivity activity = open();
        SpeechRecognizerWithRecorderCallback service = pressAndTakeCallback(activity, "speechRecognizerWithRecorder");
        // One 3200-byte chunk is 0.1 s of 16 kHz 16-bit sound.
        service.onVoiceData(new byte[3200], 3200);
        service.onRecognizedCompleted(message("RecognitionCompleted", TWISTERS[0]), 0);
        // Idling here lets the screen handle the result on the main thread before the close
        // arrives, which is the order this test is about.
        shadowOf(Looper.getMainLooper()).idle();
        service.onChannelClosed(message("ChannelClosed", null), 0);
        waitFor("the score", () -> !calls.lines.isEmpty());
        assertTrue(calls.last(), calls.last().startsWith("onSimilar {\"similar\":\"1.0\""));

        // The deprecated screen is built without an intent from the SDK, so its callback is set on
        // the class before it starts.
        YYHBActivityFQ.setYyhbCallBack(calls);
        YYHBActivityFQ deprecated = Robolectric.buildActivity(YYHBActivityFQ.class).setup().get();
        waitFor("the first twister", () -> text(deprecated, R.id.txt_recode).equals(TWISTERS[0]));
        SpeechTranscriberWithRecorderCallback transcriber = pressAndTakeCallback(deprecated, "speechTranscriberWithRecorder");
        transcriber.onVoiceData(new byte[3200], 3200);
        transcriber.onSentenceEnd(message("SentenceEnd", TWISTERS[0]), 0);
        transcriber.onTranscriptionCompleted(message("TranscriptionCompleted", null), 0);
        // As with the recognizer, the screen handles the sentence and the completion before the
        // channel closes.
        shadowOf(Looper.getMainLooper()).idle();
        transcriber.onChannelClosed(message("ChannelClosed", null), 0);
        // The count must exceed one because the first screen's onSimilar is already recorded.
        waitFor("the score", () -> calls.lines.size() > 1);
        assertTrue(calls.last(), calls.last().startsWith("onSimilar {\"similar\":\"1.0\""));
    }

    @Test
    public void setYYParamsReachesTheHostsDataCall() {
        List<String> received = new ArrayList<>();
        // received::add collects every string handed to the host's data call.
        YYDataManager.getInstance().setCall(received::add);
        sdk.setYYParams("{\"level\":2}");
        // The check runs right after the call with no wait, so the string must arrive
        // synchronously and unchanged.
        assertEquals(List.of("{\"level\":2}"), received);
    }

    @Test
    public void deprecatedTranscriberScreenStillReadsATwister() {
        YYHBActivityFQ.setYyhbCallBack(calls);
        YYHBActivityFQ activity = Robolectric.buildActivity(YYHBActivityFQ.class).setup().get();
        waitFor("the first twister", () -> text(activity, R.id.txt_recode).equals(TWISTERS[0]));
        // The whole twister read aloud passes the mark.
        assertEquals("1", read(activity, TWISTERS[0]).getIsOverSimilar());
        assertEquals("4 ''", text(activity, R.id.txt_voice_time));
    }
}
