/*
 * Receives surface events that CameraPreview relays after logging them.
 */
package com.LorraLix.BLIPCamera.Base.audio;

public interface PreviewSurfaceListener
{
    void onSurfaceCreated();
    void onSurfaceChanged(int format, int width, int height);
    void onSurfaceDestroyed();
}
