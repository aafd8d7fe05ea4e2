/*
 * Camera operations that CameraControlHandler calls; each returns false when the camera rejects
 * the change.
 */
package com.LorraLix.BLIPCamera.Base.http;

public interface CameraController {
	public boolean switchCamera();
	public boolean setPreviewSize(int width, int height);
	public boolean setFlashMode(String mode);
	public boolean setFocusMode(String mode);
	public boolean setZoom(int zoom);
	public boolean setExposure(int exposure);
}
