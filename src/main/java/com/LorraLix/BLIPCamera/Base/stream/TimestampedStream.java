/*
 * Queues audio chunks from the recorder, each prefixed with its length and adjusted timestamp as
 * fixed-width hex text. The recorder's frame flags are kept, so the queue can drop whole frames
 * once it reaches 5 entries. onStop aborts the stream.
 */
package com.LorraLix.BLIPCamera.Base.stream;

import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;

/**
 * Puts the size of each piece of data, and its timestamp, at the beginning of this piece of data.
 */
public class TimestampedStream extends BaseStreamOutput {

	public TimestampedStream(final AudioRecorderController target) {
		super(target);
	}
	
	@Override
	public int getType() {
		return 0;
	}
	
	@Override
	public void onAudioData(final byte[] rawData, final long timestamp, final boolean startOfFrame, final boolean endOfFrame) {
		// The prefix is 24 characters: 8 hex digits of payload length (1000 bytes gives
		// "000003E8"), then 16 hex digits of timestamp plus timezoneOffset. The length excludes
		// the prefix.
		final byte[] rawSize = String.format("%08X", rawData.length).getBytes();
		final byte[] rawTimestamp = String.format("%016X", timestamp + timezoneOffset).getBytes();
		final byte[] destData = new byte[rawSize.length + rawTimestamp.length + rawData.length];
		System.arraycopy(rawSize, 0, destData, 0, rawSize.length);
		System.arraycopy(rawTimestamp, 0, destData, rawSize.length, rawTimestamp.length);
		System.arraycopy(rawData, 0, destData, rawSize.length + rawTimestamp.length, rawData.length);
		pushToQueue(destData, startOfFrame, endOfFrame);
	}
	
	@Override
	public void onStop() {
		abort();
	}

	@Override
	protected int getQueueCapacity() {
		return 5;
	}
}
