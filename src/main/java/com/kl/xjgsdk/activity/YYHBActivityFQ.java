/*
 * Runs a tongue-twister red-packet round. After permissions are granted it asks the server for
 * setup data, then fetches a question. Pressing and holding the record button starts a streaming
 * transcriber that saves raw PCM to a file and returns sentence text, which builds up in
 * aliResult. When the recorder's channel closes, the PCM file is closed and turned into a WAV, and
 * only then is the stored completion message posted, so the answer is submitted after the file
 * exists. Server replies come through onNetCallBack, keyed by command id. Later open, money and
 * next-question decisions arrive through the HBDataManager DataCall and choose which view group is
 * shown.
 */
package com.kl.xjgsdk.activity;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 废弃不用
 */
@Deprecated
public class YYHBActivityFQ extends YuYinSdkBaseActivity implements View.OnTouchListener {
    private static final String TAG = "绕口令红包";
    //用于创建语音文件
    private BufferedOutputStream aliSpeechOutputStream;
    /**
     * Created on the first startTranscribe call and reused for later attempts. It receives the
     * transcriber callbacks as message codes 105, 106 and 108.
     */
    private MyHandler myHandler;
    /**
     * These command ids are attached to each request in init, getQuestion and submit, and matched
     * in onNetCallBack's switch, so they must stay distinct.
     */
    private final int INIT_COMMON = 101;
    private final int GET_QUESTION_COMMON = 103;
    private final int SUBMIT_ANSWER_COMMON = 104;
    /**
     * Static, so it is set through setYyhbCallBack without an instance and is shared by every
     * instance of this activity. Every use checks it for null first.
     */
    private static YYHBCallBack yyhbCallBack;
    private Context mContext;
    private InitBean initBean;
    /**
     * Filled from the init response and handed to the transcriber in startTranscribe before
     * start().
     */
    private String aliToken, aliKey;
    /**
     * Empty until init succeeds. It names the recording directory and is sent with the question
     * and submit requests.
     */
    private String sceneId = "";
    private LinearLayout ll_recode, ll_success;
    //提示录音的文本
    private TextView txt_recode;
    //红包成功、失败的文本
    private TextView txt_success;
    //录音的图片、语音图片、开红包的图片
    private ImageView img_recode, img_tovoice, img_open, img_close, img_next;
    //录音播放的图片和文本
    private LinearLayout ll_play_voice, ll_play_voice_success, ll_tovoice;
    private TextView txt_voice_time, txt_time_tip, txt_money, txt_voice_time_success;
    private GetTwisteBean getTwisteBean;
    /**
     * Id of the question on screen. It names the PCM file and is sent with the answer.
     */
    private int twisteId = 0;
    /**
     * Joined SentenceEnd text for the current attempt. It is reset to "" whenever the record
     * button is shown for a new attempt, so a retry does not carry old text.
     */
    private String aliResult = "";
    /**
     * aliTsFile is the raw PCM capture that gets uploaded; aliPlayFile is the WAV made from it
     * for local playback.
     */
    private File aliTsFile, aliPlayFile;
    /**
     * Built in onChannelClosed once the PCM file exists. submit reads its file, so a submit before
     * the first channel close has no file info to use.
     */
    private UploadFileInfoBean uploadFileInfoBean;
    /**
     * The last DataCall payload. Each DataCall method replaces it before reading its flags.
     */
    private HBDataBean hbDataBean;
    private AudioTrack audioTrack;
    private boolean isPlaying;
    /**
     * Set by the last successful SUBMIT reply. onLoadNext reads its existNext and nextTwiste, so
     * that reply must arrive before onLoadNext runs.
     */
    private SubmitBean submitBean;
    /**
     * Created once in initData and released in onDestroy. Each recording makes a new transcriber
     * from it.
     */
    private NlsClient nlsClient = null;
    /**
     * 初始化--阿里云SDK类
     */
    private SpeechTranscriberWithRecorder speechTranscriberWithRecorder;
    //计算录音音量动画
    private int[] arrayImageId = {
            R.drawable.yinfu_01,//无声音
            R.drawable.yinfu_02,
            R.drawable.yinfu_03,
            R.drawable.yinfu_04,
            R.drawable.yinfu_05//音量最大
    };
    /**
     * Header of the latest transcriber message. aliSpeechTranscriberStatusManage reads its status
     * when the transcription completes.
     */
    private AliHeaderBean aliHeaderBean;
    private MediaPlayer mediaPlayer;
    private int getQuestionType = 0;
    /**
     * Becomes true once a prepared recording can play. Play taps are ignored until then, because
     * startMediaPlayer calls start() directly.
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
        //注册红包界面回调
        HBDataManager.getInstance().setCall(new HBDataManager.DataCall() {
            @Override
            public void onInit(String s) {
                LogUtils.e(TAG, "初始化：" + s);
            }

            // The server refused the round. It shows the question text and the server's error
            // message, and hides every action button. This needs getTwisteBean to be already
            // loaded.
            @Override
            public void onError(String s) {
                LogUtils.e(TAG, "失败处理：" + s);
                hbDataBean = GsonUtil.deser(s, HBDataBean.class);
                goneRecode();
                txt_recode.setText(getTwisteBean.getData().getContent());
                txt_time_tip.setVisibility(View.VISIBLE);
                txt_time_tip.setText(hbDataBean.getErrorMsg());
            }

            // When isOpen is 1, the WAV is prepared in mode 1, and the open screen appears once
            // the player is ready. Otherwise a residueTime of 0 leaves only the next button. Any
            // other count brings back the record button with the count in the tip, for example 2
            // fills the time_tips format with "2".
            @Override
            public void onOpenOrNot(String s) {
                LogUtils.e(TAG, "是否开启红包参数：" + s);
                hbDataBean = GsonUtil.deser(s, HBDataBean.class);
                //是否开启方法，需要判断语音检查是否成功
                if (hbDataBean.getIsOpen() == 1) {//语音检测成功
                    if (aliTsFile.exists() && aliTsFile.isFile()) {
                        mediaPlayerVoice(1);
                    }
                } else {//语音检测失败
                    if (hbDataBean.getResidueTime() == 0) {
                        //0-切换下一个按钮
                        nextRecode();
                        txt_recode.setText(getTwisteBean.getData().getContent());
                        txt_time_tip.setVisibility(View.VISIBLE);
                        txt_time_tip.setText(R.string.no_time_tips);
                    } else {//还有剩余次数，切换录音按钮
                        recodeUI();
                        aliResult = "";
                        txt_time_tip.setVisibility(View.VISIBLE);
                        txt_time_tip.setText(String.format(mContext.getString(R.string.time_tips), hbDataBean.getResidueTime() + ""));
                    }
                }
            }

            // An isLoadMoney of 1 shows the money string with the success text; any other value
            // shows the failure text. Both paths call open() first, which hides the play and
            // record controls.
            @Override
            public void onMoneyValue(String s) {
                LogUtils.e(TAG, "红包参数：" + s);
                hbDataBean = GsonUtil.deser(s, HBDataBean.class);
                if (hbDataBean.getIsLoadMoney() == 1) {//红包限制次数没有达到
                    openSuccessUI(hbDataBean.getMoneyValue());
                } else {
                    openFailedUI();
                }
            }

            // When the next question is allowed and the last submit reply has existNext "1", the
            // embedded nextTwiste is shown with no network call. Any other existNext, including
            // null, which TextUtils.equals treats as unequal, asks the server for a new question.
            @Override
            public void onLoadNext(String s) {
                LogUtils.e(TAG, "加载下一题UI：" + s);
                hbDataBean = GsonUtil.deser(s, HBDataBean.class);
                if (hbDataBean.getIsLoadNext() == 1) {//可以加载下一题了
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
                } else {//0-提示进行不下次谜题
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
        // The record button uses a touch listener instead of a click, because recording lasts from
        // finger down to finger up.
        img_recode.setOnTouchListener(this);
        setOnClick(img_open);
        setOnClick(img_close);
        setOnClick(ll_play_voice);
        setOnClick(ll_play_voice_success);
        setOnClick(img_next);
    }

    @Override
    public void initData() {
        // The client is only created when absent, so calling initData again keeps the same client.
        if (nlsClient == null) {
            nlsClient = new NlsClient();
        }
        mContext = YYHBActivityFQ.this;
    }

    /**
     * 获取权限后发起初始化
     */
    @Override
    public void getPermissionToInit() {
        LogUtils.e(TAG, "init初始化发起时间：" + System.currentTimeMillis());
        init();
    }

