/*
 * Base for streams fed by an audio recorder. The constructor registers the stream as a callback on
 * the recorder, each delivered chunk is queued as is with its frame flags, and close unregisters
 * before closing the queue. The timestamp is dropped here; subclasses override onAudioData to keep
 * it.
 */
package com.LorraLix.BLIPCamera.Base.stream;

import com.LorraLix.BLIPCamera.Base.audio.AudioCallback;
import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;
import com.LorraLix.log.LogHelper;

import java.io.IOException;

/**
 * A raw data stream fed with the data delivered by an AudioRecorderController.
 */
public abstract class BaseStreamOutput extends RawDataQueueInputStream implements AudioCallback {

	protected final AudioRecorderController target;
	
	public BaseStreamOutput(final AudioRecorderController target) {
		super();
		this.target = target;
		if (this.target != null)
			this.target.addCallback(this);
	}

	@Override
	public void onAudioData(final byte[] rawData, final long timestamp, final boolean startOfFrame, final boolean endOfFrame) {
		pushToQueue(rawData, startOfFrame, endOfFrame);
	}

	@Override
	public void close() throws IOException {
		LogHelper.logDebug(false, this, "close start");
		// Unregistering first stops the recorder from delivering chunks to a stream that is being
		// closed.
		if (this.target != null)
			this.target.removeCallback(this);
		LogHelper.logDebug(false, this, "close stop");

		LogHelper.logDebug(false, this, "super.close start");
		// close super objects
		super.close();
		LogHelper.logDebug(false, this, "super.close stop");
	}

}
