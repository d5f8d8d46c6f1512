/*
 * Plays 16-bit mono PCM at 16 kHz through a streaming AudioTrack fed by a background thread that
 * the constructor starts. Callers push chunks with setAudioData into a queue; the thread polls it,
 * starts the track on demand, writes each chunk to the track under the instance lock and then
 * appends it to a file in the app root directory. When a caller-set length equals that file's
 * size, the thread posts message 103 to a Handler, which calls stop() and reports the file length
 * to the registered listener. stop() and release() take the same lock as the loop, so neither
 * releases the track while the loop is inside a write.
 */
package com.kl.xjgsdk.base;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.kl.xjgsdk.utils.AppFileUtils;
import com.kl.xjgsdk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Description:
 * <p/>
 *初始化YY返回的音频播放器
 */

public class AliAudioPlayer implements AudioTrack.OnPlaybackPositionUpdateListener {

    /**
     * Volatile so the playback thread sees the change made by stop(), release() or destroyThread()
     * and leaves its loop at the next check.
     */
    private volatile boolean playing;//是否正在播放线程标
    private AudioTrack audioTrack;//播放器
    private final int SAMPLE_RATE = 16000; //播放采样率
    private static final int mStreamType = AudioManager.STREAM_MUSIC;  //播放流
    private static int mMode = AudioTrack.MODE_STREAM;  //流模式
    private final int mChannelConfig = AudioFormat.CHANNEL_OUT_MONO; //单通道
    private static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT; //编码16bit
    /**
     * The track is created with twice this value as its buffer size.
     */
    private int iMinBufSize ;   //计算最小缓冲区大小
    /**
     * Unbounded queue: setAudioData adds chunks from any thread and only the playback thread
     * removes them, in arrival order.
     */
    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();//音频二进制源
    private Thread ttsPlayerThread; //播放线程
    private byte[] tempData;//临时音频二进制
    private static String TAG = "阿里语音合成播放器初始化类";


    // 播放完毕监听，将播放的数据写入文件用于判断
    private File audioFile; //测试是否播放完毕写入文件
    private BufferedOutputStream audioBufferStream;
    /**
     * Expected total bytes for the end check; 0 or less turns the end check off.
     */
    private int audioFileLength = 0;  //写入文件大小
    private boolean isStopSent = false; //是否已发送停止消息
    private StopHandler handler;//异步执行，使用handle
    private AudioTrackStopListener trackStopListener;

    /**
     * Set this to the full byte count of the audio. At 16000 samples per second and 2 bytes per
     * mono sample, one second is 32000 bytes, so a 2.5 s clip is 80000.
     */
    public void setAudioFileLength(int audioFileLength) {
        this.audioFileLength = audioFileLength;
    }
    /** 是否停止
     * @return
     */
    public boolean isStop(){
        // Paused and stopped both count as stopped, so this is also true after stopPlay() or
        // before the first chunk arrives.
        if (audioTrack.getPlayState()!=AudioTrack.PLAYSTATE_PLAYING){
            return true;
        }else {
            return false;
        }
    }
    public AliAudioPlayer() {

        iMinBufSize=android.media.AudioTrack.getMinBufferSize(SAMPLE_RATE,
                mChannelConfig, mAudioFormat);
        LogUtils.i(TAG, "init...缓冲区大小: " + iMinBufSize + "  乘以10后的大小：" + iMinBufSize*2);

        // createFile deletes any earlier file, so the size checked against audioFileLength counts
        // only bytes this player has written.
        audioFile=createFile(AppFileUtils.getRootDir()+"/audio.pcm");

        audioTrack = new AudioTrack(mStreamType, SAMPLE_RATE, mChannelConfig,
                mAudioFormat, iMinBufSize*2, mMode);
        // The no-argument Handler binds to the Looper of the thread that constructs the player, so
        // the stop callback runs on that thread, not on the playback thread.
        handler = new StopHandler();

        // Set before the thread starts, otherwise the loop would exit at once.
        playing = true;

        ttsPlayerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (playing) {
                    // poll does not block, so an empty queue leads to a 20 ms sleep and a fresh
                    // check of playing.
                    tempData = audioQueue.poll();

                    if (tempData == null) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt only ends the sleep early; the loop itself ends only
                            // when playing is false.
                            continue;
                        }
                        continue;
                    }
                    // stop() releases the track under the same lock, so a chunk taken just before
                    // it is dropped rather than played on a released track.
                    synchronized (AliAudioPlayer.this) {
                        if (!playing) {
                            break;
                        }
                        // The track is started lazily on the first chunk and restarted after
                        // stopPlay() has paused it.
                        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                            LogUtils.i(TAG, "audioTrack.play");
                            audioTrack.play();
                        }