    /**
     * Must be set before events happen. Otherwise open, next, close, similarity and error events
     * are dropped silently.
     */
    public static void setYyhbCallBack(YYHBCallBack callBack) {
        yyhbCallBack = callBack;
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // Open and next only notify the callback. The screen changes only when a DataCall later
        // arrives.
        if (id == R.id.img_open) {//开启红包
            if (yyhbCallBack != null) {
                yyhbCallBack.onClickOpen();
            }
        } else if (id == R.id.img_next) {//下一个谜题
            if (yyhbCallBack != null) {
                yyhbCallBack.onNextTwister();
            }
        } else if (id == R.id.ll_play_voice) {//播放录音
            // Both play areas share the same player and need isReady, which is set in the prepare
            // listener.
            if (isReady) {
                startMediaPlayer();
            }
        } else if (id == R.id.ll_play_voice_success) {//播放录音
            if (isReady) {
                startMediaPlayer();
            }
        } else if (id == R.id.img_close) {//关闭按钮
            LogUtils.e(TAG, "隐藏绕口令红包页面，关闭该页面");
            if (yyhbCallBack != null) {
                yyhbCallBack.onClose();
            }
            // finish() runs whether or not a callback is registered.
            finish();
        }
    }

    @Override
    public void onNetCallBack(int action, String jsonResult) {
        switch (action) {
            case INIT_COMMON:
                LogUtils.e(TAG, "init初始化收到服务器响应时间：" + System.currentTimeMillis());
                LogUtils.e(TAG, "初始化数据--INIT_COMMON--- ");
                ResponModel model = GsonUtil.deser(jsonResult, ResponModel.class);
                //数据交互成功
                if (model.isSuccess()) {
                    initBean = GsonUtil.deser(jsonResult, InitBean.class);
                    //状态码成功
                    if (initBean.getCode() == 20000 && initBean != null) {
                        LogUtils.e(TAG, "---给阿里sdk赋值--- ");
                        aliToken = initBean.getData().getAliyunAccessToken();
                        aliKey = initBean.getData().getAliyunAppId();
                        sceneId = initBean.getData().getSceneId();
                        // The first question is only requested when the token, the app key and
                        // sceneId are all non-empty. If any is missing, the round stops here and
                        // no error is reported.
                        if (!TextUtils.isEmpty(aliToken) && !TextUtils.isEmpty(aliKey) && !TextUtils.isEmpty(sceneId)) {
                            LogUtils.e(TAG, "---第一次获取绕口令题目---");
                            AppFileUtils.createDir(sceneId, true);
                            getQuestion();
                        }
                    } else {
                        onError(model.getCode(), model.getMsg());
                    }
                } else {
                    ToastUtils.showToast(mContext, "初始化绕口令失败，" + model.getMsg());
                    onError(model.getCode(), model.getMsg());
                }
                break;
            case GET_QUESTION_COMMON:
                LogUtils.e(TAG, "首次获取游戏题目--GET_QUESTION_COMMON--- " + jsonResult);
                ResponModel model1 = GsonUtil.deser(jsonResult, ResponModel.class);
                //数据交互成功
                if (model1.isSuccess()) {
                    getTwisteBean = GsonUtil.deser(jsonResult, GetTwisteBean.class);
                    //状态码成功
                    if (getTwisteBean.getCode() == 20000 && getTwisteBean != null) {
                        // A new question resets the screen to the record state, clears the old
                        // recognized text and hides any earlier playback bar.
                        recodeUI();
                        aliResult = "";
                        twisteId = getTwisteBean.getData().getId();
                        txt_recode.setText(getTwisteBean.getData().getContent());
                        txt_time_tip.setVisibility(View.GONE);
                        ll_play_voice.setVisibility(View.GONE);
                    } else {
                        onError(model1.getCode(), model1.getMsg());
                    }
                } else {
                    ToastUtils.showToast(mContext, "获取绕口令题目失败，" + model1.getMsg());
                    onError(model1.getCode(), model1.getMsg());
                }
                break;
            case SUBMIT_ANSWER_COMMON:
                LogUtils.e(TAG, "上传文件成功回调--SUBMIT_ANSWER_COMMON--- " + jsonResult);
                ResponModel model2 = GsonUtil.deser(jsonResult, ResponModel.class);
                //数据交互成功
                if (model2.isSuccess()) {
                    submitBean = GsonUtil.deser(jsonResult, SubmitBean.class);
                    LogUtils.e(TAG, "上传文件成功---" + GsonUtil.ser(submitBean));
                    //状态码成功
                    if (submitBean.getCode() == 20000 && submitBean != null) {
                        SimilarBean similarBean = new SimilarBean();
                        similarBean.setSimilar(submitBean.getData().getSimilar());
                        similarBean.setAudioStr(submitBean.getData().getAudioStr());
                        similarBean.setIsOverSimilar(submitBean.getData().getIsOverSimilar());
                        String json = GsonUtil.ser(similarBean);
                        if (yyhbCallBack != null) {
                            yyhbCallBack.onSimilar(json);
                        }
                    } else {
                        onError(model2.getCode(), model2.getMsg());
                    }
                } else {
                    onError(model2.getCode(), model2.getMsg());
                }
                break;
        }
    }

