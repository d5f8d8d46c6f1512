package com.kl.xjgsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.idst.util.Microphone;
import com.kl.xjgsdk.base.YYCallBack;
import com.kl.xjgsdk.base.YYHBCallBack;
import com.kl.xjgsdk.base.YuYinSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's and the device's part in the SDK tests: the backend stand-in on 127.0.0.1, the
 * permission, the finger on the button, the sentence said, and an audio device that takes time
 * to play and reads a WAV file's length from its header.
 */
public final class TestSupport {
    private static BackendServer backend;
    private static int port;

    /**
     * Starts the backend stand-in (again on the same port after stopBackend) and points the SDK's
     * server setting at it; also gives the SDK this test's application, as a host does.
     */
    public static void startHost(boolean grantRecordAudio) throws IOException {
        if (backend == null) {
            backend = new BackendServer(port);
            port = Integer.parseInt(backend.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
            System.setProperty("xjgsdk.server", backend.baseUrl());
        }
        Application app = RuntimeEnvironment.getApplication();
        if (grantRecordAudio) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        new YuYinSdk(app);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> SystemClock.sleep(30));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
                wav.seek(28);
                int byteRate = Integer.reverseBytes(wav.readInt());
                wav.seek(40);
                int dataLength = Integer.reverseBytes(wav.readInt());
                return new ShadowMediaPlayer.MediaInfo((int) (dataLength * 1000L / byteRate), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static void stopBackend() {
        backend.stop();
        backend = null;
    }

    /**
     * Runs the main looper until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /**
     * Presses the button while the sentence is said, then lets go.
     */
    public static void say(View button, String sentence) {
        System.setProperty(Microphone.SENTENCE, sentence);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * What the host's callbacks received, one line each.
     */
    public static class Calls implements YYCallBack, YYHBCallBack {
        public final List<String> lines = new ArrayList<>();

        public String last() {
            return lines.isEmpty() ? null : lines.get(lines.size() - 1);
        }

        private void add(String line) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                fail(line + " off the main thread");
            }
            lines.add(line);
        }

        @Override
        public void onSuccess(String result) {
            add("onSuccess " + result);
        }

        @Override
        public void onError(int code, String result) {
            add("onError " + code + " " + result);
        }

        @Override
        public void onClose() {
            add("onClose");
        }

        @Override
        public void onClickOpen() {
            add("onClickOpen");
        }

        @Override
        public void onSimilar(String result) {
            add("onSimilar " + result);
        }

        @Override
        public void onNextTwister() {
            add("onNextTwister");
        }
    }
}
