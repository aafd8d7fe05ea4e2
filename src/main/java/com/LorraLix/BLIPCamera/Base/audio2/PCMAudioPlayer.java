/*
 * Plays raw PCM buffers through a daemon PlayThread that the constructor creates and starts. write
 * hands a buffer to that thread, and stop aborts it and drops the reference, so later writes are
 * ignored.
 */
package com.LorraLix.BLIPCamera.Base.audio2;

import com.LorraLix.log.LogHelper;

public class PCMAudioPlayer {
    
    private PlayThread playThread = null;

    public PCMAudioPlayer(int sampleRate, int numChannel, int bitsPerSample, int minBufferSize) {
        LogHelper.logDebug(false, this, "PCMAudioPlayer");
        
        playThread = new PlayThread(this, sampleRate, numChannel, bitsPerSample, minBufferSize);
        // A daemon thread does not keep the JVM alive if stop is never called.
        playThread.setDaemon(true);
        playThread.start();
    }
    
    public void stop() {
        
        if (playThread != null) {
            playThread.abort();
            playThread = null;
        }
        
    }
    
    public void write(byte[] data) {
        
        if (playThread != null)
            playThread.queueData(data);
        
    }
    
}