    /**
     * 统一错误处理
     *
     * @param code
     * @param msg
     */
    private void onError(int code, String msg) {
        if (yyhbCallBack != null) {
            yyhbCallBack.onError(code, msg);
        }
    }

    /**
     * 初始化游戏
     */
    private void init() {
        // The reply arrives in onNetCallBack under INIT_COMMON, because this activity is passed as
        // the callback.
        ModelSuperImpl.netWork().twisteInitGet(ParamsBuilder.build().params(PARAMS.twisteinit()).command(INIT_COMMON), this);
    }

    /**
     * 首次获取游戏题目
     */
    private void getQuestion() {
        // Used for the first question, and again by onLoadNext when the submit reply has no
        // embedded next question.
        ModelSuperImpl.netWork().twistegetQuestionGet(ParamsBuilder.build().params(PARAMS.getQuestion(sceneId)).command(GET_QUESTION_COMMON), this);
    }

    /**
     * 上传用户录音文件
     */
    private void submit() {
        // Sends the recognized text, sceneId, the question id and the recorded PCM file. This
        // depends on onChannelClosed having filled uploadFileInfoBean, which is why the completion
        // message is held back until then.
        ModelSuperImpl.netWork().twistepostSubmitAnswer(ParamsBuilder.build().params(PARAMS.submitAnswer(aliResult, sceneId, String.valueOf(twisteId))).command(SUBMIT_ANSWER_COMMON), this, uploadFileInfoBean.getFile());
    }

