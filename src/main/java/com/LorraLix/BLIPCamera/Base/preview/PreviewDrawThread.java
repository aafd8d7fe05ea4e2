/*
 * Redraws the view's current bitmap about 30 times a second after a 500 ms start delay, until the
 * thread is interrupted or aborted. Each frame clears the surface, then, under the view's lock,
 * scales the bitmap to fit or stretch the view, centres it, and rotates it about the origin before
 * shifting it back into view.
 */
package com.LorraLix.BLIPCamera.Base.preview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

import com.LorraLix.log.LogHelper;
import com.LorraLix.thread.AbortableThread;

class PreviewDrawThread extends AbortableThread
{
	final JpegPreviewView view;
	
	PreviewDrawThread(JpegPreviewView view)
	{
		super();
		
		this.view = view;
	}

	@Override
	public void onAbortStart() {
		
	}

	@Override
	public void onAbortEnd() {
		
	}

	@Override
	public void onBeforeWait() {
		
	}

	@Override
	public void onAfterWait() {
		
	}
	
	private void drawFrame()
	{
		Canvas canvas = view.holder.lockCanvas();
		
		if (canvas != null)
		{
			canvas.save();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			synchronized (view.lock) 
			{
				if (view.bitmap != null)
				{
					int w = view.bitmap.getWidth();
					int h = view.bitmap.getHeight();
					
					Matrix matrix = new Matrix();
					
					float scale = 0.0f;
					float scaleX = 0.0f;
					float scaleY = 0.0f;
					
					if ((view.imageRotation == 0) ||
							(view.imageRotation == 180))
					{
						scaleX = (float)view.viewWidth / w;
						scaleY = (float)view.viewHeight / h;
					}
					else
					{
						scaleX = (float)view.viewHeight / w;
						scaleY = (float)view.viewWidth / h;
					}
					
					if (!view.stretch)
					{
						// Fit mode keeps the aspect ratio by using the smaller factor for both
						// axes; stretch mode keeps both factors.
						scale = ((scaleX > scaleY) ? scaleY : scaleX);
						scaleX = scale;
						scaleY = scale;
					}

					matrix.postScale(scaleX, scaleY);
					
					float dx = (view.viewWidth-(w*scaleX)) / 2.0f;
					float dy = (view.viewHeight-(h*scaleY)) / 2.0f;
					
					matrix.postTranslate(dx, dy);
					
					if (view.imageRotation != 0)
					{
						// postRotate turns the image about the origin, which moves it out of view,
						// and the shifts below bring it back. For example, with a 360x640 view and
						// a 640x480 image at 90 degrees, scale 0.75 gives 480x360 centred at x
						// -60..420, y 140..500. Rotating moves it to x -500..-140, y -60..420, and
						// shifting by 500 and 140 lands it at x 0..360, y 80..560, centred in the
						// view.
						matrix.postRotate(view.imageRotation);
						
						switch (view.imageRotation)
						{
							case 90:
								dx = Math.min(view.viewWidth, view.viewHeight) + 
									 Math.abs((view.viewHeight - view.viewWidth) / 2);
								
								dy = (view.viewHeight - view.viewWidth) / 2;
								break;
								
							case 180:
								dx = view.viewWidth;
								dy = view.viewHeight;
								break;
								
							case 270:
								dx = (view.viewWidth - view.viewHeight) / 2;
								
								dy = Math.min(view.viewWidth, view.viewHeight) + 
									 Math.abs((view.viewHeight - view.viewWidth) / 2);
								break;
								
							default:
								break;
						}
						
						matrix.postTranslate(dx, dy);
					}
					
					canvas.drawBitmap(view.bitmap, matrix, null);
				}
			} // synchronized
			
			canvas.restore();

			try {
				// A failed post is only printed, and the loop tries again on the next frame.
				view.holder.unlockCanvasAndPost(canvas);
			}
			catch (IllegalArgumentException ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void run()
	{
		super.run();
		
		LogHelper.logDebug(false, this, "run: start");

		try {
			Thread.sleep(500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		while (!isInterrupted() && !isUserAborted())
		{
			if (view.holder != null)
			{
				drawFrame();
			}
			
			try {
				// 1000/30 is 33 ms in integer division; an interrupt during the sleep ends the
				// loop.
				sleep(1000/30);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				break;
			}
		}
		
		LogHelper.logDebug(false, this, "run: stop");
	}
}
