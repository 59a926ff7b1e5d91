/*
 * Decodes a stream of AAC chunks that carry ADTS headers into 16-bit stereo PCM at 44100 Hz and
 * plays the PCM as it arrives. start builds a new AudioTrackPlayer and a MediaCodec decoder.
 * decode pushes one chunk into the codec and writes each ready PCM buffer to the player. stop
 * releases both. The codec and player fields are shared by all three methods, so decode must run
 * only between a successful start and stop.
 */
package com.dy.assist.service.audio.codec;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacDecoder {

    private MediaCodec codec;
    private AudioTrackPlayer player;
    /**
     * Counts decode calls whose first output dequeue returned no buffer.
     */
    private int idleCount = 0;

    public void start() {
        initCodec();
    }

    /**
     * Stops and releases the codec and the player. initCodec calls it first, so a new start
     * replaces them.
     */
    public void stop() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    @SuppressLint("NewApi")
    public boolean initCodec() {
        stop();
        // The player is created and started before the codec, so when the codec fails, the stop in
        // the catch also tears down this player.
        player = new AudioTrackPlayer(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        player.play();
        try {
            codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
            //表示要解码的数据格式
            final String MIME_TYPE = "audio/mp4a-latm";
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MIME_TYPE);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // Tells the decoder that each input chunk begins with its own ADTS header, to match
            // the stereo, 44100 Hz, AAC-LC settings around it.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            //描述了 ADTS 中的 object profile, sampling frequency and channel configuration 等数据
            final byte[] bytes = {0x12, 0x10};
            format.setByteBuffer("csd-0", ByteBuffer.wrap(bytes));
            codec.configure(format, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            return false;
        }
        if (codec == null) {
            return false;
        }
        codec.start();
        return true;
    }


    /**
     * Call this only after initCodec returned true and before stop(), because codec is null
     * otherwise. Feeds one chunk, then drains every output buffer that is ready. Any exception is
     * logged, not thrown.
     */
    public void decode(byte[] buff, int offset, int size) {
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        // Each dequeue below waits at most 12000 µs, which is 12 ms. If no input buffer frees up
        // in that time, the chunk is never queued and is lost.
        final long kTimeOutUs = 12000;
        try {
            int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);
            if (inputBufIndex >= 0) {
                ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                dstBuf.clear();
                // A chunk larger than the input buffer's capacity throws a
                // BufferOverflowException, which the catch below logs, and that chunk is dropped.
                dstBuf.put(buff, offset, size);
                codec.queueInputBuffer(inputBufIndex,
                        0,
                        size,
                        kTimeOutUs,
                        0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, kTimeOutUs);
            if (outputBufferIndex < 0) {
                idleCount++;
            }
            // Any negative index ends the drain for this call, whether it means try again or
            // signals a format or buffer change. With 2 channels of 16-bit samples, each PCM frame
            // is 4 bytes, so a 1024-sample AAC-LC frame yields a 4096-byte buffer.
            while (outputBufferIndex >= 0) {
                ByteBuffer outBuf = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outBuf.get(outData);
                outBuf.clear();
                //播放解码后的数据
                player.write(outData, 0, outData.length);
                // The buffer must go back to the codec once its bytes are copied, or the decoder
                // runs out of output buffers.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, kTimeOutUs);
            }

        } catch (Exception e) {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }
    }
}