    //启动实时识别sdk
    private void startTranscribe() {
        //配置本地音频参数，创建和写入
        File audioRecodeFolder = AppFileUtils.createDir(sceneId, false);
        // The PCM path uses the question id, so id 12 gives "<dir>/12.pcm". The callback keeps
        // both the file and its stream so that onVoiceData can write into it.
        createFileOutStream(audioRecodeFolder + "/" + twisteId + ".pcm", aliSpeechOutputStream, new FileCallBack() {
            @Override
            public void createFileBack(File file, BufferedOutputStream bs) {
                aliTsFile = file;
                aliSpeechOutputStream = bs;
            }
        });

        // The WAV has a fixed name, so each attempt overwrites the last one's playback file.
        createFile(audioRecodeFolder + "/" + "aliplay.wav", new FileBack() {
            @Override
            public void createFile(File file) {
                aliPlayFile = file;
            }
        });

        if (myHandler == null) {
            myHandler = new MyHandler();
        }

        // The callback must exist before the transcriber can be created, so the transcriber
        // reference is given to it afterwards.
        MyTranscriberWithRecorderCallback callback = new MyTranscriberWithRecorderCallback(myHandler);
        speechTranscriberWithRecorder = nlsClient.createTranscriberWithRecorder(callback);
        callback.setSpeechTranscriberWithRecorder(speechTranscriberWithRecorder);
        speechTranscriberWithRecorder.setToken(aliToken);
        speechTranscriberWithRecorder.setAppkey(aliKey);
        // 是否返回中间识别结果
        speechTranscriberWithRecorder.enableIntermediateResult(false);
        // 是否生成并返回标点符号
        speechTranscriberWithRecorder.enablePunctuationPrediction(false);
        // 是否将返回结果规整化
        speechTranscriberWithRecorder.enableInverseTextNormalization(true);
        // 设置vad断句参数
        speechTranscriberWithRecorder.setMaxSentenceSilence(2000);
        speechTranscriberWithRecorder.setVocabularyId("YOUR_VOCABULARY_ID");
        //启动识别
        speechTranscriberWithRecorder.start();
        LogUtils.e(TAG, "--启动阿里识别SDK--");
    }

