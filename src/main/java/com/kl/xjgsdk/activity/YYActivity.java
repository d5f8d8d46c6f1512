/*
 * Runs one spoken question-and-answer screen: init() fetches a token, app key and scene id, and
 * when both credentials are present recodeUI() shows the microphone button. Holding that button
 * starts a recognizer with recorder, and lifting or dragging away stops it; the recognizer's
 * callbacks post messages to MyHandler, which routes the outcome through aliReconStatusManage to
 * replyAnswer(). The server's answer goes to startSynthesizer, whose callback streams audio both
 * to a pcm file in the scene folder and to a new AliAudioPlayer. When that player reports its
 * stop, getAudioStop sends the success JSON to the static YYCallBack and shows the microphone
 * again. Failures at each step are reported through onErrorYY, and several of them also show a
 * tip.
 */
package com.kl.xjgsdk.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.kl.xjgsdk.R;
import com.kl.xjgsdk.base.AliAudioPlayer;
import com.kl.xjgsdk.base.YYCallBack;
import com.kl.xjgsdk.base.YuYinSdkBaseActivity;
import com.kl.xjgsdk.bean.AliHeaderBean;
import com.kl.xjgsdk.bean.InitBean;
import com.kl.xjgsdk.bean.ReplyAnswerBean;
import com.kl.xjgsdk.bean.YYSubmitSuccessBean;
import com.kl.xjgsdk.bean.basebean.ResponModel;
import com.kl.xjgsdk.okhttps.common.PARAMS;
import com.kl.xjgsdk.okhttps.common.ParamsBuilder;
import com.kl.xjgsdk.okhttps.model.ModelSuperImpl;
import com.kl.xjgsdk.utils.AppFileUtils;
import com.kl.xjgsdk.utils.GsonUtil;
import com.kl.xjgsdk.utils.LogUtils;
import com.kl.xjgsdk.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * @des 语音对答
 */
