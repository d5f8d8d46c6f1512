package com.alibaba.idst.util;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the cloud speech service's client: it makes the recognizer, transcriber and
 * synthesizer stand-ins, which work on this device with the Microphone stand-in.
 */
public class NlsClient {
    static final int SUCCESS = 20000000;
    static final String SUCCESS_TEXT = "Gateway:SUCCESS:Success.";
    static final int ACCESS_DENIED = 40000001;
    static final int MESSAGE_INVALID = 40000002;

    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(callback);
    }

    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }

    public SpeechTranscriberWithRecorder createTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        return new SpeechTranscriberWithRecorder(callback);
    }

    public void release() {
    }

    static String newTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A service message: {"header":{namespace, name, status, status_text, task_id},
     * "payload":{"result":…}}, the payload only when there is a result.
     */
    static String message(String namespace, String name, int status, String statusText, String taskId, String result) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", namespace);
        header.addProperty("name", name);
        header.addProperty("status", status);
        header.addProperty("status_text", statusText);
        header.addProperty("task_id", taskId);
        JsonObject message = new JsonObject();
        message.add("header", header);
        if (result != null) {
            JsonObject payload = new JsonObject();
            payload.addProperty("result", result);
            message.add("payload", payload);
        }
        return message.toString();
    }

    /**
     * The TaskFailed message for a request without a token or app key or with nothing to work
     * on, or null when the request can go ahead.
     */
    static String refusal(String token, String appkey, String text, String taskId) {
        if (token == null || token.isEmpty() || appkey == null || appkey.isEmpty()) {
            return message("Default", "TaskFailed", ACCESS_DENIED, "Gateway:ACCESS_DENIED:No token or appkey.", taskId, null);
        }
        if (text == null || text.isEmpty()) {
            return message("Default", "TaskFailed", MESSAGE_INVALID, "Gateway:MESSAGE_INVALID:Nothing to work on.", taskId, null);
        }
        return null;
    }
}
