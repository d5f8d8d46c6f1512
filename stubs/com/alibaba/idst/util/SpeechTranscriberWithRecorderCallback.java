package com.alibaba.idst.util;

/**
 * Stand-in for the speech service's real-time transcriber callback, which the screens implement.
 */
public interface SpeechTranscriberWithRecorderCallback {

    void onTranscriptionStarted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onChannelClosed(String msg, int code);

    void onTranscriptionResultChanged(String msg, int code);

    void onTranscriptionCompleted(String msg, int code);

    void onSentenceBegin(String msg, int code);

    void onSentenceEnd(String msg, int code);

    void onVoiceData(byte[] data, int size);

    void onVoiceVolume(int volume);
}