    /**
     * 结束录音
     */
    private void stopSpeech() {
        // Stopping ends the recording. The transcriber then reports completion and closes its
        // channel, which finishes the file and leads to the submit.
        if (speechTranscriberWithRecorder != null) {
            speechTranscriberWithRecorder.stop();
        }
    }

    /**
     * Made with the default constructor inside startTranscribe, which runs from onTouch. It is
     * therefore bound to that thread's looper, and the view updates it triggers run there.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Text from the transcriber: TaskFailed, SentenceEnd or TranscriptionCompleted,
                // sorted in aliSpeechTranscriberMsg.
                case 105://sdk回调识别
                    aliSpeechTranscriberMsg(String.valueOf(msg.obj));
                    break;
                // The WAV is ready. Mode 0 prepares it and shows the playback bar with its length.
                case 106://PCM转WAV完成
                    LogUtils.e(TAG, String.valueOf(msg.obj));
                    if (aliTsFile.exists() && aliTsFile.isFile()) {
                        mediaPlayerVoice(0);
                    }
                    break;
                // arg1 holds the raw volume, which onUpdateImg maps to one of five frames.
                case 108://更新音量图片
                    onUpdateImg(msg.arg1);
                    break;
            }
        }
    }

    /**
     * The header is parsed first so that status handling can use it later. Any message containing
     * "TaskFailed" is reported and stops here, before the name is checked.
     */
    private void aliSpeechTranscriberMsg(String textMsg) {
        Log.e(TAG, "speech.rs=" + textMsg);
        aliHeaderBean = GsonUtil.getAliStatusBean(textMsg);
        //获取云端异常信息
        if (textMsg.contains("TaskFailed")) {
            commonTips(mContext.getString(R.string.video_asr_tip));
            onError(-3333, "网络异常或者阿里服务器错误，请联系管理员");
            return;
        } else {
            //解析当前接收数据的状态 TranscriptionCompleted 任务完成 SentenceEnd 句子识别完成
            switch (aliHeaderBean.getName()) {
                // This message is posted by onChannelClosed after the WAV-ready message. By this
                // time uploadFileInfoBean is set, so the status check can submit.
                case "TranscriptionCompleted":
                    //上传服务器 --传输识别结果
                    aliSpeechTranscriberStatusManage();
                    break;
                // Sentences are joined with no separator, so "AB" followed by "CD" gives "ABCD".
                // Empty or null sentences are skipped.
                case "SentenceEnd":
                    //拼接识别结果
                    String sentence = GsonUtil.getAliResult(textMsg);
                    if (!TextUtils.isEmpty(sentence)) {
                        aliResult += sentence;
                    }
                    LogUtils.e(TAG, "实时识别:SentenceEnd：sentence =" + sentence + "aliResult=" + aliResult);
                    break;
            }
        }
    }

