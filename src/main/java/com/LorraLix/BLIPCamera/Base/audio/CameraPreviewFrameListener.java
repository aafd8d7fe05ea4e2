/*
 * A preview frame consumer, grouped by type and told when delivery stops.
 */
package com.LorraLix.BLIPCamera.Base.audio;

public interface CameraPreviewFrameListener {
    public int getType();
    public void onFrame(byte[] data,int previewWidth,int previewHeight,int previewFormat,long timestamp);
    public void onStop();
}
