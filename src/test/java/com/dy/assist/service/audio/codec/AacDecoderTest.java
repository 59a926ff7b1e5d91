package com.dy.assist.service.audio.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AacDecoderTest {

    @Test
    public void decodedFramesReachTheAudioTrack() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.write(audioData, 0, audioData.length));
        AacDecoder decoder = new AacDecoder();
        assertTrue(decoder.initCodec());

        ByteArrayOutputStream fed = new ByteArrayOutputStream();
        for (int frame = 0; frame < 3; frame++) {
            // an ADTS header of a 16-byte AAC-LC frame, 44.1 kHz stereo, then its payload
            byte[] adts = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC,
                    (byte) frame, 1, 2, 3, 4, 5, 6, 7, 8};
            decoder.decode(adts, 0, adts.length);
            fed.write(adts, 0, adts.length);
        }
        assertArrayEquals(fed.toByteArray(), played.toByteArray());
    }
}
