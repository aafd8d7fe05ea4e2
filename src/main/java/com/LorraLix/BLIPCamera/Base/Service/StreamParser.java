/*
 * Splits the body of a streaming HTTP 200 response into frames and hands each to a FrameListener,
 * together with the response's BLIPCamera- headers. Each frame is an 8-character hex length, then
 * a 16-character hex timestamp, then the frame data. Reading loops until the stream ends short, a
 * length or timestamp is not positive, or an exception stops it. It returns false for a null or
 * non-200 response, a non-streaming entity or missing headers. It returns true once the body has
 * been read to its end or abandoned on an error.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StreamParser {
	
	public static boolean parseStream(final HttpResponse response, final FrameListener listener, final int id) {
		boolean result = false;
		if ((response != null)
		 && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
			final HttpEntity entity = response.getEntity();
			if (!entity.isStreaming()) {
				return false;
			}
			try {
				final Header[] headers = response.getAllHeaders();
				if (headers == null) {
					return false;
				}
				// Built once and passed with every frame of this response.
				final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				for (final Header header: headers) {
					if (header.getName().startsWith("BLIPCamera-")) {
						nameValuePairs.add(new BasicNameValuePair(header.getName(), header.getValue()));
					}
				}
				final InputStream is = entity.getContent();
				byte[] lenBuf = new byte[8];	// frame length buffer
				byte[] tsBuf = new byte[16];	// timestamp buffer
				final byte[] readBuf = new byte[8192];	// frame data read buffer
				int reqLen;	// requested data length
				int rcvLen;	// received data length
				int offset;	// current offset
				int len;	// frame data size
				for (;;) {
					// read frame length
					offset = 0;
					reqLen = lenBuf.length;
					// read may return fewer bytes than asked for, so it repeats until all 8 bytes
					// are filled or the stream ends.
					for ( ; ; ) {
						final int bytesRead = is.read(lenBuf, offset, reqLen - offset);
						if (bytesRead < 0) break;
						offset += bytesRead;
						if (offset >= reqLen) break;
					}
					// A stream that ends between frames or partway through a length counts as a
					// normal end.
					if (offset != reqLen) {	// no data to process
						result = true;
						break;
					}
					// The 8 ASCII characters are read as hex, so 00001000 gives a 4096-byte frame.
					len = Integer.parseInt(new String(lenBuf), 16);
					if (len <= 0) {	// no data to process
						result = true;
						break;
					}
					// frame data buffer
					final ByteArrayOutputStream frame = new ByteArrayOutputStream();
					// read frame timestamp
					offset = 0;
					reqLen = tsBuf.length;
					for ( ; ; ) {
						final int bytesRead = is.read(tsBuf, offset, reqLen - offset);
						if (bytesRead < 0) break;
						offset += bytesRead;
						if (offset >= reqLen) break;
					}
					if (offset != reqLen) {	// no data to process
						result = true;
						break;
					}
					// Fallback used when the 16 timestamp bytes are not hex.
					long timestamp = System.currentTimeMillis();
					try {
						timestamp = Long.parseLong(new String(tsBuf), 16);
						// A zero or negative timestamp ends the stream, just like a zero length.
						if (timestamp <= 0) {
							result = true;
							break;
						}
						rcvLen = 0;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// Non-hex timestamp bytes are kept as the first 16 bytes of frame data, so
						// only len - 16 more bytes are read and the frame still totals len bytes;
						// for example, len 4096 reads 4080 more.
						timestamp = System.currentTimeMillis();
						rcvLen = 16;	// copy timestamp to data
						frame.write(tsBuf, 0, 16);
					}
					offset = rcvLen;
					reqLen = len;	// rest data length
					for ( ; offset < reqLen ; ) {
						// Reads at most 8192 bytes at a time and never past the frame end, so the
						// next frame's length header stays in the stream.
						final int bytesRead = is.read(readBuf, 0, Math.min(readBuf.length, reqLen - offset));
						if (bytesRead < 0) break;
						frame.write(readBuf, 0, bytesRead);
						offset += bytesRead;
					}
					if (offset != reqLen) {	// no data to process
						result = true;
						break;
					}
					final byte[] data = frame.toByteArray();
					if (listener != null) {
						// The listener is called synchronously, so the next frame is not read
						// until it returns.
						listener.onFrame(id, nameValuePairs, data, timestamp);
					}
				}
			} catch (final IllegalStateException e) {
				e.printStackTrace();
			} catch (final NumberFormatException e) {	// a frame length that is not hex ends the stream
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} catch (final OutOfMemoryError e) {
				e.printStackTrace();
			}
			// Every caught failure, including running out of memory for a very large frame length,
			// still reports true, like a normal end.
			result = true;
		}
		return result;
	}
	
}
