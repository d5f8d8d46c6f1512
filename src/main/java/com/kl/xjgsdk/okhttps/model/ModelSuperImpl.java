/*
 * Holds the fixed endpoints of the question flow in one shared instance. Each method stamps a URL
 * constant, five retries and a loading message onto the caller's builder, changing that builder in
 * place, then hands it to the matching ModelBase sender.
 */
package com.kl.xjgsdk.okhttps.model;

import com.kl.xjgsdk.okhttps.common.HttpUrlConst;
import com.kl.xjgsdk.okhttps.common.ParamsBuilder;

import java.io.File;

public class ModelSuperImpl extends ModelBase {

    /**
     * This is an eager singleton with a private constructor, so all callers share this one object,
     * which holds no per-request state.
     */
    public static ModelSuperImpl netWork() {
        return ourInstance;
    }

    private static final ModelSuperImpl ourInstance = new ModelSuperImpl();

    private ModelSuperImpl() {
    }

    public void twisteInitGet(ParamsBuilder paramsBuilder, NetWorkListener netWorkListener) {
        paramsBuilder.url(HttpUrlConst.TWISTE_INIT_GET)
                .tryAgainCount(5)
                .loadMessage(HttpUrlConst.loadingTxt);
        sendOkHttpGet(paramsBuilder,netWorkListener);
    }

    public void twistegetQuestionGet(ParamsBuilder paramsBuilder, NetWorkListener netWorkListener) {
        paramsBuilder.url(HttpUrlConst.TWISTE_GETQUESTION_GET)
                .tryAgainCount(5)
                .loadMessage(HttpUrlConst.loadingTxt);
        sendOkHttpGet(paramsBuilder,netWorkListener);
    }

    /**
     * Only this call forces the dialog on; the other methods keep whatever isShowDialog the caller
     * set. The file goes through the multipart upload path.
     */
    public void twistepostSubmitAnswer(ParamsBuilder paramsBuilder, final NetWorkListener netWorkListener, File file) {
        paramsBuilder.url(HttpUrlConst.SUBMIT_ANSWER_POST)
                .tryAgainCount(5)
                .loadMessage(HttpUrlConst.identifyTxt).isShowDialog(true);
        sendOkHttpUpload(paramsBuilder,netWorkListener,file);
    }

    /**
     * 每题作答后请求回复
     */
    public void replyAnswer(ParamsBuilder paramsBuilder, final NetWorkListener netWorkListener) {
        // This request is sent as a POST, so the builder's JSON body and source become part of its
        // default tag.
        paramsBuilder.url(HttpUrlConst.REPLY_ANSWER_POST)
                .tryAgainCount(5)
                .loadMessage(HttpUrlConst.identifyTxt);
        sendOkHttpPost(paramsBuilder,netWorkListener);

    }
}
