package com.alibaba.idst.util;

import java.util.Arrays;

/**
 * Stand-in for the speech service's synthesizer: start() turns the text into 16 kHz mono 16-bit
 * PCM, 0.3 s a character, and hands it on in chunks of 0.1 s, then completes and closes the channel,
 * all before it returns. No token or app key, an empty text, or one longer than the service takes
 * ends in TaskFailed.
 */
public class SpeechSynthesizer {
    static final int MAX_TEXT_LENGTH = 300;
    private final SpeechSynthesizerCallback callback;
    private final String taskId = NlsClient.newTaskId();
    private String token;
    private String appkey;
    private String text;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setVoice(String voice) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSampleRate(String sampleRate) {
    }

    public void setFormat(String format) {
    }

    public void setVolume(int volume) {
    }

    public int start() {
        callback.onSynthesisStarted(taskId, 0);
        String refusal = NlsClient.refusal(token, appkey, text, taskId);
        if (refusal == null && text.length() > MAX_TEXT_LENGTH) {
            refusal = NlsClient.message("SpeechSynthesizer", "TaskFailed", NlsClient.MESSAGE_INVALID,
                    "Gateway:MESSAGE_INVALID:Text is longer than " + MAX_TEXT_LENGTH + " characters.", taskId, null);
        }
        if (refusal != null) {
            callback.onTaskFailed(refusal, 0);
        } else {
            byte[] pcm = Microphone.pcm(text, 300);
            for (int from = 0; from < pcm.length; from += Microphone.CHUNK) {
                int to = Math.min(pcm.length, from + Microphone.CHUNK);
                callback.onBinaryReceived(Arrays.copyOfRange(pcm, from, to), 0);
            }
            callback.onSynthesisCompleted(taskId, 0);
        }
        callback.onChannelClosed(NlsClient.message("Default", "ChannelClosed",
                NlsClient.SUCCESS, NlsClient.SUCCESS_TEXT, taskId, null), 0);
        return 0;
    }

    public void stop() {
    }
}
