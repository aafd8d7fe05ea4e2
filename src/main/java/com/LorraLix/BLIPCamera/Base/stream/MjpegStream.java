/*
 * Turns camera preview frames into multipart parts. It registers with the preview controller,
 * drops frames arriving faster than the target rate, and queues each kept frame behind a boundary
 * and header block. Width, height and format are ignored, so frames go out as delivered under an
 * image/jpeg content type. The queue holds 5 entries and drops its oldest frame when full. onStop
 * aborts the stream so readers get end of stream.
 */
package com.LorraLix.BLIPCamera.Base.stream;

import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewCallbackController;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewFrameListener;

import java.io.IOException;

/**
 * A stream used to output camera preview (a stream of frames).
 */
public class MjpegStream extends HeaderedDataStream implements CameraPreviewFrameListener {
	private final CameraPreviewCallbackController camera;

	private long lastFrameTime = 0;
	
	private long minFrameIntervalMs = 0;

	public MjpegStream(final CameraPreviewCallbackController camera, final int targetFramerate) {
		this.camera = camera;
		if (this.camera != null)
			this.camera.addPreviewCallback(this);
		
		lastFrameTime = 0;
		// Integer division: a target of 15 gives 66, so frames less than 66 apart are skipped.
		// Zero or negative targets disable the limit.
		minFrameIntervalMs = (targetFramerate > 0 ? 1000 / targetFramerate : 0);
	}
	
	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	protected String buildHeader(final int contentLength, final long timestamp) {
		final StringBuilder builder = new StringBuilder();
		// The leading CRLF separates this part from the previous frame's body; every part shares
		// the same boundary name.
		builder.append(String.format("\r\n--%s\r\n", "BLIPCamera"));
		builder.append(String.format("Content-Type: %s\r\n", "image/jpeg"));
		builder.append(String.format("Timestamp: %s\r\n", String.valueOf(timestamp)));
		builder.append(String.format("Content-Length: %d\r\n", contentLength));
		builder.append("\r\n");
		
		return builder.toString();
	}
	
	@Override
	public void onFrame(final byte[] rawData, final int width, final int height, final int format, final long timestamp) {
		if (minFrameIntervalMs > 0) {
			// The first frame always passes because lastFrameTime starts at 0; only kept frames
			// move lastFrameTime.
			if (lastFrameTime > 0) {
				final long difference = timestamp - lastFrameTime;
				if (difference < minFrameIntervalMs)
					return;
			}
			lastFrameTime = timestamp;
		}
		
		pushHeaderedData(rawData, timestamp, true, true);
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
