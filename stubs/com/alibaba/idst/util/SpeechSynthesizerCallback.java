package com.alibaba.idst.util;

/**
 * Stand-in for the speech service's synthesizer callback, which the screens implement.
 */
public interface SpeechSynthesizerCallback {

    void onSynthesisStarted(String taskId, int code);

    void onMetaInfo(String taskId, int code);

    void onBinaryReceived(byte[] data, int code);

    void onSynthesisCompleted(String taskId, int code);

    void onTaskFailed(String msg, int code);

    void onChannelClosed(String msg, int code);
}
