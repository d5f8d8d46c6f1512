package com.alibaba.idst.util;

/**
 * Stand-in for the speech service's recognizer callback, which the screens implement.
 */
public interface SpeechRecognizerWithRecorderCallback {

    void onRecognizedStarted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onRecognizedResultChanged(String msg, int code);

    void onRecognizedCompleted(String msg, int code);

    void onChannelClosed(String msg, int code);

    void onVoiceData(byte[] data, int size);

    void onVoiceVolume(int volume);
}
