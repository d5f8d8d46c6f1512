/*
 * Runs a read-aloud challenge screen. It fetches setup data and a question text from the server,
 * records the user reading it through an NlsClient speech recognizer while the record button is
 * held, and submits the recognized text together with the raw PCM recording. Server replies arrive
 * in onNetCallBack, keyed by the command ids. Recognizer events come in on SDK callbacks and are
 * passed as Message codes 105, 106 and 108 to MyHandler. Opening, retry and next-question outcomes
 * arrive through the HBDataManager.DataCall registered in initViews. The code needs this order:
 * init, getQuestion, a recording, then submit; getTwisteBean, submitBean, aliReconFile and
 * aliPlayFile are set by earlier steps and read by later ones.
 */
package com.kl.xjgsdk.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.kl.xjgsdk.R;
import com.kl.xjgsdk.base.HBDataManager;
import com.kl.xjgsdk.base.YYHBCallBack;
import com.kl.xjgsdk.base.YuYinSdkBaseActivity;
import com.kl.xjgsdk.bean.AliHeaderBean;
import com.kl.xjgsdk.bean.GetTwisteBean;
import com.kl.xjgsdk.bean.HBDataBean;
import com.kl.xjgsdk.bean.InitBean;
import com.kl.xjgsdk.bean.SimilarBean;
import com.kl.xjgsdk.bean.SubmitBean;
import com.kl.xjgsdk.bean.UploadFileInfoBean;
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

