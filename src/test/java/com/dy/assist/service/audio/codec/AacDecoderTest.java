/*
 * Checks that AacDecoder writes fed frames to an AudioTrack and releases its tracks when it
 * restarts and stops. Robolectric's ShadowAudioTrack data listener reports each write, together
 * with the track written to.
 */
package com.dy.assist.service.audio.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AacDecoderTest {

    @Test
    public void decodedFramesReachTheAudioTrack() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener is registered before the decoder is created, so it collects every byte
        // written to any AudioTrack.
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.write(audioData, 0, audioData.length));
        AacDecoder decoder = new AacDecoder();
        assertTrue(decoder.initCodec());

        ByteArrayOutputStream fed = new ByteArrayOutputStream();
        for (int frame = 0; frame < 3; frame++) {
            byte[] adts = frame(frame);
            decoder.decode(adts, 0, adts.length);
            fed.write(adts, 0, adts.length);
        }
        // The played bytes must equal the fed bytes exactly, so the decoder is expected to write
        // the three 16-byte frames unchanged and in order, 48 bytes in all.
        assertArrayEquals(fed.toByteArray(), played.toByteArray());
    }

    @Test
    public void aNewStartAndStopReleaseTheTrack() {
        List<AudioTrack> tracks = new ArrayList<>();
        // Records the track of each write, so tracks.get(0) is the first track written to and the
        // last entry is the most recent one.
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> tracks.add(track));
        AacDecoder decoder = new AacDecoder();
        // start is called twice, each time followed by two writes. The second start must leave the
        // first track uninitialized, which means released, while the newer track is playing.
        for (int start = 0; start < 2; start++) {
            decoder.start();
            decoder.decode(frame(0), 0, 16);
            decoder.decode(frame(1), 0, 16);
        }
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(tracks.size() - 1).getPlayState());
        // stop must release the current track as well.
        decoder.stop();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(tracks.size() - 1).getState());

        // Plays and stops the same player twice; this part passes as long as no exception is
        // thrown.
        AudioTrackPlayer player = new AudioTrackPlayer(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        player.play();
        player.stop();
        player.play();
        player.stop();
    }

    /** An ADTS header of a 16-byte AAC-LC frame, 44.1 kHz stereo, then its payload. */
    private static byte[] frame(int number) {
        // Returns 16 bytes whose byte at index 7 is the frame number, so consecutive frames
        // differ. Callers pass the full length of 16.
        return new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC,
                (byte) number, 1, 2, 3, 4, 5, 6, 7, 8};
    }
}
