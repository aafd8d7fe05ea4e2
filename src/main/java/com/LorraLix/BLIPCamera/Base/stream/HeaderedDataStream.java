/*
 * Queue stream that prefixes each pushed chunk with a text header, built by the subclass from the
 * chunk length and timestamp, and queues header and chunk together as one entry.
 */
package com.LorraLix.BLIPCamera.Base.stream;

import com.LorraLix.log.LogHelper;

/**
 * Represents a stream with each a header prefixing.
 */
public abstract class HeaderedDataStream extends RawDataQueueInputStream {

	protected abstract String buildHeader(final int contentLength, final long timestamp);
	
	public boolean pushHeaderedData(final byte[] raw, final long timestamp, final boolean startOfFrame, final boolean endOfFrame) {
		boolean result = false;
		
		LogHelper.logDebug(false, this, "pushContinuingData");
		
		// A null or empty chunk, or a null or empty header, queues nothing and returns false.
		if (raw != null && raw.length > 0) {
			final String header = buildHeader(raw.length, timestamp);
			if (header != null && header.length() > 0) {
				// Encoded with the platform default charset; the content length given to
				// buildHeader counts the chunk alone.
				final byte[] headerBytes = header.getBytes();
				final byte[] destData = new byte[headerBytes.length + raw.length];
				System.arraycopy(headerBytes, 0, destData, 0, headerBytes.length);
				System.arraycopy(raw, 0, destData, headerBytes.length, raw.length);
				result = super.pushToQueue(destData, startOfFrame, endOfFrame);
			}
		}
		
		return result;
	}
}
