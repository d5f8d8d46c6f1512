/*
 * Callback contract: success result, error code with message, and close.
 */
package com.kl.xjgsdk.base;

/**
 * 语音回调接口
 */

public interface YYCallBack {
    void onSuccess(String result);

    void onError(int code, String result);

    void onClose();
}
