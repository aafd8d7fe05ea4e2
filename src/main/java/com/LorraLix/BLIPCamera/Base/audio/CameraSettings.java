/*
 * Holds the camera settings that a preview reports: camera id, preview size, focus and flash
 * modes, exposure compensation and zoom. The numbers start at 0 and the mode strings at null until
 * they are set.
 */
package com.LorraLix.BLIPCamera.Base.audio;

public class CameraSettings {
    /**
     * Package-visible with no getter; CameraSettingsController reads it directly.
     */
    int cameraId=0;
    private int previewWidth=0;
    private int previewHeight=0;
    private String focusMode=null;
    private String flashMode=null;
    private int exposureCompensation=0;
    private int zoom=0;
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

    public void setExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getZoom() {
        return zoom;
    }
}
