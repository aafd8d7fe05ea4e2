/*
 * Streams PCM buffers to an AudioTrack on a background thread. The constructor sizes and creates
 * the track, and run starts playback, then waits for queueData to fill a single shared slot. The
 * loop takes the buffer out of that slot and writes it to the track until the thread is
 * interrupted or aborted. It then stops and releases the track. If the track could not be built,
 * run does nothing.
 */
package com.LorraLix.BLIPCamera.Base.audio2;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;
import com.LorraLix.log.LogHelper;
import com.LorraLix.thread.AbortableThread;

class PlayThread extends AbortableThread {

    final PCMAudioPlayer owner;
    
    private AudioTrack audioTrack = null;
    /**
     * One-buffer slot guarded by this thread's monitor. A buffer queued before run has taken the
     * previous one replaces it.
     */
    private byte[] pendingData = null;

    public PlayThread(PCMAudioPlayer owner, int sampleRate, int numChannel, int bitsPerSample, int minBufferSize) {
        super();
        
        this.owner = owner;
        
        LogHelper.logDebug(false, this, "PlayThread: sampleRate=" + sampleRate + ", numChannel=" + numChannel + ", bitsPerSample=" + bitsPerSample + ", minBufSize=" + minBufferSize);
        
        // getMinBufferSize returns a negative error code for unsupported parameters.
        int deviceMinBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioRecorderController.getChannelConfig(numChannel, false), AudioRecorderController.getAudioFormat(bitsPerSample));
        
        LogHelper.logDebug(false, this, "deviceMinBufferSize=" + deviceMinBufferSize);
        
        // For example, a return of -2 falls back to the caller's minBufferSize.
        if (deviceMinBufferSize <= 0)
            deviceMinBufferSize = minBufferSize;
        
        // If the constructor throws, audioTrack stays null and run exits at once.
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioRecorderController.getChannelConfig(numChannel, false), AudioRecorderController.getAudioFormat(bitsPerSample),
                    deviceMinBufferSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void onAbortStart() {
        
    }

    @Override
    public void onAbortEnd() {
        
    }

    @Override
    public void onBeforeWait() {
        
    }

    @Override
    public void onAfterWait() {
        
    }
    
    void queueData(byte[] data) {
        
        // Null or empty buffers are dropped, so run never wakes up to write zero bytes.
        if (data != null && data.length > 0) {
            synchronized (this) {
                this.pendingData = data;
                
                // Wakes run if it is blocked in wait on the empty slot.
                notify();
            }
        }
        
    }
    
    @Override
    public void run() {
        super.run();
        
        LogHelper.logDebug(false, this, "run: start");
        
        if (audioTrack != null) {
            // play throws IllegalStateException on a track that is not initialized; the track is
            // then released and nothing is played.
            try {
                audioTrack.play();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                audioTrack.release();
                return;
            }
            
            byte[] data;
            
            while (!isInterrupted() && !isUserAborted()) {
                try {
                    
                    synchronized (this) {
                        // The loop rechecks the slot, because wait can return without a notify.
                        while (pendingData == null)
                            wait();
                        
                        data = pendingData;
                        // Clearing the slot under the lock lets queueData fill it again while this
                        // buffer is written outside the lock.
                        pendingData = null;
                    }
                    
                    // In stream mode this blocks until the bytes are queued. The return is the
                    // byte count or a negative error, and it is only logged.
                    int rntVal = audioTrack.write(data, 0, data.length);
                    LogHelper.logDebug(false, this, "AudioTrack.write: rntVal=" + rntVal);
                    
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during wait ends playback without writing any pending buffer.
                    break;
                }
            }
            
            try {
                // stop throws IllegalStateException on an uninitialized track. The exception is
                // caught so that release still runs.
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            
            audioTrack.release();
            
            LogHelper.logDebug(false, this, "run: stop");
        }
    }
}
