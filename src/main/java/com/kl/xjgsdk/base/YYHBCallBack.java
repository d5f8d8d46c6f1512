/*
 * Callbacks for the tongue-twister flow: open, similarity, next, error, close.
 */
package com.kl.xjgsdk.base;

/**
 * 绕口令回调接口
 */

public interface YYHBCallBack {
    void onClickOpen();

    void onSimilar(String result);

    void onNextTwister();

    void onError(int code, String message);

    void onClose();
}
