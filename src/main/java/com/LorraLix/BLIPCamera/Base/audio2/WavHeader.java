package com.LorraLix.BLIPCamera.Base.audio2;

import com.LorraLix.util.ByteUtils;

/**
 * Builds canonical 44-byte PCM .wav file headers.
 */
public class WavHeader {

    /**
     * Returns a 44-byte PCM .wav header. A data length of 0xFFFFFFFF or more
     * is written as 0xFFFFFFFF, and the RIFF chunk size then as 0xFFFFFFFF too.
     */
    public static byte[] buildHeader(int numChannel, long sampleRate, int bitsPerSample, long dataLength) {
        
        // The size fields are 32-bit unsigned, so larger lengths are clamped to the maximum.
        if (dataLength >= 0xffffffffL)
            dataLength = 0xffffffffL;
        
        long riffChunkDataSize = 0xffffffffL;
        // Counts everything after the first 8 bytes: the "WAVE" tag, the data chunk and the
        // 24-byte fmt chunk. For example, 1000 data bytes give 4 + 1008 + 24 = 1036, which is 44 +
        // 1000 - 8.
        if (dataLength < 0xffffffffL)
            riffChunkDataSize = 4 + (8 + dataLength) + (8 + 16);
        
        byte[] header = new byte[44];
    
        // Tags are written big-endian so their ASCII bytes appear in order; sizes and values are
        // little-endian.
        ByteUtils.writeIntBE(header, header.length, 0, 0x52494646); // RIFF
        ByteUtils.writeIntLE(header, header.length, 4, riffChunkDataSize); // RIFF chunk size
        ByteUtils.writeIntBE(header, header.length, 8, 0x57415645); // WAVE
        ByteUtils.writeIntBE(header, header.length, 12, 0x666d7420); // fmt
        ByteUtils.writeIntLE(header, header.length, 16, 16); // fmt chunk size
        ByteUtils.writeShortLE(header, header.length, 20, 0x0001); // AudioFormat, pcm = 1
        ByteUtils.writeShortLE(header, header.length, 22, numChannel); // Number of channels, 1 for mono, 2 for stereo.
        ByteUtils.writeIntLE(header, header.length, 24, sampleRate); // Sample rate.
        ByteUtils.writeIntLE(header, header.length, 28, numChannel * sampleRate * bitsPerSample / 8); // Byte rate.
        ByteUtils.writeShortLE(header, header.length, 32, numChannel * bitsPerSample / 8); // Block align.
        ByteUtils.writeShortLE(header, header.length, 34, bitsPerSample); // Number of bits per sample.
        ByteUtils.writeIntBE(header, header.length, 36, 0x64617461); // data
        ByteUtils.writeIntLE(header, header.length, 40, dataLength); // data chunk size
        
        return header;
    }
    
}
