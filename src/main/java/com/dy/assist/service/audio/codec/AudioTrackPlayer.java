/*
 * Wraps an AudioTrack in stream mode to play raw PCM. The constructor only records the format.
 * play builds and starts a new track sized to the minimum buffer, write pushes bytes to it, and
 * stop releases it.
 */
package com.dy.assist.service.audio.codec;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioTrackPlayer {

    private int sampleRate;
    private int channelConfig;
    private int audioFormat;
    private AudioTrack track;

    public AudioTrackPlayer(int sampleRate, int channelConfig, int audioFormat) {

        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    public void play() {
        // Calling play again releases the old track first, so only one track is held at a time.
        if (track != null) {
            stop();
        }
        int minBufferSize = getMinBufferSize();
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                audioFormat,
                minBufferSize,
                AudioTrack.MODE_STREAM);
        // 开始播放
        track.play();
    }

    public void stop() {

        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }

    public void write(byte[] buff, int offset, int size) {
        // A null or empty array is ignored. Writing before play or after stop hits a null track,
        // and that exception is logged rather than thrown.
        if (buff == null || buff.length == 0) {
            return;
        }
        try {
            track.write(buff, offset, size);
        } catch (Exception e) {
            Log.e("MyAudioTrack", "AudioTrack Exception : " + e.toString());
        }
    }

    public int getMinBufferSize() {
        return AudioTrack.getMinBufferSize(sampleRate,
                channelConfig,
                audioFormat);
    }
}
