/*
 * Turns a raw camera frame into JPEG bytes. The four YUV layouts that YuvImage accepts are
 * compressed over the whole frame, and JPEG input comes back as a copy. Any other format, invalid
 * input or failed conversion gives null.
 */
package com.LorraLix.BLIPCamera.Base.image;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.LorraLix.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageConverter {
	public static byte[] compressToJpeg(byte[] data, int width, int height, int format) {
		LogHelper.logDebug(false, null, "transferImageToJPEG");

		byte[] jpegData = null;

		// Null or empty data, or a non-positive width or height, skips all work and returns null.
		if (data != null && data.length > 0 && width > 0 && height > 0) {
			jpegData = null;
			switch (format) {
			case ImageFormat.NV16:
			case ImageFormat.NV21:
			case ImageFormat.YUY2:
			case ImageFormat.YV12:
				try {
					YuvImage yuvImage = new YuvImage(data, format, width, height, null);

					ByteArrayOutputStream out = new ByteArrayOutputStream();

					// Compresses the full frame at quality 0x5a on the 0–100 scale. If
					// compressToJpeg reports false, jpegData stays null.
					if (yuvImage.compressToJpeg(new Rect(0, 0, width, height), 0x5a, out)) {
						jpegData = out.toByteArray();
						out.close();
					}
				}
				catch (IllegalArgumentException e) {
					// YuvImage rejecting the buffer or format lands here and leaves the result
					// null.
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case ImageFormat.JPEG:
				// already JPEG: return a copy
				try {
					// The returned array is separate from the caller's buffer, so either can
					// change without touching the other.
					jpegData = new byte[data.length];
					System.arraycopy(data, 0, jpegData, 0, data.length);
				}
				catch (OutOfMemoryError e) {
					// Running out of memory during the copy gives null instead of propagating the
					// error.
					e.printStackTrace();

					jpegData = null;
				}

				break;

			default:
				LogHelper.logDebug(false, null, "unsupported image format");
				break;
			}
		}

		return jpegData;
	}
}
