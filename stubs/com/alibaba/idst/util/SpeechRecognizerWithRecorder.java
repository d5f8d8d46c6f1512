package com.alibaba.idst.util;

/**
 * Stand-in for the speech service's one-sentence recognizer with the device's microphone. start()
 * begins recording; stop() hands on the recorded PCM with its volume, then the recognized
 * sentence (or TaskFailed when nothing was said or no token or app key is set), then closes the
 * channel, all before it returns.
 */
public class SpeechRecognizerWithRecorder {
    private final SpeechRecognizerWithRecorderCallback callback;
    private final String taskId = NlsClient.newTaskId();
    private String token;
    private String appkey;
    private String sentence;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void setVocabularyId(String vocabularyId) {
    }

    /**
     * 0 when recording starts, -1 when it already runs.
     */
    public int start() {
        if (sentence != null) {
            return -1;
        }
        sentence = Microphone.sentence();
        callback.onRecognizedStarted(NlsClient.message("SpeechRecognizer", "RecognitionStarted",
                NlsClient.SUCCESS, NlsClient.SUCCESS_TEXT, taskId, null), 0);
        return 0;
    }

    public int stop() {
        if (sentence == null) {
            return 0;
        }
        Microphone.deliver(Microphone.pcm(sentence, Microphone.MILLIS_PER_SPOKEN_CHAR),
                callback::onVoiceData, callback::onVoiceVolume);
        String refusal = NlsClient.refusal(token, appkey, sentence, taskId);
        if (refusal != null) {
            callback.onTaskFailed(refusal, 0);
        } else {
            callback.onRecognizedCompleted(NlsClient.message("SpeechRecognizer", "RecognitionCompleted",
                    NlsClient.SUCCESS, NlsClient.SUCCESS_TEXT, taskId, sentence), 0);
        }
        sentence = null;
        callback.onChannelClosed(NlsClient.message("Default", "ChannelClosed",
                NlsClient.SUCCESS, NlsClient.SUCCESS_TEXT, taskId, null), 0);
        return 0;
    }
}
