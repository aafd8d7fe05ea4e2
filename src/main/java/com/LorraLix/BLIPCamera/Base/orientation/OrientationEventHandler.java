/*
 * Listens to the orientation sensor. On each sample it reads the display rotation through
 * OrientationHelper.getRotation and passes it to the callback only when it differs from the last
 * value reported.
 */
package com.LorraLix.BLIPCamera.Base.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import com.LorraLix.log.LogHelper;

class OrientationEventHandler extends OrientationEventListener {
	final OrientationHelper owner;

	private Context context = null;
	private OrientationCallback callback = null;
	/**
	 * Starting at -1 makes the first valid sample always report. getRotation returns -1 for a null
	 * context, so a null context never triggers a report.
	 */
	private int lastOrientation = -1;

	public OrientationEventHandler(OrientationHelper helper, Context context, int rate, OrientationCallback cb) {
		super(context, rate);

		this.owner = helper;

		LogHelper.logDebug(false, this, "MyOrientationEventListener");

		this.context = context;
		this.callback = cb;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		LogHelper.logDebug(false, this, "onOrientationChanged: " + orientation);

		// ORIENTATION_UNKNOWN samples, such as when the device lies flat, are ignored.
		if (orientation != ORIENTATION_UNKNOWN) {
			int rotation = OrientationHelper.getRotation(context);
			// The check compares display rotation, not raw degrees. So the callback fires only
			// when the screen's rotation step changes, not on every small tilt.
			if (lastOrientation != rotation) {
				lastOrientation = rotation;

				if (callback != null) {
					callback.onRotationChanged(lastOrientation);
				}
			}
		}
	}
}