public class YYActivity extends YuYinSdkBaseActivity implements View.OnTouchListener,
        AliAudioPlayer.AudioTrackStopListener {

    private static final String TAG = "---YuYinDuiDa---";

    private Context mContext;
    private ImageView img_close_yy;
    private TextView txt_yuyin_tip;
    private ImageView img_yuyin_recode, img_yuyin_norecode, img_voice_yy;
    private float downX, downY;//按下的的坐标位置
    /**
     * Static, so setYyCallBack can set it without an instance and it stays set across instances;
     * every use checks it for null first.
     */
    private static YYCallBack yyCallBack;
    private InitBean initBean;// 初始化bean
    /**
     * Holds the last answer response; onSuccessYY reports only while it is non-null, and the
     * failed-response branch clears it.
     */
    private ReplyAnswerBean replyAnswerBean;// 回答问题bean

    /**
     * Created lazily by whichever of startSynthesizer or startRecognizer runs first, and shared by
     * both SDK callbacks; Handler() binds to the looper of the thread that creates it, and
     * onDestroy clears it.
     */
    private MyHandler myHandler;
    SpeechRecognizerWithRecorder speechRecognizerWithRecorder;
    private SpeechSynthesizer speechSynthesizer;
    private AliAudioPlayer aliAudioPlayer;
    /**
     * Replaced through the FileCallBack in startSynthesizer; MyCallback writes each audio chunk to
     * it and flushes and closes it when synthesis completes.
     */
    private BufferedOutputStream aliSynOutputStream;
    BufferedOutputStream aliReconOutputStream;
    /**
     * Read in onSynthesisCompleted, where its length on disk tells the player how many bytes to
     * expect.
     */
    private File aliSynFile;
    File aliReconFileYY;

    private AliHeaderBean aliHeaderBean;
    /**
     * Both come from the init response and are set on every recognizer and synthesizer; the record
     * button appears only when neither is empty.
     */
    private String aliToken, aliKey;


    /**
     * Command ids passed with each request and handed back as the command argument of
     * onNetCallBack to pick the branch.
     */
    private final int INIT_COMMON = 101;
    private final int REPLY_ANSWER_COMMON = 104; // 回答问题 回调

    private String sceneId = "";
    /**
     * Part of the synthesized file name; nothing here changes it, so each synthesis uses the name
     * 0_001.pcm in the scene folder.
     */
    private int twisteId = 0;
    /**
     * Recognized text set by aliReconStatusManage and sent by replyAnswer; it is reset to empty
     * once an answer or failed response arrives.
     */
    private String aliResult = "";

    /**
     * Created once in initData and released in onDestroy; each recognizer and synthesizer is made
     * from it.
     */
    private NlsClient nlsClient = null;

    /**
     * Starts as the fallback sentence, is replaced by each server answer, and is what a synthesis
     * retry in aliSynStatusManage speaks again.
     */
    private String answerDescribe = "天涯何处无芳草，换个问题好不好";// 回答的描述文本，用来语音合成


    @Override
    public int getLayoutId() {
        return R.layout.activity_yuyin;
    }

    @Override
    public void initViews() {
        txt_yuyin_tip = $(R.id.txt_yuyin_tip);
        img_yuyin_recode = $(R.id.img_yuyin_recode);
        img_yuyin_norecode = $(R.id.img_yuyin_norecode);
        img_voice_yy = $(R.id.img_voice_yy);
        img_close_yy = $(R.id.img_close_yy);
    }

    @Override
    public void initListener() {
        // The close and busy icons take clicks through processClick, while the record icon only
        // takes touches, so holding it drives recording in onTouch.
        setOnClick(img_close_yy);
        setOnClick(img_yuyin_norecode);
        img_yuyin_recode.setOnTouchListener(this);

    }

    @Override
    public void initData() {
        // The null guard keeps a single client per instance if initData runs again.
        mContext = this;
        if (nlsClient == null) {
            nlsClient = new NlsClient();
        }
    }

    public static void setYyCallBack(YYCallBack yyCallBack) {
        YYActivity.yyCallBack = yyCallBack;
    }

    /**
     * Stamped just before the init request so the INIT_COMMON branch can log the elapsed
     * milliseconds.
     */
    private long initStartTime;


    @Override
    public void getPermissionToInit() {
        initStartTime = System.currentTimeMillis();
        LogUtils.e(TAG, "init初始化发起时间--YY--：" + System.currentTimeMillis());
        init();
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // Closing notifies the callback before finish(), so the caller hears onClose before
        // onDestroy tears down the speech objects.
        if (id == R.id.img_close_yy) {
            if (yyCallBack != null) {
                yyCallBack.onClose();
            }
            finish();

        } else if (id == R.id.img_yuyin_norecode) {
            // This icon replaces the record button while recognition, the answer or playback is
            // awaited, so a tap here only explains why asking is blocked.
            ToastUtils.showToast(mContext, "正在播报不能问问题哦");
        }
    }


    @Override
    public void onNetCallBack(int command, String response) {
        // Both branches first parse the response as ResponModel to test isSuccess, then parse the
        // same string again as the specific bean, whose code must also be 20000.
        switch (command) {
            case INIT_COMMON: // 初始化
                LogUtils.e(TAG, "init初始化收到服务器响应时间--YY--：" + (System.currentTimeMillis() - initStartTime));
                ResponModel responModel = GsonUtil.deser(response, ResponModel.class);
                if (responModel.isSuccess()) {
                    initBean = GsonUtil.deser(response, InitBean.class);
                    if (initBean.getCode() == 20000) {
                        if (initBean != null) {
                            aliToken = initBean.getData().getAliyunAccessToken();
                            aliKey = initBean.getData().getAliyunAppId();
                            sceneId = initBean.getData().getSceneId();
                            // If either credential is empty nothing more happens here: no error is
                            // reported and the record button is not shown.
                            if (!TextUtils.isEmpty(aliToken) && !TextUtils.isEmpty(aliKey)) {
                                //创建文件夹，录音、合成，都存在这个文件夹下
                                AppFileUtils.createDir(sceneId, true);
                                recodeUI();// 成功后就显示录音的图标
                            }
                        }
                    } else {
                        // 初始化失败，回调给调用方
                        onErrorYY(responModel.getCode(), responModel.getMsg());
                    }
                } else {
                    onErrorYY(responModel.getCode(), responModel.getMsg());
                }
                break;
            case REPLY_ANSWER_COMMON: // 回答问题
                ResponModel responModel2 = GsonUtil.deser(response, ResponModel.class);
                if (responModel2.isSuccess()) {
                    replyAnswerBean = GsonUtil.deser(response, ReplyAnswerBean.class);
                    // A successful response whose code is not 20000 is reported as an error below,
                    // and unlike the failed-response branch nothing is spoken and aliResult is
                    // kept.
                    if (replyAnswerBean.getCode() == 20000) {
                        if (replyAnswerBean != null) {
                            // Storing the answer in answerDescribe means a synthesis retry repeats
                            // this answer rather than the fallback sentence.
                            answerDescribe = replyAnswerBean.getData().getAnswer(); //回复的答案
                            startSynthesizer(answerDescribe);// 语音合成播报
                            aliResult = "";
                        }
                    } else {
                        // 回答失败，回调给调用方
                        onErrorYY(responModel2.getCode(), responModel2.getMsg());

                    }
                } else {
                    // On a failed response the error is reported and the fixed fallback sentence
                    // is still spoken, so the turn ends with playback as usual. The earlier answer
                    // is dropped so that playback's end reports no success.
                    onErrorYY(responModel2.getCode(), responModel2.getMsg());
                    replyAnswerBean = null;
                    answerDescribe = "天涯何处无芳草，换个问题好不好";// 回答的描述文本，用来语音合成
                    startSynthesizer(answerDescribe);// 语音合成播报
                    aliResult = "";
                }
                break;
            default:
                break;
        }
    }


    /**
     * 问答成功
     */
    private void onSuccessYY() {
        // Called only from getAudioStop, so success is reported when playback ends, not when the
        // answer arrives; the JSON carries the answer text and getSwitchGift.
        if (replyAnswerBean != null) {
            YYSubmitSuccessBean successBean = new YYSubmitSuccessBean();
            successBean.setAnswerDescribe(replyAnswerBean.getData().getAnswer());
            successBean.setDescribeType(replyAnswerBean.getData().getSwitchGift());

            String json = GsonUtil.ser(successBean);
            if (yyCallBack != null) {
                yyCallBack.onSuccess(json);
            }
        }
    }


    /**
     * 问答失败
     */
    private void onErrorYY(int code, String message) {
        // Every error path ends here; the codes -3333 and -4444 are set locally for recognition
        // and synthesis failures, while server failures pass on ResponModel's own code and
        // message.
        if (yyCallBack != null) {
            yyCallBack.onError(code, message);
        }
    }

    /**
     * 初始化-init
     */
    private void init() {
        // The response comes back to onNetCallBack with command INIT_COMMON, this activity being
        // the receiver.
        ModelSuperImpl.netWork().twisteInitGet(ParamsBuilder.build().params(PARAMS.twisteinit()).command(INIT_COMMON), YYActivity.this);
    }


    /**
     * 回答问题答案-replyAnswer
     */
    private void replyAnswer() {
        // Sends the current aliResult, so aliReconStatusManage sets it just before calling this.
        ModelSuperImpl.netWork().replyAnswer(ParamsBuilder.build().params(PARAMS.replyAnswer(aliResult)).command(REPLY_ANSWER_COMMON), YYActivity.this);
    }


    /**
     * True while getAudioStop waits, so a second stop report during the wait returns at once
     * instead of reporting success twice.
     */
    private boolean isInvokeLis = false;

    @Override
    public void getAudioStop(int position) {
        LogUtils.i(TAG, "收到播报完成");
        if (isInvokeLis) {
            return;
        }
        isInvokeLis = true;
        try {
            // The half-second pause and the loop below block the calling thread until the player
            // says it has stopped.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean flag = true;
        // 等待播放器真正停止
        while (flag) {
            if (aliAudioPlayer.isStop()) {
                LogUtils.i(TAG, "播报完成，显示UI了");
                // Success is reported before the record button returns, so the caller hears that
                // the answer was spoken before the user can ask again.
                onSuccessYY();
                recodeUI();
                isInvokeLis = false;
                flag = false;

            }
        }
    }

    /**
     * 阿里语音合成
     *
     * @param answerDescribe 待合成文本
     */
    private void startSynthesizer(String answerDescribe) {
        LogUtils.i(TAG, "开始阿里语音合成--new AliAudioPlayer()--");
        // Example: if createDir returns folder D and twisteId is 0, the audio goes to D/0_001.pcm.
        String twisteString = AppFileUtils.createDir(sceneId, false) + "/" + twisteId + "_" + "001" + ".pcm";
        // The current stream is passed in, and the callback sets aliSynFile and aliSynOutputStream
        // to the new file and stream that MyCallback writes to.
        createFileOutStream(twisteString, aliSynOutputStream, new FileCallBack() {
            @Override
            public void createFileBack(File file, BufferedOutputStream outputStream) {
                aliSynFile = file;
                aliSynOutputStream = outputStream;
            }
        });

        // A new player for each synthesis, registered so its stop calls getAudioStop;
        // onBinaryReceived feeds it the audio.
        aliAudioPlayer = new AliAudioPlayer();
        aliAudioPlayer.setTrackStopListener(this);

        if (myHandler == null) {
            myHandler = new MyHandler();
        }
        final MyCallback synthesizerCallback = new MyCallback(myHandler);
        speechSynthesizer = nlsClient.createSynthesizerRequest(synthesizerCallback);
        // The synthesizer is created with the callback and then handed back to it through a weak
        // reference, so onSynthesisCompleted can stop it without the callback keeping it
        // reachable.
        synthesizerCallback.setSynthesizer(speechSynthesizer);
        speechSynthesizer.setToken(aliToken); //设置鉴权Token
        speechSynthesizer.setAppkey(aliKey); //设置appkey
        speechSynthesizer.setVoice("xiaobei");
        speechSynthesizer.setText(answerDescribe); //设置待合成文本
        // Raw 16000 Hz PCM, the same bytes that are written to the .pcm file and given to the
        // player.
        speechSynthesizer.setSampleRate("16000");
        speechSynthesizer.setFormat("pcm"); //设置合成音频格式
        speechSynthesizer.setVolume(70);


        // A negative start result shows a toast and stops the request; no error reaches yyCallBack
        // from here.
        if (speechSynthesizer.start() < 0) {
            Toast.makeText(mContext, "启动语音合成失败！", Toast.LENGTH_LONG).show();
            speechSynthesizer.stop();
            return;
        }
    }

    /**
     * 阿里 一句话识别-录音SDK
     */
    private void startRecognizer() {

        if (myHandler == null) {
            myHandler = new MyHandler();
        }
        final MySpeechRecognizerWithRecorderCallback speechRecognizerWithRecorderCallback =
                new MySpeechRecognizerWithRecorderCallback(myHandler);
        speechRecognizerWithRecorder =
                nlsClient.createRecognizerWithRecorder(speechRecognizerWithRecorderCallback);
        // Same pattern as the synthesizer: the callback only keeps the recognizer weakly.
        speechRecognizerWithRecorderCallback.setSpeechRecognizerWithRecorder(speechRecognizerWithRecorder);
        speechRecognizerWithRecorder.setToken(aliToken); //设置用于鉴权的Token。
        speechRecognizerWithRecorder.setAppkey(aliKey); //设置 appkey 参数。
        speechRecognizerWithRecorder.enableInverseTextNormalization(true); //设置是否启用文本规整。
        speechRecognizerWithRecorder.enablePunctuationPrediction(false); //设置是否启用标点预测
        // With intermediate results off, the text arrives only through onRecognizedCompleted.
        speechRecognizerWithRecorder.enableIntermediateResult(false); //设置是否启用中间结果返回。
        speechRecognizerWithRecorder.setVocabularyId("1fa3a2be2add4d99856f34be15c249c2");


        // A negative start stops the recognizer and only logs a warning; nothing is reported to
        // yyCallBack.
        if (speechRecognizerWithRecorder.start() < 0) {
            LogUtils.w(TAG, "一句话识别开始stop： " + System.currentTimeMillis());
            speechRecognizerWithRecorder.stop();
        }
    }


    /**
     * 自定义的myHandler
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 102 carries a synthesis failure message, 105 a recognition outcome of either
            // kind, and 108 a volume level in arg1; each is handled on this handler's looper.
            switch (msg.what) {
                case 102:
                    aliSynStatusManage(String.valueOf(msg.obj));// 合成播报结果状态处理
                    break;
                case 105:
                    aliReconStatusManage(String.valueOf(msg.obj));// 一句话识别结果状态处理
                    break;
                case 108:
                    //实时回调音量级别
                    onUpdateImg(msg.arg1);
                    break;
            }
        }
    }

    /**
     * 客户端录音SDK录音识别回调
     */
    private class MySpeechRecognizerWithRecorderCallback implements SpeechRecognizerWithRecorderCallback {
        private WeakReference<SpeechRecognizerWithRecorder> speechRecognizerWithRecorderWeakReference;
        private MyHandler handler;

        public void setSpeechRecognizerWithRecorder(SpeechRecognizerWithRecorder speechRecognizerWithRecorder) {
            speechRecognizerWithRecorderWeakReference = new WeakReference<SpeechRecognizerWithRecorder>(speechRecognizerWithRecorder);
        }

        public MySpeechRecognizerWithRecorderCallback(MyHandler myHandler) {
            handler = myHandler;
        }


        @Override
        public void onRecognizedStarted(String msg, int code) { //识别开始事件返回
        }

        @Override
        public void onTaskFailed(String msg, int code) { // 识别出错事件返回
            // Failure uses the same code 105 as completion, so aliReconStatusManage tells them
            // apart only by the status in the message JSON.
            LogUtils.e(TAG, "阿里一句话识别 onTaskFailed 请求失败  " + msg + ": " + String.valueOf(code));
            Message recordResultMsg = Message.obtain();
            recordResultMsg.obj = msg;
            recordResultMsg.what = 105;// 录音分析结果，向handler发消息。
            handler.sendMessage(recordResultMsg);

        }


        @Override
        public void onRecognizedResultChanged(String msg, int code) { // 中间识别结果事件返回
            LogUtils.i(TAG, "阿里一句话识别 识别返回中间结果，只有开启相关选项时才会回调 " + msg + ": " + String.valueOf(code));
        }

        @Override
        public void onRecognizedCompleted(String msg, int code) { // 最终的识别结果事件返回
            LogUtils.i(TAG, "阿里一句话识别onRecognizedCompleted 结束: " + msg + ": " + String.valueOf(code));
            Message recordResultMsg = Message.obtain();
            recordResultMsg.obj = msg;
            recordResultMsg.what = 105;// 录音分析结果，向handler发消息。
            handler.sendMessage(recordResultMsg);
        }

        @Override
        public void onChannelClosed(String msg, int code) { //通道关闭事件返回
            LogUtils.e(TAG, "阿里一句话识别 请求结束，关闭连接 " + msg + ": " + String.valueOf(code));
        }

        @Override
        public void onVoiceData(byte[] data, int size) {
        }

        @Override
        public void onVoiceVolume(int volume) {
            // Posted for each volume report; onUpdateImg clamps it to an icon index from 0 to 4.
            Message msg = Message.obtain();
            msg.arg1 = volume;
            msg.what = 108;// 语音分贝大小
            handler.sendMessage(msg);
        }

    }


    /**
     * 阿里云语音合成-回调
     */
    public class MyCallback implements SpeechSynthesizerCallback {
        private WeakReference<SpeechSynthesizer> synthesizerWeakReference;
        private MyHandler handler;

        public MyCallback(MyHandler myHandler) {
            handler = myHandler;
        }

        public void setSynthesizer(SpeechSynthesizer synthesizer) {
            synthesizerWeakReference = new WeakReference<SpeechSynthesizer>(synthesizer);
        }

        @Override
        public void onSynthesisStarted(String task_id, int code) {
            Log.e(TAG, "阿里语音合成开始回调： " + task_id + ": " + String.valueOf(code));
        }

        @Override
        public void onMetaInfo(String task_id, int code) {
            Log.d(TAG, "onMetaInfo " + task_id + ": " + String.valueOf(code));
        }

        @Override
        public void onBinaryReceived(byte[] data, int code) {
            // Each chunk both goes to the pcm file and is handed to the player as it arrives; the
            // file gets a copy, the player the original array.
            byte[] copyData = Arrays.copyOf(data, data.length);
            if (aliSynOutputStream != null) {
                try {
                    aliSynOutputStream.write(copyData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            aliAudioPlayer.setAudioData(data);
        }

        @Override
        public void onSynthesisCompleted(String task_id, int code) {
            Log.e(TAG, "语音合成结束：onSynthesisCompleted  " + System.currentTimeMillis());
            if (aliSynOutputStream != null) {
                try {
                    aliSynOutputStream.flush();
                    aliSynOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reads the synthesized file's length from disk once the stream is flushed, so it
            // counts every byte handed to the player.
            aliAudioPlayer.setAudioFileLength((int) aliSynFile.length());
            // Stops the synthesis request once its last chunk has been handled, through the
            // reference set in setSynthesizer.
            synthesizerWeakReference.get().stop();
        }

        @Override
        public void onTaskFailed(String msg, int code) {
            Log.e(TAG, "阿里语音合成调用失败 onTaskFailed " + msg + ": " + String.valueOf(code));
            Message failMsg = Message.obtain();
            failMsg.obj = msg;
            // Routed to aliSynStatusManage, which decides between an error report and a delayed
            // retry.
            failMsg.what = 102; // 合成出错
            handler.sendMessage(failMsg);
        }

        @Override
        public void onChannelClosed(String msg, int code) {
            Log.e(TAG, "阿里语音合成关闭回调 onChannelClosed " + msg + ": " + String.valueOf(code));
        }

    }


    /**
     * 阿里关闭-语音识别
     */
    private void stopSpeech() {
        // Called on release, on drag-out and in onDestroy; it stops the recognizer created by the
        // latest press.
        if (speechRecognizerWithRecorder != null) {
            speechRecognizerWithRecorder.stop();
        }
    }

    /**
     * 一句话识别结果状态处理
     */
    private void aliReconStatusManage(String msg) {
        LogUtils.i(TAG, "aliReconStatusManage：" + msg);
        // The status comes from the header of the SDK's JSON message; four codes lead to
        // extracting the text and asking the server, three are treated as poor network, and any
        // other is a system error.
        aliHeaderBean = GsonUtil.getAliStatusBean(msg);
        int status = aliHeaderBean.getStatus(); // 状态码
        String status_text = aliHeaderBean.getStatus_text(); // 状态码说明
        if (status == 20000000 || status == 41010105
                || status == 40000005
                || status == 51040104) {
            aliResult = GsonUtil.getAliResult(msg);
            LogUtils.i(TAG, "一句话识别: aliResult=" + aliResult);
            replyAnswer();
        } else if (status == 40000004
                || status == 41040201
                || status == 40010004) {
            // 当前网络不好
            LogUtils.e(TAG, "检测到您当前网络情况较差: " + status_text);
            // Both error branches show a tip and report -3333; neither calls recodeUI, so the busy
            // icon set on release stays visible.
            commonTips("检测到您当前网络情况较差，无法完成本次游戏，请选择在网络情况较好的时候再进行。");
            onErrorYY(-3333, "检测到您当前网络情况较差，无法完成，请选择在网络情况较好的时候再进行。");


        } else {
            LogUtils.e(TAG, "阿里SDK调用错误： " + status_text);
            // 其他错误
            commonTips("当前系统异常，请稍后重试，或在网络情况稳定的情况下再进行");
            onErrorYY(-3333, "当前系统异常，请稍后重试，或在网络情况稳定的情况下再进行");

        }
    }


    /**
     * 合成播报结果状态处理
     */
    private void aliSynStatusManage(String msg) {
        // Three of the status codes that aliReconStatusManage sends on to the server are here a
        // cause to retry synthesis instead.
        aliHeaderBean = GsonUtil.getAliStatusBean(msg);
        int status = aliHeaderBean.getStatus(); // 状态码
        String status_text = aliHeaderBean.getStatus_text(); // 状态码说明


        // Poor-network codes show a tip and report -4444 without retrying.
        if (status == 40000004
                || status == 41040201
                || status == 40010004) {
            // 当前网络不好
            LogUtils.e(TAG, "当前网络不好：" + status_text);
            commonTips("当前网络不好");
            onErrorYY(-4444, "当前网络不好，未播报成功");
        } else if (status == 41010105
                || status == 40000005
                || status == 51040104) {
            // 回答失败，重新回答中...
            LogUtils.e(TAG, "回答失败，重新回答中... : " + status_text);
            showLoading("回答失败，重新回答中...");
            // Posted on myHandler, on the main thread, so that onDestroy drops a retry still
            // waiting.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each retry builds a new file stream, player and synthesizer for the same
                    // answerDescribe, and there is no retry count, so every failure with these
                    // codes schedules another attempt 500 ms later.
                    dismissLoading();
                    startSynthesizer(answerDescribe);
                }
            }, 500);

        } else {
            // Any other status reports -4444 as an SDK error without retrying.
            LogUtils.e(TAG, "阿里语音合成SDK调用错误： " + status_text);
            commonTips("由于阿里SDK调用错误");
            onErrorYY(-4444, "由于合成调用错误，未播报成功");
        }
    }


    /**
     * Five volume frames, indexed 0 to 4 by onUpdateImg.
     */
    private int[] arrayImageId = {//动画集合
            R.drawable.yinfu_01, R.drawable.yinfu_02,
            R.drawable.yinfu_03, R.drawable.yinfu_04, R.drawable.yinfu_05
    };


    /**
     * 更新音浪分贝的UI
     */
    private void onUpdateImg(int level) {
        // Clamps the level into 0..4 for the five frames: for example 7 shows yinfu_05, -2 or 0
        // shows yinfu_01, and 3 shows yinfu_04.
        if (level > 4) {
            level = 4;
        } else if (level <= 0) {//安静时置空
            level = 0;
        } else if (level > 4) {
            level = 0;
        }
        img_voice_yy.setImageResource(arrayImageId[level]);
    }


    /**
     * 按住录音按钮-触摸监听-动态效果
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.img_yuyin_recode) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
                LogUtils.i(TAG, "onTouch：按住 ACTION_DOWN");
                recodeUpUI();// 跟新话筒UI
                startRecognizer();// 启动阿里-语音识别
                // Raw screen coordinates, so the drag test below is measured on the screen and not
                // relative to the button.
                downX = event.getRawX();
                downY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                LogUtils.i(TAG, "onTouch：移动 ACTION_MOVE");
                // 滑动事件的处理
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // 超出该距离视为手指移出按钮
                float distance = img_yuyin_recode.getHeight() / 2 + 50;

                float distanceX = moveX - downX;
                float distanceY = moveY - downY;
                // The test runs again on every later move event, so playUI and stopSpeech repeat
                // while the finger stays outside.
                if (Math.abs(distanceX) > distance || Math.abs(distanceY) > distance) {
                    playUI();
                    stopSpeech();// 关闭-阿里语音识别
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                LogUtils.i(TAG, "onTouch：松开 ACTION_UP");

                // Release hides the record button; getAudioStop shows it again once the answer has
                // been spoken.
                playUI();
                stopSpeech();// 关闭-阿里语音识别

            }
        }
        return false;
    }


    /**
     * 当是录音状态时，UI显示
     */
    private void recodeUI() {
        // Called after a good init and after each playback end; the volume image stays hidden
        // until the next press.
        img_yuyin_recode.setVisibility(View.VISIBLE);
        img_yuyin_recode.setImageResource(R.drawable.icon_recode);
        img_yuyin_norecode.setVisibility(View.GONE);
    }


    /**
     * 当播报或者录音等待的时候，UI显示
     */
    private void playUI() {
        // Hides the volume image as well, so the next press must call recodeUpUI again.
        img_yuyin_recode.setVisibility(View.GONE);
        img_yuyin_norecode.setVisibility(View.VISIBLE);
        img_voice_yy.setVisibility(View.GONE);
    }

    /**
     * 按着话筒时候，UI显示
     */
    private void recodeUpUI() {
        // Only shows the volume image; its frame is then set by onUpdateImg from the recognizer's
        // volume reports.
        img_voice_yy.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Teardown stops the recognizer and synthesizer, releases the client they came from, then
        // stops the player and drops any handler work still waiting.
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy 小金姑SDK销毁");
        stopSpeech();
        if (speechSynthesizer != null) {
            speechSynthesizer.stop();
        }
        if (nlsClient != null) {
            nlsClient.release();
        }
        if (aliAudioPlayer != null) {
            aliAudioPlayer.stop();
        }

        // Dropped, with a synthesis retry still waiting, so this activity no longer holds the
        // handler.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        myHandler = null;

    }


}