                        LogUtils.i(TAG,"audioTrack.write");
                        // In stream mode this write blocks until the track has taken the data, and
                        // the lock is held meanwhile, so stop() waits for it.
                        audioTrack.write(tempData, 0, tempData.length);
                    }
                    /**测试  判断播放是否结束，写入文件*/
                    if(audioBufferStream != null){
                        try {
                            audioBufferStream.write(tempData,0,tempData.length);
                            audioBufferStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The end signal fires only when the caller has set a positive length and the
                    // file size equals it exactly. isStopSent is never cleared, so each player sends
                    // at most one message 103.
                    if (audioFileLength>0 && audioFileLength == (int)audioFile.length()) {

                        if (!isStopSent) {
                            isStopSent=true;
                            LogUtils.i(TAG,"trackStopListener into stop");
                            Message msg = Message.obtain();
                            msg.obj = "0";
                            msg.what = 103;
                            handler.sendMessage(msg);
                        }
                    }
                }
                LogUtils.i(TAG, "released!");
            }
        });
        ttsPlayerThread.start();
    }

    /**
     * If the thread reports RUNNABLE it gets 500 ms and is then interrupted; a thread asleep in
     * the loop is TIMED_WAITING and exits on its next check of playing instead. The reference is
     * cleared on every path.
     */
    private void destroyThread() {
        try {
            playing = false;
            if (ttsPlayerThread != null
                    && Thread.State.RUNNABLE == ttsPlayerThread.getState()) {
                try {
                    Thread.sleep(500);
                    ttsPlayerThread.interrupt();
                } catch (Exception e) {
                    ttsPlayerThread = null;
                }
            }
            ttsPlayerThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ttsPlayerThread = null;
        }
    }

    public void start(){
        playing = true;
        // The constructor has started the thread already, and a thread starts only once.
        if (ttsPlayerThread.getState() == Thread.State.NEW) {
            ttsPlayerThread.start();
        }
    }

    /**
     * LinkedBlockingQueue rejects null, so a null chunk throws NullPointerException here.
     */
    public void setAudioData(final byte[] data) {
        LogUtils.i(TAG, "data enqueue.");

        audioQueue.offer(data);
    }

    /**
     * Only the first call while playing does anything; later calls find playing false and return.
     */
    public synchronized void stop() {
        if (playing) {
            stopPlay();
            release();
        }
    }

    /**
     * Releases the track and closes the file stream without the lock and without clearing playing
     * or the queue.
     */
    public void de(){
        audioTrack.release();
        stopWriteFile();
    }

    public synchronized void release() {
        playing = false;
        audioTrack.release();
        stopWriteFile();
        LogUtils.e(TAG, "releasing...");
    }

    public void play() {
        audioTrack.play();
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /**
     * Pending chunks are dropped first so the loop cannot feed the track again; pause must come
     * before flush because AudioTrack discards queued data only when paused or stopped.
     */
    public void stopPlay() {
        audioQueue.clear();
        audioTrack.pause();
        audioTrack.flush();
        LogUtils.e(TAG, "paused...");

        stopWriteFile();
    }

    public interface AudioTrackStopListener{
        void getAudioStop(int fileLength);
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        LogUtils.i(TAG,"播放器监听  onMarkerReached: "+audioFile.length()+" : "+track.getPlaybackHeadPosition()+" : "+track.getPlayState());
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {

    }

    public void setTrackStopListener(AudioTrackStopListener trackStopListener){
        this.trackStopListener = trackStopListener;
    }

    /**
     * If the stream cannot be opened it stays null, the loop skips file writes, the file size
     * stays 0 and the end message is never sent.
     */
    private File createFile(String path){
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            audioBufferStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * The stream is closed but the field keeps its reference.
     */
    private void stopWriteFile(){
        if(audioBufferStream != null){
            try {
                audioBufferStream.flush();
                audioBufferStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放并回调已写入文件的长度
     */
    private class StopHandler extends Handler {

        /**
         * Needs setTrackStopListener to have been called; the length passed is the file size after
         * stop() has flushed and closed the stream.
         */
        @Override
        public void handleMessage(Message msg) {

            if (msg.what==103){
                stop();
                trackStopListener.getAudioStop((int) audioFile.length());
            }

        }
    }
}