    /**
     * Only the four statuses listed first lead to submit. Three other codes give a network
     * message, and every other status gives a generic error. In both error cases nothing is
     * uploaded, and submit sends aliResult even if it is empty.
     */
    private void aliSpeechTranscriberStatusManage() {
        if (aliHeaderBean == null) {
            return;
        }
        int status = aliHeaderBean.getStatus();
        String statusText = aliHeaderBean.getStatus_text();
        switch (status) {
            case 20000000:
            case 41010105:
            case 40000005:
            case 51040104:
                submit();
                break;
            case 40000004:
            case 41040201:
            case 40010004:
                LogUtils.e(TAG, "检测到您当前网络情况较差: " + statusText);
                commonTips("检测到您当前网络情况较差，无法完成本次游戏，请选择在网络情况较好的时候再进行。");
                onError(-3333, "检测到您当前网络情况较差，无法完成本次游戏，请选择在网络情况较好的时候再进行。");
                break;
            default:
                LogUtils.e(TAG, "阿里SDK调用错误： " + statusText);
                commonTips("当前系统异常，请稍后重试，或在网络情况稳定的情况下再进行");
                onError(-3333, "阿里SDK调用错误");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.img_recode) {
            // Pressing shows the voice indicator, starts a new recording and remembers the press
            // point to measure later drags.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogUtils.e(TAG, "onTouch：按住 ACTION_DOWN");
                recodeUpUI();
                startTranscribe();
                downX = event.getRawX();
                downY = event.getRawY();
                LogUtils.e(TAG, "downX=" + downX + " downY=" + downY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                LogUtils.e(TAG, "onTouch：移动 ACTION_MOVE");
                // Integer division applies before the 50 px is added: a 200 px tall button gives
                // 100 + 50 = 150. A drag of more than 150 px on either axis ends the recording
                // just as a release does.
                float height = img_recode.getHeight() / 2 + 50;
                LogUtils.e(TAG, "height=" + height + " event.getRawX()-downX=" + (event.getRawX() - downX) + " event.getRawY()-downY=" + (event.getRawY() - downY));
                if (Math.abs(event.getRawX() - downX) > height || Math.abs(event.getRawY() - downY) > height) {
                    norecodeUI();
                    stopSpeech();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                LogUtils.e(TAG, "onTouch：松开 ACTION_UP");
                // Release hides the record button and the indicator until a DataCall or a new
                // question shows it again.
                norecodeUI();
                stopSpeech();
            }
        }
        // Returning false means the view's own touch handling still runs after this listener.
        return false;
    }

    /**
     * Raw screen coordinates from ACTION_DOWN, used as the start point for the drag check.
     */
    private float downX, downY;

    /**
     * Adapts transcriber events into handler messages, so that file output and view changes are
     * handled as described in the overview.
     */
    private class MyTranscriberWithRecorderCallback implements SpeechTranscriberWithRecorderCallback {
        private MyHandler handler;
        /**
         * Holds the transcriber weakly, so this callback does not keep it reachable by itself.
         */
        private WeakReference<SpeechTranscriberWithRecorder> speechTranscriberWithRecorderWeakReference;
        /**
         * TranscriptionCompleted, sent on from onChannelClosed once the recording it uploads is on
         * disk.
         */
        private Message completedMsg;

        public MyTranscriberWithRecorderCallback(MyHandler handler) {
            this.handler = handler;
        }

        public void setSpeechTranscriberWithRecorder(SpeechTranscriberWithRecorder mRecorder) {
            speechTranscriberWithRecorderWeakReference = new WeakReference<>(mRecorder);
        }

        @Override
        public void onTranscriptionStarted(String s, int status) {

        }

        @Override
        public void onTaskFailed(String s, int status) {
            LogUtils.e(TAG, "实时语音请求失败 " + s + ": " + String.valueOf(status));
            Message msg = Message.obtain();
            msg.obj = s;
            msg.what = 105;
            handler.sendMessage(msg);
        }

        @Override
        public void onChannelClosed(String s, int status) {
            // 关闭连接的回调函数
            LogUtils.e(TAG, "实时语音请求结束，关闭连接 " + s + ": " + String.valueOf(status));
            // If no stream was opened, nothing is saved, converted or submitted for this attempt.
            if (aliSpeechOutputStream != null) {
                try {
                    // The stream is flushed and closed first, so the PCM file is complete before
                    // it is uploaded or converted.
                    aliSpeechOutputStream.flush();
                    aliSpeechOutputStream.close();
                    if (aliTsFile.exists() && aliTsFile.isFile()) {
                        uploadFileInfoBean = new UploadFileInfoBean();
                        uploadFileInfoBean.setFile(aliTsFile);
                        uploadFileInfoBean.setKey(aliTsFile.getName());
                        uploadFileInfoBean.setUploadType(false);
                    }
                    // Conversion uses the closed PCM file and writes the WAV file that
                    // mediaPlayerVoice later plays.
                    AppFileUtils.pcmToWave(aliTsFile.getAbsolutePath(), aliPlayFile.getAbsolutePath());
                    Message msg = Message.obtain();
                    msg.obj = "Wav文件准备好了";
                    msg.what = 106;
                    handler.sendMessage(msg);
                    // Sent after the WAV message, so playback preparation is queued before the
                    // submit. If completion never arrived, completedMsg is null and no submit
                    // happens. An IOException above skips both messages.
                    if (completedMsg != null) {
                        handler.sendMessage(completedMsg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTranscriptionResultChanged(String s, int status) {

        }

        @Override
        public void onTranscriptionCompleted(String s, int status) {
            LogUtils.e(TAG, "实时语音stop后识别结束 " + s + ": " + String.valueOf(status) + System.currentTimeMillis());
            Message msg = Message.obtain();
            msg.obj = s;
            msg.what = 105;
            completedMsg = msg;
        }

        @Override
        public void onSentenceBegin(String s, int status) {

        }

        @Override
        public void onSentenceEnd(String s, int status) {
            LogUtils.e(TAG, "实时语音句子识别结束： " + s + ": " + String.valueOf(status));
            Message msg = Message.obtain();
            msg.obj = s;
            msg.what = 105;
            handler.sendMessage(msg);
        }

        @Override
        public void onVoiceData(byte[] bytes, int length) {
            // The first length bytes, this delivery's sound, are written to the PCM file while the
            // stream is open. An IOException here only logs.
            byte[] copyData = Arrays.copyOf(bytes, length);
            if (aliSpeechOutputStream != null) {
                try {
                    aliSpeechOutputStream.write(copyData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVoiceVolume(int volume) {
            LogUtils.e(TAG, "实时识别：onVoiceVolume: " + volume);
            Message msg = Message.obtain();
            msg.arg1 = volume;
            msg.what = 108;
            handler.sendMessage(msg);
        }
    }

    /**
     * Clamps the volume to a valid index: 7 becomes 4, -2 and 0 become 0, and 3 stays 3. So any
     * value above 4 shows the loudest frame.
     */
    private void onUpdateImg(int imgCount) {
        if (imgCount > 4) {
            imgCount = 4;
        } else if (imgCount <= 0 || imgCount > 4) {
            imgCount = 0;
        }
        img_tovoice.setImageResource(arrayImageId[imgCount]);
    }

    /**
     * Mode 0 shows the playback bar in the record area after a recording, and mode 1 switches to
     * the open screen after a passing check. Reusing the player needs reset() before
     * setDataSource. The shown length is whole seconds, so 3500 ms displays as "3 ''". An
     * IOException only logs and leaves isReady as it was.
     */
    private void mediaPlayerVoice(int type) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(aliPlayFile.getAbsolutePath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.e(TAG, "播放器准备好了，onPrepared: " + mp.getDuration());
                    if (type == 0) {
                        ll_play_voice.setVisibility(View.VISIBLE);
                        int second = mediaPlayer.getDuration() / 1000;
                        txt_voice_time.setText(second + " ''");
                        isReady = true;
                        LogUtils.e(TAG, "播放器准备好了，onPrepared--type == 0：" + second + ": " + mp.getDuration());
                    } else if (type == 1) {
                        openUI();
                        int second = mediaPlayer.getDuration() / 1000;
                        txt_voice_time_success.setText(second + " ''");
                        isReady = true;
                        LogUtils.e(TAG, "播放器准备好了，onPrepared--type == 1：" + second + ": " + mp.getDuration());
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

    /**
     * 点击播放音频文件
     */
    private void startMediaPlayer() {
        // Expects a prepared player. Both callers check isReady, which is only set once preparing
        // has finished.
        mediaPlayer.start();
    }

    /**
     * Stops the player only if it is playing, then releases it and clears the field, so that a
     * later mediaPlayerVoice call builds a new one.
     */
    private void destroyMP() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays the uploaded raw PCM file directly as 16 kHz mono 16-bit audio in stream mode,
     * blocking the calling thread until the loop ends. It reads one byte at a time until the
     * buffer is full, and the first short read ends the loop. With a 1280-byte buffer and a
     * 3000-byte file, the reads are 1280, 1280 and 440 bytes, and the third pass stops.
     */
    private void audioTrackPlay() {
        LogUtils.e(TAG, "---播放音频---开始----");
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(uploadFileInfoBean.getFile())));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The minimum buffer size for this format is used both for the AudioTrack and as the size
        // of each read.
        int bufSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // 构造AudioTrack
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                16000, AudioFormat.CHANNEL_OUT_MONO,//单声道
                AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
        // 循环读
        byte[] data = new byte[bufSize];
        int readsize = 0;// 当次读的实际数据大小
        isPlaying = true;
        while (isPlaying) {
            readsize = 0;
            // 读数据
            try {
                while (dis.available() > 0 && readsize < data.length) {
                    LogUtils.e(TAG, "---循环读取音频文件---readByte----" + data.length);
                    data[readsize] = dis.readByte();
                    readsize++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 播放数据
            audioTrack.write(data, 0, data.length);
            if (readsize != data.length) {
                isPlaying = false;
            }
        }
        LogUtils.e(TAG, "---读完关闭audioTrack，释放资源---");

        audioTrack.stop();
        audioTrack.release();
    }

    /**
     * Record state: the record group and button are shown, while the success group, open button
     * and next button are hidden.
     */
    private void recodeUI() {
        ll_recode.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        img_open.setVisibility(View.GONE);
        img_recode.setVisibility(View.VISIBLE);
        img_recode.setImageResource(R.drawable.icon_recode);
        img_next.setVisibility(View.GONE);
    }

    /**
     * No attempts are left. The record button is hidden and only the next button is offered.
     */
    private void nextRecode() {
        ll_recode.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        img_open.setVisibility(View.GONE);
        img_recode.setVisibility(View.GONE);
        img_next.setVisibility(View.VISIBLE);
    }

    /**
     * The question stays visible with no record, open or next button, used when the server refuses
     * to continue.
     */
    private void goneRecode() {
        ll_recode.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        img_open.setVisibility(View.GONE);
        img_recode.setVisibility(View.GONE);
        img_next.setVisibility(View.GONE);
    }

    /**
     * 按下说话的提示图片
     */
    private void recodeUpUI() {
        ll_tovoice.setVisibility(View.VISIBLE);
        ll_play_voice.setVisibility(View.GONE);
    }

    /**
     * 手指移走恢复原样
     */
    private void norecodeUI() {
        img_recode.setVisibility(View.GONE);
        ll_tovoice.setVisibility(View.GONE);
        ll_play_voice.setVisibility(View.GONE);
    }

    /**
     * A passing check: the success group is shown with the open button and the playback bar for
     * the recording.
     */
    private void openUI() {
        LogUtils.e(TAG, "提示可以开红包，并显示录音文件");
        ll_recode.setVisibility(View.GONE);
        ll_success.setVisibility(View.VISIBLE);
        ll_play_voice_success.setVisibility(View.VISIBLE);
        img_recode.setVisibility(View.GONE);
        img_open.setVisibility(View.VISIBLE);
        img_open.setImageResource(R.drawable.icon_open);
        img_next.setVisibility(View.GONE);
    }

    /**
     * The money string from the DataCall is shown as given.
     */
    private void openSuccessUI(String value) {
        open();
        txt_money.setVisibility(View.VISIBLE);
        txt_money.setText(value);
        txt_success.setText(R.string.open_success);
    }

    private void openFailedUI() {
        open();
        txt_success.setText(R.string.open_failed);
    }

    /**
     * Shared by the success and failure results. It hides everything except the success group, so
     * the money and text can be filled in afterwards.
     */
    private void open() {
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
        LogUtils.e(TAG, "onDestroy 绕口令SDK销毁");
        if (speechTranscriberWithRecorder != null) {
            speechTranscriberWithRecorder.stop();
        }
        if (nlsClient != null) {
            nlsClient.release();
        }
        destroyMP();
        myHandler = null;
    }
}
