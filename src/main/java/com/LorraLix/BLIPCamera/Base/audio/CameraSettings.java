package com.LorraLix.BLIPCamera.Base.audio;

/**
 * A plain value holder with no checks. Numbers default to 0 and strings to null.
 * CameraSettingsController reads cameraId directly.
 */
public class CameraSettings {
    int cameraId=0;
    private int previewWidth=0;
    private int previewHeight=0;
    private String focusMode=null;
    private String flashMode=null;
    private int minExposure=0;
    private int maxExposure=0;
    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public String getFocusMode() {
        return focusMode;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setMinExposure(int minExposure) {
        this.minExposure = minExposure;
    }

    public int getMinExposure() {
        return minExposure;
    }

    public void setMaxExposure(int maxExposure) {
        this.maxExposure = maxExposure;
    }

    public int getMaxExposure() {
        return maxExposure;
    }
}
