package com.kl.xjgsdk.okhttps.model;

import com.kl.xjgsdk.okhttps.common.HttpUrlConst;
import com.kl.xjgsdk.okhttps.common.ParamsBuilder;
import com.kl.xjgsdk.utils.SPDataUtils;

import java.io.File;

public class ModelSuperImpl extends ModelBase {

    public static ModelSuperImpl netWork() {
        return ourInstance;
    }

    private static final ModelSuperImpl ourInstance = new ModelSuperImpl();

    private ModelSuperImpl() {
    }

    public void twisteInitGet(ParamsBuilder paramsBuilder, NetWorkListener netWorkListener) {
        String token = (String) SPDataUtils.get("x-auth-token", "");

        paramsBuilder.url(HttpUrlConst.TWISTE_INIT_GET)
                .tryAgainCount(5)
                .loadMessage("正在加载中");
        sendOkHttpGet(paramsBuilder,netWorkListener);
    }

    public void twistegetQuestionGet(ParamsBuilder paramsBuilder, NetWorkListener netWorkListener) {
        String token = (String) SPDataUtils.get("x-auth-token", "");

        paramsBuilder.url(HttpUrlConst.TWISTE_GETQUESTION_GET)
                .tryAgainCount(5)
                .loadMessage("正在加载中");
        sendOkHttpGet(paramsBuilder,netWorkListener);
    }

    public void twistepostSubmitAnswer(ParamsBuilder paramsBuilder, final NetWorkListener netWorkListener, File file) {
        paramsBuilder.url(HttpUrlConst.SUBMIT_ANSWER_POST)
                .tryAgainCount(5)
                .loadMessage("正在识别中").isShowDialog(true);
        sendOkHttpUpload(paramsBuilder,netWorkListener,file);
    }

    /**
     * 每题作答后请求回复
     */
    public void replyAnswer(ParamsBuilder paramsBuilder, final NetWorkListener netWorkListener) {
        paramsBuilder.url(HttpUrlConst.REPLY_ANSWER_POST)
                .tryAgainCount(5)
                .loadMessage("正在识别中");
        sendOkHttpPost(paramsBuilder,netWorkListener);

    }
}
