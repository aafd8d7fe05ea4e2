/*
 * Splits a multipart/x-mixed-replace HTTP response body into parts and hands each to a listener.
 * parseMultipartResponse requires status 200, takes the boundary parameter from Content-Type and
 * gives readMultipart a pushback stream over the entity. readMultipart reads up to 1024 bytes at a
 * time and runs a small state machine over the boundary line and header lines. At the blank line
 * after the headers it calls readPartBody to collect exactly Content-Length bytes. Parsing runs on
 * the calling thread until end of stream, a read error, a line that is not the boundary or not a
 * header, or a part without a positive Content-Length.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import com.LorraLix.log.LogHelper;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.message.BasicNameValuePair;

public class MultipartParser
{
	private static String getMultipartBoundary (HttpResponse response)
	{
		// All Content-Type headers are scanned, and only a multipart/x-mixed-replace element is
		// considered. For example, "multipart/x-mixed-replace; boundary=frame" yields "frame".
		HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Content-Type"));

		while (it.hasNext())
		{
			HeaderElement elem = it.nextElement();

			LogHelper.logDebug(false, null, elem.getName() +" = " +elem.getValue());

			if ("multipart/x-mixed-replace".equalsIgnoreCase(elem.getName()))
			{
				NameValuePair[] params = elem.getParameters();
				for (int i = 0; i < params.length; i++)
				{
					LogHelper.logDebug(false, null, " " +params[i]);

					if ("boundary".equalsIgnoreCase(params[i].getName()))
						return params[i].getValue();
				}
			}
		}

		return null;
	}

	private static String decodeUtf8 (byte[] buffer, int offset, int length)
	{
		String str = null;

		try
		{
			// UTF-8 support is required on every Java platform, so the null result is not reached
			// in practice.
			str = new String(buffer, offset, length, "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}

		return str;
	}

	private static void readMultipart (PushbackInputStream stream, String boundary, MultipartPartListener listener, int id)
	{
		// This one list is cleared before each part and passed to the listener, so a listener that
		// keeps the headers must copy them.
		ArrayList headers = new ArrayList ();

		byte[] buffer = new byte[1024];

		do
		{
			int n;

			try
			{
				n = stream.read(buffer);
				if (n < 0) break;
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				break;
			}

			//Parsing
			headers.clear();

			// States: 0 skip leading CR/LF, 1 boundary line, 2 skip CR/LF, 3 header line, 4 decide
			// between another header and the blank line, 5 part done. The state machine only sees
			// the bytes of the current read.
			int state = 0;
			int crlCount = 0;
			int lineStart = 0;

			for (int i=0; i<n && state != 5; i++)
			{
				switch (state)
				{
					case 0: // beginning, skip possible crl
					case 2: // skip possible crl between boundary and headers
						if (buffer[i] != 13 && buffer[i] != 10)
						{
							state++;
							crlCount = 0;
							lineStart = i;
						}
						break;

					case 1: // read until line ends, entry must be boundary
					case 3: // read until line ends, entry must be a header
						if (buffer[i] != 13 && buffer[i] != 10)
						{
							break;
						}

						// Only LF is counted. For "Content-Length: 5\r\n\r\n", the CR ends the
						// header with the count at 0, the first LF makes it 1, the second CR is
						// skipped and the second LF makes it 2, so the body starts right after it.
						// With bare LFs, this line counts the first LF and the next LF reaches 2.
						if (buffer[i] == 10) crlCount++;

						if (state == 1)
						{
							// The line excludes the CR or LF that ended it.
							if (!isBoundaryLine(boundary, buffer, lineStart, i - lineStart)) return; // terminate if error
						}
						else if (state == 3) // parse header
						{
							if (!parseHeaderLine(headers, buffer, lineStart, i - lineStart)) return; // terminate if error
						}

						state++;
						break;

					case 4: // data starts after an empty line, otherwise another header follows
						if (buffer[i] != 13 && buffer[i] != 10)
						{
							state = 3;
							crlCount = 0;
							lineStart = i;
							break;
						}

						if (buffer[i] == 10 && ++crlCount >= 2)
						{
							byte[] data = readPartBody(stream, headers, buffer, n, i + 1);
							// A part without a usable body ends the whole stream, as do a missing
							// or zero Content-Length.
							if (data == null || data.length <= 0) return; // terminate if error

							if (listener != null) listener.onPartReceived(id, headers, data);

							// State 5 leaves the for loop. Bytes after the body were pushed back,
							// so the next read starts at them.
							state = 5;
						}
						break;
				}
			}
		}
		while(true);
	}

	private static boolean isBoundaryLine(String boundary, byte[] buffer, int start, int nbytes)
	{
		boolean isBoundary = false;

		String str = decodeUtf8(buffer, start, nbytes);

		if (str != null)
		{
			// The comparison ignores case. The closing "--boundary--" line does not match, so
			// parsing stops there.
			String boundaryStr = "--" + boundary;
			isBoundary = boundaryStr.equalsIgnoreCase(str);
		}

		return isBoundary;
	}

	private static boolean parseHeaderLine (ArrayList headers, byte[] buffer, int start, int nbytes)
	{
		boolean parsed = false;

		String str = decodeUtf8(buffer, start, nbytes);

		if (str != null)
		{
			int idx = str.indexOf(':');
			if (idx != -1)
			{
				// The line is split at the first colon and both sides are trimmed, so
				// "Content-Type: image/jpeg" gives ("Content-Type", "image/jpeg"). A line without
				// a colon fails.
				headers.add(new BasicNameValuePair(str.substring(0, idx).trim(), str.substring(idx + 1).trim()));
				parsed = true;
			}
		}

		return parsed;
	}

	public static boolean parseMultipartResponse (HttpResponse response, MultipartPartListener listener, int id)
	{
		boolean parsed = false;

		// Null, non-200 and boundary-less responses, and non-streaming entities, return false.
		// After the stream has been read, the result is true even if reading ended with an error.
		if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			return parsed;


		String boundary = getMultipartBoundary(response);
		if (boundary != null)
		{
			HttpEntity entity = response.getEntity();

			if (!entity.isStreaming())
				return parsed;


			try
			{
				// Bytes read past a part's body are pushed back, so the next read starts at the next
				// boundary.
				readMultipart(new PushbackInputStream(entity.getContent(), 1024), boundary, listener, id);
			}
			catch (IllegalStateException ex)
			{
				ex.printStackTrace();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}

			parsed=true;
		}

		return parsed;
	}

	private static byte[] readPartBody(PushbackInputStream stream, ArrayList headers, byte[] buffer, int nbytes, int offset)
	{
		Iterator it = headers.iterator();
		int byteCount = 0;
		byte[] data = null;

		//Find the content length (if defined)
		while (it.hasNext())
		{
			NameValuePair pair = (NameValuePair) it.next();

			// Only the first Content-Length header counts. A non-numeric value returns null.
			if ("Content-Length".equalsIgnoreCase(pair.getName()))
			{
				try
				{
					byteCount = Integer.valueOf(pair.getValue());
				} catch (NumberFormatException ex)
				{
					ex.printStackTrace();
					return null;
				}
				break;
			}
		}

		//If the length is known read all the bytes, other wise we are out of luck ...
		if (byteCount > 0)
		{
			try
			{
				ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(byteCount, buffer.length));
				byte[] chunk = new byte[buffer.length];

				int i = 0;

				// Example: with nbytes 1024, offset 100 and byteCount 500, 500 bytes are taken and
				// 424 are pushed back. At most 1024 minus offset bytes are pushed back, which fits
				// the stream's 1024-byte pushback buffer. With byteCount 2000, all 924 are taken,
				// and the loop reads the remaining 1076 in chunks of at most 1024.
				if (nbytes > offset)
				{
					i = Math.min(nbytes - offset, byteCount);
					body.write(buffer, offset, i);
					// Bytes after the body, such as the next boundary, go back to the stream.
					stream.unread(buffer, offset + i, nbytes - offset - i);
				}

				while (i < byteCount)
				{
					int n = Math.min(byteCount - i, chunk.length);
					try
					{
						int read = stream.read(chunk, 0, n);
						// A short stream gives null rather than a partial body.
						if (read < 0) return null; // stream ended before the part was complete
						body.write(chunk, 0, read);
						i += read;
					} catch (IOException ex)
					{
						ex.printStackTrace();
						return null;
					}
				}

				data = body.toByteArray();
			} catch (IOException ex)
			{
				ex.printStackTrace();
				return null;
			} catch (OutOfMemoryError ex)
			{
				ex.printStackTrace();
				return null;
			}
		}

		return data;
	}
}
