/*
 * Background thread that records from the camcorder source using the controller's sample rate,
 * channel count, sample size and buffer size. It passes each non-empty read to every registered
 * AudioCallback while holding the controller's lock. It runs until it is interrupted, aborted, or
 * the recorder reports an invalid operation or bad value. The abort hook stops and releases the
 * AudioRecord. The controller starts it when the first callback is added and aborts it when the
 * last one is removed or on release.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.LorraLix.log.LogHelper;
import com.LorraLix.thread.AbortableThread;

class AudioPollingThread extends AbortableThread {

	final AudioRecorderController controller;
	
	AudioPollingThread(final AudioRecorderController controller) {
		super();
		this.controller = controller;
	}
	
	private AudioRecord recorder = null;
	/**
	 * Set only after startRecording returns, so onAbortEnd calls stop only on a recorder that has
	 * started.
	 */
	private boolean recording = false;

	@Override
	public void onAbortStart() {}

	@Override
	public void onAbortEnd() {
		if (recorder != null) {
			if (recording) {
				recorder.stop();
			}
			recorder.release();
		}
	}

	@Override
	public void onBeforeWait() {}
	
	@Override
	public void onAfterWait() {}
	
	@Override
	public void run() {
		super.run();
		LogHelper.logDebug(false, this, "Audio Polling Thread Started");
		try {
			LogHelper.logDebug(false, this, "mMinBufferSize: " + controller.minBufferSize);
			// A zero or negative size means the controller found no usable format, so the thread
			// ends without opening a recorder.
			if (controller.minBufferSize <= 0) return;
			recorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, controller.sampleRate,
					AudioRecorderController.getChannelConfig(controller.channelCount, true),
					AudioRecorderController.getAudioFormat(controller.bitsPerSample),
					controller.minBufferSize);
			recorder.startRecording();
			recording = true;
			final byte[] buffer = new byte[controller.minBufferSize];
			for ( ; !isInterrupted() && !isUserAborted() ; ) {
				final int numOfReadBytes = recorder.read(buffer, 0, buffer.length);	// blocking read
				if (numOfReadBytes == AudioRecord.ERROR_INVALID_OPERATION
				 || numOfReadBytes == AudioRecord.ERROR_BAD_VALUE) {
					break;
				}
				if (numOfReadBytes > 0) {
					// A fresh copy is made for each read, because the shared buffer is overwritten
					// by the next read while callbacks may keep the array.
					final byte[] data = new byte[numOfReadBytes];
					System.arraycopy(buffer, 0, data, 0, numOfReadBytes);
					synchronized (controller.lock) {
						for (final AudioCallback callback: controller.callbacks) {
							// Recorded data is always sent with addPadding and isLiveAudio true,
							// whereas the controller's WAV header goes out with addPadding false.
							callback.onAudioData(data, System.currentTimeMillis(), true, true);
						}
					}
				}
			}
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final OutOfMemoryError e) {
			e.printStackTrace();
		}
		LogHelper.logDebug(false, this, "Audio Polling Thread Stopped");
	}

}
