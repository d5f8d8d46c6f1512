/*
 * Wraps one shared OkHttpClient. get(), post() and upload() each start a RequestBuilder, build()
 * turns its url, headers, params, json or file into an OkHttp Request, and RequestCall.enqueue
 * sends it asynchronously. Callbacks pass through deliver, which runs them inline on the main
 * thread or posts them to the main looper. Calls marked onlyOneNet share the inFlight set: enqueue
 * adds the tag and finish removes it, so a second call with the same tag is dropped while the
 * first is pending.
 */
package com.kl.xjgsdk.okhttps;

import android.os.Handler;
import android.os.Looper;

import com.kl.xjgsdk.okhttps.common.HttpUrlConst;
import com.kl.xjgsdk.okhttps.common.PARAMS;
import com.kl.xjgsdk.okhttps.model.ResultCall;
import com.kl.xjgsdk.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTP client on OkHttp: GET with a query string, POST with a JSON body and upload as a
 * multipart form. Every ResultCall method runs on the main thread.
 */
public class EasyOk {
    private static final String TAG = "EasyOk";
    private static EasyOk instance;
    /**
     * One client for all requests, so every call shares its connection pool and thread pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    // tags of the onlyOneNet requests in flight
    private final Set<String> inFlight = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Synchronized, so threads racing on the first call still get the same instance and the same
     * inFlight set.
     */
    public static synchronized EasyOk getInstance() {
        if (instance == null) {
            instance = new EasyOk();
        }
        return instance;
    }

    public Handler getmDelivery() {
        return mDelivery;
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    /**
     * "UPLOAD" is not an HTTP verb: build() sends every method other than GET and POST as a
     * multipart POST.
     */
    public static RequestBuilder upload() {
        return new RequestBuilder("UPLOAD");
    }

    private void deliver(Runnable runnable) {
        // Run inline when the caller is already on the main thread; otherwise posting to the main
        // Handler keeps callbacks in the order they were delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mDelivery.post(runnable);
        }
    }

    public static class RequestBuilder {
        private final String method;
        private String url;
        private String tag;
        private String source;
        private String json;
        private File file;
        /**
         * Both maps start empty, so build() works even when headers or params are never set.
         */
        private Map<String, String> headers = new HashMap<>();
        private Map<String, String> params = new HashMap<>();
        private boolean onlyOneNet;
        private int tryAgainCount;

        RequestBuilder(String method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The name of the screen that sends the request, for the log.
         */
        public RequestBuilder source(String source) {
            this.source = source;
            return this;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Replaces the whole header map rather than merging, so calling headers() and then token()
         * keeps only the token map.
         */
        public RequestBuilder token(Map<String, String> token) {
            return headers(token);
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder json(String json) {
            this.json = json;
            return this;
        }

        public RequestBuilder file(File file) {
            this.file = file;
            return this;
        }

        public RequestBuilder onlyOneNet(boolean onlyOneNet) {
            this.onlyOneNet = onlyOneNet;
            return this;
        }

        public RequestBuilder tryAgainCount(int tryAgainCount) {
            this.tryAgainCount = tryAgainCount;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            if ("GET".equals(method)) {
                // HttpUrl.get throws IllegalArgumentException on a malformed url. Params are
                // appended encoded after any query the url already has, so "…/x?a=1" with {b=2}
                // becomes "…/x?a=1&b=2", in HashMap order.
                HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
                builder.url(httpUrl.build());
            } else if ("POST".equals(method)) {
                // Only json is sent for POST and params are ignored, so params must first be
                // turned into json (ParamsBuilder.toStr does that).
                builder.url(url).post(RequestBody.create(json, MediaType.get(PARAMS.contentType)));
            } else {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MediaType.get(PARAMS.FilecontentType));
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.addFormDataPart(param.getKey(), param.getValue());
                }
                // The file goes last as the part named "file", after the params as text parts, so
                // file must be set for upload().
                body.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
                builder.url(url).post(body.build());
            }
            LogUtils.i(TAG, method + " " + url + (source == null ? "" : " from " + source));
            return new RequestCall(builder.build(), tag, onlyOneNet, tryAgainCount);
        }
    }

    public static class RequestCall {
        private final Request request;
        private final String tag;
        private final boolean onlyOneNet;
        private final int tryAgainCount;

        RequestCall(Request request, String tag, boolean onlyOneNet, int tryAgainCount) {
            this.request = request;
            this.tag = tag;
            this.onlyOneNet = onlyOneNet;
            this.tryAgainCount = tryAgainCount;
        }

        /**
         * onBefore, then the call, tried again up to tryAgainCount times while the server can't be
         * reached; then onAfter and onSuccess with whatever body the server gave, or onError.
         */
        public void enqueue(final ResultCall callback) {
            // Set.add returns false when the tag is already present, so the duplicate gets no
            // callback at all, not even onBefore. A null tag also counts, so untagged onlyOneNet
            // calls block each other.
            if (onlyOneNet && !getInstance().inFlight.add(tag)) {
                LogUtils.w(TAG, "already in flight: " + tag);
                return;
            }
            // onBefore is delivered before sending starts. From a background thread it is posted
            // first, so the same Handler still runs it before onAfter.
            getInstance().deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore();
                }
            });
            send(callback, tryAgainCount);
        }

        private void send(final ResultCall callback, final int triesLeft) {
            // Retries reuse the same Request and start at once with no delay. Total attempts are
            // tryAgainCount + 1, so 2 gives up to 3 attempts.
            getInstance().client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.w(TAG, request.url() + " failed, " + triesLeft + " tries left: " + e);
                    if (triesLeft > 0) {
                        send(callback, triesLeft - 1);
                    } else {
                        finish(callback, null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body;
                    try {
                        // The HTTP status is not checked, so an error status's body still reaches
                        // onSuccess.
                        body = response.body().string();
                    } catch (IOException e) {
                        // A failed body read counts as a network failure and uses up a retry in
                        // the same way.
                        onFailure(call, e);
                        return;
                    } finally {
                        // The response is closed on both the success and the failure path, which
                        // releases its connection.
                        response.close();
                    }
                    finish(callback, body);
                }
            });
        }

        private void finish(final ResultCall callback, final String body) {
            if (onlyOneNet) {
                // The tag is freed before delivery, so a callback may start the same request
                // again.
                getInstance().inFlight.remove(tag);
            }
            getInstance().deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onAfter();
                    // null means every attempt failed. An empty body "" is not null and goes to
                    // onSuccess. onAfter always runs first.
                    if (body == null) {
                        callback.onError(HttpUrlConst.NET_NO_LINKING);
                    } else {
                        callback.onSuccess(body);
                    }
                }
            });
        }
    }
}
