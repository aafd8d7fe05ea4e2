/*
 * Shows the latest JPEG frame on a SurfaceView. setJpegData stores the bytes and decodes them into
 * a bitmap downsampled to the view size. A PreviewDrawThread, started when the surface appears,
 * keeps drawing that bitmap until the surface goes away. The lock guards jpegData and bitmap
 * between the caller's thread and the draw thread, which also reads holder, the view size, stretch
 * and imageRotation directly.
 */
package com.LorraLix.BLIPCamera.Base.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.LorraLix.log.LogHelper;

public class JpegPreviewView extends SurfaceView
{
	Object lock = null;
	SurfaceHolder holder = null;
	private PreviewDrawThread drawThread = null;
	
	int viewWidth = -1;
	int viewHeight = -1;
	/**
	 * Stays -1 until the first setJpegData and is 0 afterwards; onSurfaceChanged and
	 * getJpegRawData act only once data exists.
	 */
	private int dirty = -1;
	private byte[] jpegData = null;
	Bitmap bitmap = null;
	boolean stretch = false;
	int imageRotation = 0;

	public JpegPreviewView(Context context)
	{
		super(context);
		
		init();
	}
	
	private void init() {

		LogHelper.logDebug(false, this, "init");
		
		lock = new Object();
		holder = this.getHolder();
	}

	/**
	 * Picks the decode divisor from the larger of the two image-to-view ratios, swapping the
	 * image's sides for rotations other than 0 and 180. For example, 1920x1080 into 640x360 at 90
	 * degrees gives 1080/640=1.69 and 1920/360=5.33, so the result is 5; values below 1 are raised
	 * to 1.
	 */
	private int computeSampleSize(int bmpWidth, int bmpHeight, int maxWidth, int maxHeight)
	{
		int inSampleSize = 1;

	    float widthRatio = 0.0f;
	    float heightRatio = 0.0f;
	    
	    if ((imageRotation == 0) || (imageRotation == 180))
	    {
	    	widthRatio = (float)bmpWidth / maxWidth;
	    	heightRatio = (float)bmpHeight / maxHeight;
	    }
	    else
	    {
	    	widthRatio = (float)bmpHeight / maxWidth;
	    	heightRatio = (float)bmpWidth / maxHeight;
	    }

	    if (widthRatio > heightRatio) 
	    {
	    	inSampleSize = Math.round(widthRatio);
	    } 
	    else 
	    {
	    	inSampleSize = Math.round(heightRatio);
	    }
	    
	    if (inSampleSize <= 1)
	    {
	    	inSampleSize = 1;
	    }

	    return inSampleSize;
	}
	
	private void decodeJpeg()
	{
		if ((viewWidth > 0) && (viewHeight > 0) && 
				(jpegData != null) && (jpegData.length > 0))
		{
			synchronized (lock) 
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass only fills outWidth and outHeight, without allocating pixels.
				options.inJustDecodeBounds = true;
				
				BitmapFactory.decodeByteArray(jpegData, 0, 
						jpegData.length, options);
				
				options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, viewWidth, viewHeight);
				options.inJustDecodeBounds = false;
				
				Bitmap bmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
				
				// Recycling under the lock keeps the draw thread from drawing a recycled bitmap; a
				// failed decode leaves bitmap null and the view blank.
				if ((this.bitmap != null) && !this.bitmap.isRecycled())
				{
					this.bitmap.recycle();
					this.bitmap = null;
				}
				
				this.bitmap = bmp;
			}
		}
	}

	public void onSurfaceCreated()
	{
		LogHelper.logDebug(false, this, "surfaceCreated");
		
		// onSurfaceDestroyed clears holder, so a surface created again is drawn on once more.
		holder = this.getHolder();
		
		if (this.drawThread == null)
		{
			LogHelper.logDebug(false, this, "DrawThread: start");
			
			this.drawThread = new PreviewDrawThread(this);
			this.drawThread.start();
		}
	}

	public void onSurfaceChanged(int format, int width, int height)
	{
		LogHelper.logDebug(false, this, "surfaceChanged: format=" + format + ", width=" + width + ", height=" + height);
		
		viewWidth = width;
		viewHeight = height;
		
		if (dirty == 0)
		{
			// Decodes again so the sample size matches the new view size.
			decodeJpeg();
		}
	}

	public void onSurfaceDestroyed()
	{
		LogHelper.logDebug(false, this, "surfaceDestroyed");
		
		if (this.drawThread != null)
		{
			LogHelper.logDebug(false, this, "DrawThread: stop");
			
			this.drawThread.abortAndWaitIndefinitely();
			this.drawThread = null;
		}
		
		holder = null;
	}

	public void setJpegData(byte[] data)
	{
		if ((data != null) && (data.length > 0))
		{
			synchronized (lock)
			{
				dirty = 0;
				// The array is kept by reference, so the caller must not reuse it afterwards.
				jpegData = data;
			}

			decodeJpeg();
		}
	}
	
	public int getImageRotation()
	{
		return this.imageRotation;
	}
	
	public boolean setImageRotation(int angle)
	{
		// Any angle is stored; sizing treats only 0 and 180 as unrotated, and drawing shifts the
		// image back into view only for 90, 180 and 270.
		this.imageRotation = angle;
		
		return	true;
	}
	
	public byte[] getJpegRawData()
	{
		byte[] jpeg = null;
		
		synchronized (lock)
		{
			if (dirty == 0)
			{
				if (jpegData != null)
				{
					// Returns a copy, so callers cannot change the frame being decoded; the result
					// is null before any data arrives.
					jpeg = new byte[jpegData.length];
					System.arraycopy(jpegData, 0, jpeg, 0, jpegData.length);
				}
			}
		}
		
		return jpeg;
	}

	public boolean setStretch(boolean stretch)
	{
		this.stretch = stretch;
		return	true;
	}
}
