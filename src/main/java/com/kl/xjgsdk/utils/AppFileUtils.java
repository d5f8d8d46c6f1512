/*
 * Builds the SDK's folders under the app's files directory and turns raw recordings into WAV.
 * pcmToWave writes a 44-byte header from waveHeader, then copies the PCM bytes behind it
 * unchanged. The header builders write little-endian numbers and ASCII tags into a byte array.
 */
package com.kl.xjgsdk.utils;

import com.kl.xjgsdk.base.YuYinSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SDK's folders, and the WAV made from a recording.
 */
public class AppFileUtils {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS = 16;

    /**
     * The SDK's own folder under the app's files.
     */
    public static String getRootDir() {
        // mkdirs does nothing when the folder already exists, so calling this on every path lookup
        // is harmless.
        File root = new File(YuYinSdk.getContext().getFilesDir(), "xjgsdk");
        root.mkdirs();
        return root.getAbsolutePath();
    }

    /**
     * The scene's folder, where its recordings and synthesis are kept; created when create is true.
     */
    public static File createDir(String sceneId, boolean create) {
        // With create false the folder may not exist, so this only names the path.
        File dir = new File(getRootDir(), sceneId);
        if (create) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the 16 kHz mono 16-bit PCM at pcmPath as a WAV file at wavPath.
     */
    public static void pcmToWave(String pcmPath, String wavPath) throws IOException {
        // The size is read before copying because the header, which holds it, must be written
        // first.
        long dataLength = new File(pcmPath).length();
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            out.write(waveHeader(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static byte[] waveHeader(long dataLength) {
        // 16000 × 1 × 16 / 8 = 32000 bytes per second, so the block align written below is 1 × 16
        // / 8 = 2 bytes per sample.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS / 8;
        byte[] header = new byte[44];
        putText(header, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus data. One
        // second of audio (32000 bytes) gives 32036 here and 32000 in the data size.
        putInt(header, 4, (int) (dataLength + 36));
        putText(header, 8, "WAVE");
        putText(header, 12, "fmt ");
        // A fmt chunk of size 16 with format 1 is plain PCM in the WAV format.
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, CHANNELS);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, CHANNELS * BITS / 8);
        putShort(header, 34, BITS);
        putText(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        return header;
    }

    private static void putText(byte[] header, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            header[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] header, int offset, int value) {
        // Low 16 bits first, then the high 16 bits, with putShort writing the low byte first:
        // 32000 (0x7D00) becomes bytes 00 7D 00 00.
        putShort(header, offset, value);
        putShort(header, offset + 2, value >>> 16);
    }

    private static void putShort(byte[] header, int offset, int value) {
        header[offset] = (byte) value;
        header[offset + 1] = (byte) (value >>> 8);
    }
}
