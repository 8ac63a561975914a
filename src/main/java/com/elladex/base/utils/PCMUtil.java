/*
 * Feeds PCM frames to one shared AudioTrack in streaming mode. The first playAudio after startup
 * or after stopPlayAudio builds and starts the track with that frame's rate and encoding. Later
 * frames are only written, so a new rate takes effect only after a stop. Both methods lock the
 * instance, so a write and a release never overlap.
 */
package com.elladex.base.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the decoded mono PCM frames of a stream through one AudioTrack, which is made on the
 * first frame and released by stopPlayAudio. Frames come from the player's worker threads.
 */
public class PCMUtil {

    private static final PCMUtil INSTANCE = new PCMUtil();

    private AudioTrack mTrack;

    public static PCMUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @param audioFormat the sample encoding, AudioFormat.ENCODING_PCM_16BIT (2) from the players
     * @param tag         not used; the players pass null
     */
    public synchronized void playAudio(byte[] data, int size, int sampleRate, int audioFormat, Object tag) {
        if (mTrack == null) {
            int min = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, audioFormat);
            mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    audioFormat, Math.max(min, size) * 2, AudioTrack.MODE_STREAM);
            mTrack.play();
        }
        mTrack.write(data, 0, size);
    }

    public synchronized void stopPlayAudio() {
        if (mTrack != null) {
            mTrack.stop();
            mTrack.release();
            mTrack = null;
        }
    }
}
