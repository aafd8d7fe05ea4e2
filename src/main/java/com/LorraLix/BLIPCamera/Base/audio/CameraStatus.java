package com.LorraLix.BLIPCamera.Base.audio;

import com.LorraLix.BLIPCamera.Base.capability.Resolution;

/**
 * The current state of the open camera, as the HTTP handlers report it.
 */
public interface CameraStatus
{
    int getCameraId();

    Resolution getPreviewSize();

    String getFlashMode();

    String getFocusMode();

    int getExposureCompensation();

    int getZoom();
}