public class YYHBActivity extends YuYinSdkBaseActivity implements View.OnTouchListener {
    private static final String TAG = "绕口令红包";
    /**
     * Static, so it is shared by every instance of this screen; set it with setYyhbCallBack before
     * starting, and since every use checks it for null, a missing host only skips the
     * notifications.
     */
    private static YYHBCallBack yyhbCallBack;
    private ImageView img_close;
    private LinearLayout ll_recode, ll_success, ll_tovoice, ll_play_voice, ll_play_voice_success;
    private TextView txt_recode, txt_success, txt_time_tip, txt_money, txt_voice_time, txt_voice_time_success;
    private ImageView img_recode, img_open, img_next, img_tovoice;
    /**
     * Command ids sent with each request and returned as the what value in onNetCallBack, which is
     * how the replies are told apart.
     */
    private final int INIT_COMMON = 101;
    private final int GET_QUESTION_COMMON = 103;
    private final int SUBMIT_ANSWER_COMMON = 104;
    private Context mContext;
    private InitBean initBean;
    private GetTwisteBean getTwisteBean;
    private SubmitBean submitBean;
    private HBDataBean hbDataBean;
    /**
     * sceneId starts empty and, like aliToken and aliKey, is filled from the init reply; it names
     * the recording folder and goes with every question and submit request.
     */
    private String sceneId = "", aliToken, aliKey;
    /**
     * Id of the current question; it names the PCM file and is sent with the answer.
     */
    private int twisteId = 0;
    SpeechRecognizerWithRecorder speechRecognizerWithRecorder;
    /**
     * Recognized text of the last recording; cleared whenever a fresh question or retry is shown,
     * so an old answer is not reused.
     */
    private String aliResult = "";
    /**
     * Raw screen coordinates of the press that started recording, used to detect a drag away from
     * the button.
     */
    private float downX, downY;
    private AliHeaderBean aliHeaderBean;
    private UploadFileInfoBean uploadFileInfoBean;
    /**
     * PCM stream and file for the current recording, assigned through the callback in
     * startRecognizer and read by the recognizer callback and the DataCall.
     */
    BufferedOutputStream aliReconOutputStream;
    File aliReconFile;
    /**
     * WAV copy of the recording, which MediaPlayer plays back.
     */
    private File aliPlayFile;
    private NlsClient nlsClient = null;
    private MyHandler myHandler;
    /**
     * There are five volume frames, matching the 0 to 4 range from onUpdateImg.
     */
    private int[] arrayImageId = {R.drawable.yinfu_01, R.drawable.yinfu_02, R.drawable.yinfu_03, R.drawable.yinfu_04, R.drawable.yinfu_05};
    private MediaPlayer mediaPlayer;
    private long initStartTime;
    /**
     * Set once MediaPlayer has prepared the WAV file; play clicks do nothing until then.
     */
    private boolean isReady = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yuyin_rkl;
    }

    @Override
    public void initViews() {
        ll_recode = $(R.id.ll_recode);
        txt_recode = $(R.id.txt_recode);
        ll_success = $(R.id.ll_success);
        txt_success = $(R.id.txt_success);
        img_recode = $(R.id.img_recode);
        img_open = $(R.id.img_open);
        ll_play_voice = $(R.id.ll_play_voice);
        txt_voice_time = $(R.id.txt_voice_time);
        ll_tovoice = $(R.id.ll_tovoice);
        img_tovoice = $(R.id.img_tovoice);
        img_close = $(R.id.img_close);
        txt_time_tip = $(R.id.txt_time_tip);
        txt_money = $(R.id.txt_money);
        txt_voice_time_success = $(R.id.txt_voice_time_success);
        ll_play_voice_success = $(R.id.ll_play_voice_success);
        img_next = $(R.id.img_next);

        // DataCall events drive the result UI; each one passes a JSON string that is decoded into
        // hbDataBean.
        HBDataManager.getInstance().setCall(new HBDataManager.DataCall() {
            @Override
            public void onInit(String code) {
                LogUtils.w(TAG, "初始化：" + code);
            }

            @Override
            public void onError(String code) {
                LogUtils.w(TAG, "失败处理：" + code);
                // Relies on a question already loaded, since it re-shows getTwisteBean's content
                // while hiding every action button and showing the error text from the event.
                hbDataBean = GsonUtil.deser(code, HBDataBean.class);
                goneRecode();
                txt_recode.setText(getTwisteBean.getData().getContent());
                txt_time_tip.setVisibility(View.VISIBLE);
                txt_time_tip.setText(hbDataBean.getErrorMsg());
            }

            @Override
            public void onOpenOrNot(String code) {
                LogUtils.w(TAG, "是否开启红包参数：" + code);
                hbDataBean = GsonUtil.deser(code, HBDataBean.class);
                // When opening is allowed, the recording is loaded in mode 1, and the open button
                // only appears once the player is prepared; without a recording file nothing
                // changes.
                if (hbDataBean.getIsOpen() == 1) {//红包已开启
                    if ((!aliReconFile.exists()) || (!aliReconFile.isFile())) {
                    } else {
                        mediaPlayerVoice(1);
                    }
                } else {
                    // With no attempts left, only the next-question button is offered; otherwise
                    // the record button returns and the remaining count is formatted into the tip,
                    // so a count of 2 fills time_tips with 2.
                    if (hbDataBean.getResidueTime() == 0) {//答题次数用完
                        nextRecode();
                        txt_recode.setText(getTwisteBean.getData().getContent());
                        txt_time_tip.setVisibility(View.VISIBLE);
                        txt_time_tip.setText(R.string.no_time_tips);
                    } else {//未开红包，剩余答题次数
                        recodeUI();
                        aliResult = "";
                        txt_time_tip.setVisibility(View.VISIBLE);
                        txt_time_tip.setText(String.format(mContext.getString(R.string.time_tips), hbDataBean.getResidueTime() + ""));
                    }
                }
            }

            @Override
            public void onMoneyValue(String code) {
                LogUtils.w(TAG, "红包参数：" + code);
                hbDataBean = GsonUtil.deser(code, HBDataBean.class);
                // A value of 1 shows the amount on the success panel; any other value shows the
                // failed text on the same panel, with no buttons.
                if (hbDataBean.getIsLoadMoney() == 1) {
                    openSuccessUI(hbDataBean.getMoneyValue());
                } else {
                    openFailedUI();
                }
            }

            @Override
            public void onLoadNext(String code) {
                LogUtils.w(TAG, "加载下一题UI：" + code);
                hbDataBean = GsonUtil.deser(code, HBDataBean.class);
                // Needs submitBean from an earlier submit. When its existNext is "1", the next
                // question already carried in the submit reply is shown directly, saving a
                // request; otherwise a new question is fetched from the server.
                if (hbDataBean.getIsLoadNext() == 1) {
                    if (TextUtils.equals("1", submitBean.getData().getExistNext())) {
                        recodeUI();
                        aliResult = "";
                        getTwisteBean = new GetTwisteBean();
                        getTwisteBean.setData(submitBean.getData().getNextTwiste());
                        twisteId = getTwisteBean.getData().getId();
                        txt_recode.setText(getTwisteBean.getData().getContent());
                        txt_time_tip.setVisibility(View.GONE);
                        ll_play_voice.setVisibility(View.GONE);
                    } else {
                        getQuestion();
                    }
                } else {
                    // Moving on is refused: the current question stays on screen with no buttons
                    // and the event's error text.
                    goneRecode();
                    txt_recode.setText(getTwisteBean.getData().getContent());
                    txt_time_tip.setVisibility(View.VISIBLE);
                    txt_time_tip.setText(hbDataBean.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void initListener() {
        // The record button uses raw touches for press-and-hold; the other controls go through the
        // base class click handling to processClick.
        img_recode.setOnTouchListener(this);
        setOnClick(img_open);
        setOnClick(img_close);
        setOnClick(ll_play_voice);
        setOnClick(ll_play_voice_success);
        setOnClick(img_next);
    }

    @Override
    public void initData() {
        // Only one NlsClient is created per activity; it is released in onDestroy.
        if (nlsClient == null) {
            nlsClient = new NlsClient();
        }
        mContext = this;
    }

    @Override
    public void getPermissionToInit() {
        // The start time is kept so that the init reply can log how long the server took.
        initStartTime = System.currentTimeMillis();
        LogUtils.e(TAG, "init初始化发起时间：" + System.currentTimeMillis());
        init();
    }

    public static void setYyhbCallBack(YYHBCallBack callBack) {
        yyhbCallBack = callBack;
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // Open and next only notify the host; this screen changes its UI afterwards only when the
        // matching DataCall event arrives.
        if (id == R.id.img_open) {
            if (yyhbCallBack != null) {
                yyhbCallBack.onClickOpen();
            }
        } else if (id == R.id.img_next) {
            if (yyhbCallBack != null) {
                yyhbCallBack.onNextTwister();
            }
        } else if (id == R.id.ll_play_voice) {
            // Both replay areas share the prepared player and are ignored until preparation has
            // finished.
            if (isReady) {
                startMediaPlayer();
            }
        } else if (id == R.id.ll_play_voice_success) {
            if (isReady) {
                startMediaPlayer();
            }
        } else if (id == R.id.img_close) {
            LogUtils.e(TAG, "隐藏绕口令红包页面，关闭该页面");
            // The host is told before finish is called.
            if (yyhbCallBack != null) {
                yyhbCallBack.onClose();
            }
            finish();
        }
    }

    @Override
    public void onNetCallBack(int what, String result) {
        switch (what) {
            case INIT_COMMON://初始化开启绕口令
                LogUtils.e(TAG, "init初始化收到服务器响应时间：" + (System.currentTimeMillis() - initStartTime));
                // Each reply is parsed twice: first as ResponModel to check isSuccess, then as the
                // typed bean, whose code must be 20000.
                ResponModel resp = GsonUtil.deser(result, ResponModel.class);
                if (resp.isSuccess()) {
                    initBean = GsonUtil.deser(result, InitBean.class);
                    if (initBean.getCode() == 20000 && initBean != null) {
                        aliToken = initBean.getData().getAliyunAccessToken();
                        aliKey = initBean.getData().getAliyunAppId();
                        sceneId = initBean.getData().getSceneId();
                        // The question is requested only when the token, app key and scene id are
                        // all non-empty; the recognizer needs the first two and every request
                        // needs the scene id.
                        if (TextUtils.isEmpty(aliToken) || TextUtils.isEmpty(aliKey) || TextUtils.isEmpty(sceneId)) {
                        } else {
                            // The scene folder is created here, before any recording writes into
                            // it.
                            AppFileUtils.createDir(sceneId, true);
                            getQuestion();
                        }
                    } else {
                        onError(resp.getCode(), resp.getMsg());
                    }
                } else {
                    ToastUtils.showToast(mContext, "初始化绕口令失败，" + resp.getMsg());
                    onError(resp.getCode(), resp.getMsg());
                }
                break;
            case GET_QUESTION_COMMON://加载下一个绕口令
                ResponModel resp1 = GsonUtil.deser(result, ResponModel.class);
                if (resp1.isSuccess()) {
                    getTwisteBean = GsonUtil.deser(result, GetTwisteBean.class);
                    if (getTwisteBean.getCode() == 20000 && getTwisteBean != null) {
                        // A new question resets the screen: the record button comes back, the old
                        // answer is cleared, the tip and replay are hidden, and twisteId is
                        // updated for the next file name and submission.
                        recodeUI();
                        aliResult = "";
                        twisteId = getTwisteBean.getData().getId();
                        txt_recode.setText(getTwisteBean.getData().getContent());
                        txt_time_tip.setVisibility(View.GONE);
                        ll_play_voice.setVisibility(View.GONE);
                    } else {
                        onError(resp1.getCode(), resp1.getMsg());
                    }
                } else {
                    ToastUtils.showToast(mContext, "获取绕口令题目失败，" + resp1.getMsg());
                    onError(resp1.getCode(), resp1.getMsg());
                }
                break;
            case SUBMIT_ANSWER_COMMON://提交答题结果
                ResponModel resp2 = GsonUtil.deser(result, ResponModel.class);
                if (resp2.isSuccess()) {
                    submitBean = GsonUtil.deser(result, SubmitBean.class);
                    if (submitBean.getCode() == 20000 && submitBean != null) {
                        // Only the similarity fields of the reply are copied into a SimilarBean
                        // and handed to the host as JSON; this screen shows no score itself.
                        SimilarBean similarBean = new SimilarBean();
                        similarBean.setSimilar(submitBean.getData().getSimilar());
                        similarBean.setAudioStr(submitBean.getData().getAudioStr());
                        similarBean.setIsOverSimilar(submitBean.getData().getIsOverSimilar());
                        String simStr = GsonUtil.ser(similarBean);
                        if (yyhbCallBack != null) {
                            yyhbCallBack.onSimilar(simStr);
                        }
                    } else {
                        onError(resp2.getCode(), resp2.getMsg());
                    }
                } else {
                    onError(resp2.getCode(), resp2.getMsg());
                }
                break;
        }
    }

    /**
     * Forwards failures to the host if one is set; codes come from the server, or are -3333 for
     * recognition problems.
     */
    private void onError(int code, String msg) {
        if (yyhbCallBack != null) {
            yyhbCallBack.onError(code, msg);
        }
    }

    //初始化开启绕口令
    private void init() {
        // Each request passes this activity as the listener, so the reply comes back to
        // onNetCallBack with the given command id.
        ModelSuperImpl.netWork().twisteInitGet(ParamsBuilder.build().params(PARAMS.twisteinit()).command(INIT_COMMON), this);
    }

    //获取绕口令题目
    private void getQuestion() {
        ModelSuperImpl.netWork().twistegetQuestionGet(ParamsBuilder.build().params(PARAMS.getQuestion(sceneId)).command(GET_QUESTION_COMMON), this);
    }

    //提交答题结果
    private void submit() {
        // Precondition: uploadFileInfoBean must already be set by onChannelClosed, since the PCM
        // file is uploaded along with the recognized text, the scene id and the question id.
        ModelSuperImpl.netWork().twistepostSubmitAnswer(ParamsBuilder.build().params(PARAMS.submitAnswer(aliResult, sceneId, String.valueOf(twisteId))).command(SUBMIT_ANSWER_COMMON), this, uploadFileInfoBean.getFile());
    }

    /**
     * 识别回调事件
     */
    private class MySpeechRecognizerWithRecorderCallback implements SpeechRecognizerWithRecorderCallback {
        private WeakReference<SpeechRecognizerWithRecorder> speechRecognizerWithRecorderWeakReference;
        private MyHandler handler;
        /**
         * The final result, sent on from onChannelClosed once the recording it uploads is on disk.
         */
        private Message completedMsg;

        public MySpeechRecognizerWithRecorderCallback(MyHandler handler) {
            this.handler = handler;
        }

        public void setSpeechRecognizerWithRecorder(SpeechRecognizerWithRecorder speechRecognizerWithRecorder) {
            speechRecognizerWithRecorderWeakReference = new WeakReference<SpeechRecognizerWithRecorder>(speechRecognizerWithRecorder);
        }

        @Override
        public void onRecognizedStarted(String msg, int code) {       //识别开始
        }

        @Override
        public void onTaskFailed(String s, int code) {//请求失败
            LogUtils.e(TAG, "阿里一句话识别 onTaskFailed 请求失败  " + s + ": " + String.valueOf(code));
            // The failure text is sent at once as code 105, so it goes through the same status
            // parsing as a completed result and ends in an error branch unless its status is one
            // of the accepted codes.
            Message msg = Message.obtain();
            msg.obj = s;
            msg.what = 105;
            handler.sendMessage(msg);
        }

        @Override
        public void onRecognizedCompleted(String s, int code) {//识别结束
            LogUtils.i(TAG, "阿里一句话识别onRecognizedCompleted 结束: " + s + ": " + String.valueOf(code));
            // Held here rather than sent; onChannelClosed dispatches it.
            Message msg = Message.obtain();
            msg.obj = s;
            msg.what = 105;
            completedMsg = msg;
        }

        @Override
        public void onRecognizedResultChanged(String s, int code) {//识别返回中间结果，只有开启相关选项时才会回调
            LogUtils.i(TAG, "阿里一句话识别 识别返回中间结果，只有开启相关选项时才会回调 " + s + ": " + String.valueOf(code));
        }

        @Override
        public void onChannelClosed(String s, int code) {//请求结束
            LogUtils.i(TAG, "阿里一句话识别 请求结束，关闭连接 " + s + ": " + String.valueOf(code));
            // Nothing is sent when no stream was opened, so no replay or submission follows.
            if (aliReconOutputStream != null) {
                try {
                    // Flushing and closing first puts every buffered byte on disk before the file
                    // is set for upload and converted.
                    aliReconOutputStream.flush();
                    aliReconOutputStream.close();
                    if ((!aliReconFile.exists()) || (!aliReconFile.isFile())) {
                    } else {
                        uploadFileInfoBean = new UploadFileInfoBean();
                        uploadFileInfoBean.setFile(aliReconFile);
                        uploadFileInfoBean.setKey(aliReconFile.getName());
                        uploadFileInfoBean.setUploadType(false);
                    }
                    // Converts the PCM recording into the WAV file that MediaPlayer plays.
                    AppFileUtils.pcmToWave(aliReconFile.getAbsolutePath(), aliPlayFile.getAbsolutePath());
                    Message msg = Message.obtain();
                    msg.obj = "Wav文件准备好了";
                    // Code 106 is queued before the held result, so on the handler's thread replay
                    // preparation starts before aliReconStatusManage submits the answer.
                    msg.what = 106;
                    handler.sendMessage(msg);
                    if (completedMsg != null) {
                        handler.sendMessage(completedMsg);
                    }
                } catch (IOException e) {
                    // An IO error here skips both messages, so this recording gets neither a
                    // replay nor a submission.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVoiceData(byte[] data, int size) {//语音数据的回调     录音数据
            // Only the first size bytes of the buffer hold this delivery's sound.
            byte[] aliData = Arrays.copyOf(data, size);
            // Bytes that arrive while no stream is open are dropped; a failed write is printed and
            // that chunk is lost.
            if (aliReconOutputStream != null) {
                try {
                    aliReconOutputStream.write(aliData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVoiceVolume(int volume) {//音量变化通知
            // Volume goes through the handler as code 108, so the image is changed on the
            // handler's thread.
            Message msg = Message.obtain();
            msg.arg1 = volume;
            msg.what = 108;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created in startRecognizer during a touch event, so the plain Handler constructor binds it
     * to that thread's looper; it turns recognizer messages into UI and network actions.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 105:
                    aliReconStatusManage(String.valueOf(message.obj));
                    break;
                case 106:
                    LogUtils.i(TAG, String.valueOf(message.obj));
                    // Replay is prepared in mode 0 only if the PCM file exists.
                    if ((!aliReconFile.exists()) || (!aliReconFile.isFile())) {
                    } else {
                        mediaPlayerVoice(0);
                    }
                    break;
                case 108:
                    onUpdateImg(message.arg1);
                    break;
            }
        }
    }

    private void aliReconStatusManage(String msg) {
        LogUtils.i(TAG, "aliReconStatusManage：" + msg);
        aliHeaderBean = GsonUtil.getAliStatusBean(msg);
        int statusCode = aliHeaderBean.getStatus();
        String statusText = aliHeaderBean.getStatus_text();
        // The status code in the reply header decides the outcome: the first group of codes counts
        // as a result and is submitted, the second is reported as a poor network, and anything
        // else as a recognizer error; both failure paths show a tip and report -3333 to the host.
        if (statusCode == 20000000 || statusCode == 41010105 || statusCode == 40000005 || statusCode == 51040104) {
            aliResult = GsonUtil.getAliResult(msg);
            LogUtils.i(TAG, "一句话识别: aliResult=" + aliResult);
            submit();
        } else if (statusCode == 40000004 || statusCode == 41040201 || statusCode == 40010004) {
            LogUtils.e(TAG, "检测到您当前网络情况较差: " + statusText);
            commonTips("检测到您当前网络情况较差，无法完成本次游戏，请选择在网络情况较好的时候再进行。");
            onError(-3333, "检测到您当前网络情况较差，无法完成本次游戏，请选择在网络情况较好的时候再进行。");
        } else {
            LogUtils.e(TAG, "阿里SDK调用错误： " + statusText);
            commonTips("当前系统异常，请稍后重试，或在网络情况稳定的情况下再进行");
            onError(-3333, "阿里SDK调用错误");
        }
    }

    private void startRecognizer() {
        // Files live in the scene folder: the PCM file is named after the question, so twisteId 42
        // gives 42.pcm, while the WAV copy always uses the name aliplay.wav.
        File file = AppFileUtils.createDir(sceneId, false);
        String fileStr = file + "/" + twisteId + ".pcm";
        // The helper hands back the new file and stream through the callback, which stores them
        // for onVoiceData and onChannelClosed.
        createFileOutStream(fileStr, aliReconOutputStream, new FileCallBack() {
            @Override
            public void createFileBack(File rFile, BufferedOutputStream outStream) {
                aliReconFile = rFile;
                aliReconOutputStream = outStream;
            }
        });
        String playStr = file + "/aliplay.wav";
        createFile(playStr, new FileBack() {
            @Override
            public void createFile(File pFile) {
                aliPlayFile = pFile;
            }
        });
        // One handler is reused across recordings, while each press gets a new callback object and
        // so a new held result.
        if (myHandler == null) {
            myHandler = new MyHandler();
        }
        MySpeechRecognizerWithRecorderCallback mySpeechRecognizerWithRecorderCallback = new MySpeechRecognizerWithRecorderCallback(myHandler);
        // Each press creates a new recognizer from the shared client, set up with the token and
        // app key from init; intermediate results are off, so only completion or failure reports a
        // result.
        speechRecognizerWithRecorder = nlsClient.createRecognizerWithRecorder(mySpeechRecognizerWithRecorderCallback);
        mySpeechRecognizerWithRecorderCallback.setSpeechRecognizerWithRecorder(speechRecognizerWithRecorder);
        speechRecognizerWithRecorder.setToken(aliToken);
        speechRecognizerWithRecorder.setAppkey(aliKey);
        speechRecognizerWithRecorder.enableInverseTextNormalization(true);
        speechRecognizerWithRecorder.enablePunctuationPrediction(false);
        speechRecognizerWithRecorder.enableIntermediateResult(false);
        speechRecognizerWithRecorder.setVocabularyId("YOUR_VOCABULARY_ID");
        // A negative start result stops the recognizer straight away.
        int ret = speechRecognizerWithRecorder.start();
        if (ret < 0) {
            LogUtils.i(TAG, "一句话识别开始stop： " + System.currentTimeMillis());
            speechRecognizerWithRecorder.stop();
        }
    }

    private void stopSpeech() {
        if (speechRecognizerWithRecorder != null) {
            speechRecognizerWithRecorder.stop();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.img_recode) {
            // Pressing shows the volume indicator and starts a recording; the raw position is
            // saved for the drag check.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogUtils.i(TAG, "onTouch：按住 ACTION_DOWN");
                recodeUpUI();
                startRecognizer();
                downX = event.getRawX();
                downY = event.getRawY();
                LogUtils.i(TAG, "downX=" + downX + " downY=" + downY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                LogUtils.i(TAG, "onTouch：移动 ACTION_MOVE");
                // The allowed drag is half the button height plus 50 pixels, using integer
                // division: a 120 pixel button gives 60 + 50 = 110, so moving more than 110 pixels
                // on either axis ends the recording early.
                float height = ((img_recode.getHeight()) / 2) + 50;
                LogUtils.i(TAG, "height=" + height + " event.getRawX()-downX=" + (event.getRawX() - downX) + " event.getRawY()-downY=" + (event.getRawY() - downY));
                if (Math.abs(event.getRawX() - downX) > height || Math.abs(event.getRawY() - downY) > height) {
                    // Ending a recording, by drag or by release, hides the record button, so
                    // another press needs recodeUI to show it again.
                    norecodeUI();
                    stopSpeech();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                LogUtils.i(TAG, "onTouch：松开 ACTION_UP");
                norecodeUI();
                stopSpeech();
            }
        }
        return false;
    }

    private void onUpdateImg(int volume) {
        // Clamps the volume to the 0 to 4 index range: 7 becomes 4 and shows yinfu_05, 3 stays 3,
        // and 0 or any negative value becomes 0.
        if (volume > 4) {
            volume = 4;
        } else if (volume > 0 && volume <= 4) {
        } else {
            volume = 0;
        }
        img_tovoice.setImageResource(arrayImageId[volume]);
    }

    private void mediaPlayerVoice(final int type) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Reset lets one player be reused for each new file; type 0 is the replay after a
        // recording and type 1 is the replay on the success panel shown by openUI.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(aliPlayFile.getAbsolutePath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.i(TAG, "播放器准备好了，onPrepared: " + mp.getDuration());
                    if (type == 0) {
                        ll_play_voice.setVisibility(View.VISIBLE);
                        // The duration is shown in whole seconds, so 3700 ms displays as 3.
                        int duration = mediaPlayer.getDuration() / 1000;
                        txt_voice_time.setText(duration + " ''");
                        isReady = true;
                        LogUtils.i(TAG, "播放器准备好了，onPrepared--type == 0：" + duration + ": " + mp.getDuration());
                    } else if (type == 1) {
                        openUI();
                        int duration = mediaPlayer.getDuration() / 1000;
                        txt_voice_time_success.setText(duration + " ''");
                        isReady = true;
                        LogUtils.i(TAG, "播放器准备好了，onPrepared--type == 1：" + duration + ": " + mp.getDuration());
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startMediaPlayer() {
        // Expects mediaPlayerVoice to have created and prepared the player, which the isReady
        // check in processClick stands for.
        mediaPlayer.start();
    }

    private void destroyMP() {
        if (mediaPlayer != null) {
            // Stops only while playing, then releases the player and clears the field, so a later
            // mediaPlayerVoice creates a new player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //录音按钮UI
    private void recodeUI() {
        // Record mode: the question panel with only the record button.
        ll_recode.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        img_open.setVisibility(View.GONE);
        img_recode.setVisibility(View.VISIBLE);
        img_recode.setImageResource(R.drawable.icon_recode);
        img_next.setVisibility(View.GONE);
    }

    //创建换一题UI
    private void nextRecode() {
        // Only the next-question button is offered on the question panel.
        ll_recode.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        img_open.setVisibility(View.GONE);
        img_recode.setVisibility(View.GONE);
        img_next.setVisibility(View.VISIBLE);
    }

    //没有按钮
    private void goneRecode() {
        // Keeps the question panel visible with no action buttons; used when an error text is
        // shown.
        ll_recode.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        img_open.setVisibility(View.GONE);
        img_recode.setVisibility(View.GONE);
        img_next.setVisibility(View.GONE);
    }

    //录音上滑时的录音图标
    private void recodeUpUI() {
        // While recording, the volume indicator takes the place of the replay control.
        ll_tovoice.setVisibility(View.VISIBLE);
        ll_play_voice.setVisibility(View.GONE);
    }

    //隐藏录音按钮和录音图标
    private void norecodeUI() {
        // After a recording, the record button, the indicator and the replay are all hidden; the
        // replay returns once code 106 prepares the WAV file.
        img_recode.setVisibility(View.GONE);
        ll_tovoice.setVisibility(View.GONE);
        ll_play_voice.setVisibility(View.GONE);
    }

    private void openUI() {
        LogUtils.i(TAG, "提示可以开红包，并显示录音文件");
        // Success panel with the replay control and the open button, shown only after the player
        // is prepared in mode 1.
        ll_recode.setVisibility(View.GONE);
        ll_success.setVisibility(View.VISIBLE);
        ll_play_voice_success.setVisibility(View.VISIBLE);
        img_recode.setVisibility(View.GONE);
        img_open.setVisibility(View.VISIBLE);
        img_open.setImageResource(R.drawable.icon_open);
        img_next.setVisibility(View.GONE);
    }

    //开启红包成功
    private void openSuccessUI(String value) {
        // Result panels start from open(), which hides every button; the success case then adds
        // the amount.
        open();
        txt_money.setVisibility(View.VISIBLE);
        txt_money.setText(value);
        txt_success.setText(R.string.open_success);
    }

    //开启红包失败
    private void openFailedUI() {
        open();
        txt_success.setText(R.string.open_failed);
    }

    private void open() {
        // Shared base for both result panels: the success panel is shown and every button and
        // replay control is hidden.
        ll_recode.setVisibility(View.GONE);
        ll_success.setVisibility(View.VISIBLE);
        img_recode.setVisibility(View.GONE);
        img_open.setVisibility(View.GONE);
        img_next.setVisibility(View.GONE);
        ll_play_voice.setVisibility(View.GONE);
        ll_play_voice_success.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy " + "绕口令SDK销毁");
        // Stops any running recognizer before the client and the player are released, then drops
        // the handler reference.
        stopSpeech();
        if (nlsClient != null) {
            nlsClient.release();
        }
        destroyMP();
        myHandler = null;
    }
}
