package com.LorraLix.BLIPCamera.Base.stream;

import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;

/**
 * Queues the data delivered by an AudioRecorderController as it is.
 */
public class RawFrameStream extends BaseStreamOutput {

	/**
	 * Audio chunks are queued unchanged with their frame flags and get no prefix.
	 */
	public RawFrameStream(final AudioRecorderController target) {
		super(target);
	}
	
	@Override
	public int getType() {
		return 1;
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
