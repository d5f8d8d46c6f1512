package com.alibaba.idst.util;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;

/**
 * Stand-in for the device's microphone, and the voice of the synthesizer stand-in. What the person
 * says is the system property "microphone.sentence"; sound is 16 kHz mono 16-bit PCM, a tone for
 * each character whose pitch and loudness come from the character.
 */
public class Microphone {
    public static final String SENTENCE = "microphone.sentence";
    static final int MILLIS_PER_SPOKEN_CHAR = 250;
    // 0.1 s of sound, the size of each piece the stand-ins hand on
    static final int CHUNK = 3200;

    static String sentence() {
        return System.getProperty(SENTENCE, "");
    }

    static byte[] pcm(String text, int millisPerChar) {
        int samplesPerChar = 16 * millisPerChar;
        byte[] pcm = new byte[text.length() * samplesPerChar * 2];
        for (int c = 0; c < text.length(); c++) {
            int ch = text.charAt(c);
            double hertz = 200 + (ch % 50) * 10;
            int amplitude = 1000 + (ch % 8) * 3000;
            for (int s = 0; s < samplesPerChar; s++) {
                short sample = (short) (amplitude * Math.sin(2 * Math.PI * hertz * s / 16000));
                int at = (c * samplesPerChar + s) * 2;
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }

    /**
     * Hands pcm on as the recorder does: in pieces of CHUNK bytes, each followed by its loudness.
     */
    static void deliver(byte[] pcm, BiConsumer<byte[], Integer> voiceData, IntConsumer voiceVolume) {
        for (int from = 0; from < pcm.length; from += CHUNK) {
            int to = Math.min(pcm.length, from + CHUNK);
            voiceData.accept(Arrays.copyOfRange(pcm, from, to), to - from);
            voiceVolume.accept(volume(pcm, from, to));
        }
    }

    /**
     * Loudness of pcm[from, to) from 0 to 100: its root mean square against full scale.
     */
    private static int volume(byte[] pcm, int from, int to) {
        double sum = 0;
        for (int at = from; at + 1 < to; at += 2) {
            short sample = (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
            sum += (double) sample * sample;
        }
        int samples = Math.max(1, (to - from) / 2);
        return (int) Math.round(Math.sqrt(sum / samples) * 100 / 32768);
    }
}
