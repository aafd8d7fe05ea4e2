package com.LorraLix.BLIPCamera.Base.orientation;

/**
 * Receives the display rotation from getRotation, only when it changes.
 */
public interface OrientationCallback {
	void onRotationChanged(int rotation);
}
