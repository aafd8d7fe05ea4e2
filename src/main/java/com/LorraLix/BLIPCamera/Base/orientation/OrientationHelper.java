/*
 * Controls when orientation tracking runs. start creates and enables an OrientationEventHandler at
 * normal sensor delay, and stop disables and drops it. getRotation is the static display-rotation
 * query that the handler calls on each sample.
 */
package com.LorraLix.BLIPCamera.Base.orientation;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.LorraLix.log.LogHelper;

public class OrientationHelper {
	private Context context = null;
	private OrientationCallback listener = null;
	private OrientationEventHandler orientationDetector = null;

	public OrientationHelper(Context context, OrientationCallback callback) {
		LogHelper.logDebug(false, this, "OrientationChangedListener");

		this.context = context;
		this.listener = callback;
	}

	public static int getRotation(Context context) {
		if (context == null) {
			// -1 stands apart from the display's rotation constants, which all lie between 0 and
			// 3.
			return -1;
		}
		else {
			int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

			LogHelper.logDebug(false, null, "getRotation: " + rotation);

			return rotation;
		}
	}

	public void start() {
		LogHelper.logDebug(false, this, "start");

		// Calling start again while a handler exists does nothing.
		if (orientationDetector == null) {
			orientationDetector = new OrientationEventHandler(this, context, SensorManager.SENSOR_DELAY_NORMAL, listener);

			// If the sensor can't detect orientation, the handler is kept but never enabled. stop
			// still clears it, so a later start builds a new one.
			if (orientationDetector.canDetectOrientation()) {
				orientationDetector.enable();
			}
		}
	}

	public void stop() {
		LogHelper.logDebug(false, this, "stop");

		if (orientationDetector != null) {
			if (orientationDetector.canDetectOrientation()) {
				orientationDetector.disable();
			}

			orientationDetector = null;
		}
	}
}
