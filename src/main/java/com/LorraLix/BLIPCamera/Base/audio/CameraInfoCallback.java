/*
 * Callbacks for camera enumeration: the camera count, then each camera's details, then completion.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.hardware.Camera;

public interface CameraInfoCallback {
    public void onCameraCount(int count);
    public void onCameraInfo(int cameraId, Camera.CameraInfo cameraInfo,Camera.Parameters cameraParameters);
    public void onCamerasLoaded();
}
