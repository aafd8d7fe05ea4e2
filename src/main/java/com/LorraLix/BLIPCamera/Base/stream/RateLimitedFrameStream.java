/*
 * Queues camera preview frames at no more than a target rate, each prefixed with its length and
 * adjusted timestamp as fixed-width hex text. It registers with the preview controller in the
 * constructor and unregisters on close, and onStop aborts so readers see end of stream. Rate
 * limiting matches MjpegStream: a frame closer than 1000 / targetFramerate to the last kept frame
 * is dropped, e.g. 66 at a target of 15.
 */
package com.LorraLix.BLIPCamera.Base.stream;

import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewCallbackController;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewFrameListener;

import java.io.IOException;

/**
 * A stream of camera preview frames, each prefixed with its size and timestamp,
 * output to the sink at no more than a target framerate.
 */
public class RateLimitedFrameStream extends RawDataQueueInputStream implements CameraPreviewFrameListener {
	private final CameraPreviewCallbackController camera;

	private long lastFrameTime = 0;
	
	private long minFrameIntervalMs = 0;
	
	public RateLimitedFrameStream(final CameraPreviewCallbackController camera, final int targetFramerate) {
		this.camera = camera;
		if (this.camera != null)
			this.camera.addPreviewCallback(this);
		
		lastFrameTime = 0;
		minFrameIntervalMs = (targetFramerate > 0 ? 1000 / targetFramerate : 0);
	}

	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public void onFrame(final byte[] rawData, final int width, final int height, final int format, final long timestamp) {
		if (minFrameIntervalMs > 0) {
			if (lastFrameTime > 0) {
				final long difference = timestamp - lastFrameTime;
				if (difference < minFrameIntervalMs)
					return;
			}
			lastFrameTime = timestamp;
		}

		// The prefix is 24 ASCII characters: 8 hex digits of payload length, then 16 of timestamp
		// plus the raw timezone offset. For example, a 1000-byte frame starts with "000003E8". The
		// length excludes the prefix.
		final byte[] rawSize = String.format("%08X", rawData.length).getBytes();
		final byte[] rawTimestamp = String.format("%016X", timestamp + timezoneOffset).getBytes();
		final byte[] destData = new byte[rawSize.length + rawTimestamp.length + rawData.length];
		System.arraycopy(rawSize, 0, destData, 0, rawSize.length);
		System.arraycopy(rawTimestamp, 0, destData, rawSize.length, rawTimestamp.length);
		System.arraycopy(rawData, 0, destData, rawSize.length + rawTimestamp.length, rawData.length);
		// Each frame is one complete entry, so when the 5-entry queue is full the oldest whole
		// frame is dropped.
		pushToQueue(destData, true, true);
	}
	
	@Override
	public void onStop() {
		abort();
	}

	@Override
	protected int getQueueCapacity() {
		return 5;
	}

	@Override
	public void close() throws IOException {
		if (camera != null)
			camera.removePreviewCallback(this);

		super.close();
	}

}
