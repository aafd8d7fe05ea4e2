/*
 * Acts as a CameraPreview that drives no camera. Every setter that takes a camera value returns
 * true without applying it, and the getters report values from the supplied CameraSettings, or
 * defaults when it is null. The preview surface is a JpegPreviewView, and stretch and rotation
 * changes and the surface lifecycle callbacks are passed on to it while it exists.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.LorraLix.BLIPCamera.Base.capability.Resolution;
import com.LorraLix.BLIPCamera.Base.preview.JpegPreviewView;
import com.LorraLix.log.LogHelper;

public class CameraSettingsController extends CameraPreview {
    private CameraSettings settings=null;
    private boolean stretched=false;
    private int imageRotation=0;
    public CameraSettingsController(Context context, ViewGroup parent, CameraSettings initialCameraSettings){
        super(context, parent, SurfaceHolder.SURFACE_TYPE_NORMAL);
        LogHelper.logDebug(false, this, "CameraController");
        this.settings=initialCameraSettings;
    }
    /**
     * Replaces the settings read by the getters; null makes open return false and the getters fall
     * back to their defaults.
     */
    public void setSettings(CameraSettings _settings){
        this.settings=_settings;
    }
    @Override
    public void updateDisplayOrientation(Context _context) {

    }

    @Override
    public boolean setExposureCompensation(int compensation) {
        return true;
    }
    @Override
    public void startPreview() {

    }
    @Override
    public boolean open() {
        return (settings!=null);
    }

    @Override
    public boolean setPreviewSize(int previewWidth, int previewHeight) {
        return true;
    }

    @Override
    public void closeCamera() {

    }

    @Override
    public boolean setPreviewCallback(Camera.PreviewCallback cb) {
        return true;
    }

    @Override
    public boolean setZoom(int zoom) {
        return true;
    }

    @Override
    public int getZoom() {
        return (settings==null)?0:settings.getZoom();
    }

    @Override
    public int getExposureCompensation() {
        return (settings==null)?0:settings.getExposureCompensation();
    }

    /**
     * The angle is kept even without a surface view; the cast assumes surfaceView holds a
     * JpegPreviewView, the type createSurfaceView returns.
     */
    public boolean setImageRotation(int angle){
        this.imageRotation=angle;
        if(surfaceView!=null){
            ((JpegPreviewView) surfaceView).setImageRotation(angle);
        }
        return true;
    }

    @Override
    public boolean setFocusMode(String focusMode) {
        return true;
    }

    @Override
    public String getFocusMode() {
        return (settings==null)?null:settings.getFocusMode();
    }

    /**
     * The flag is kept so that isStretched answers without a view.
     */
    public boolean setStretched(boolean value){
        stretched=value;
        if(surfaceView!=null){
            ((JpegPreviewView) surfaceView).setStretch(value);
        }
        return true;
    }
    public boolean isStretched(){
        return stretched;
    }

    @Override
    public boolean setFlashMode(String flashMode) {
        return true;
    }

    @Override
    public String getFlashMode() {
        return (settings==null)?null:settings.getFlashMode();
    }

    /**
     * Returns the angle last given to setImageRotation, 0 by default.
     */
    @Override
    public int getCameraFacing() {
        return imageRotation;
    }

    @Override
    public Resolution getPreviewSize() {
        // Builds a new Resolution on each call; returns null when there are no settings.
        return (settings==null)?null:(new Resolution(settings.getPreviewWidth(),settings.getPreviewHeight()));
    }

    @Override
    public SurfaceView createSurfaceView(Context layoutContext) {
        return new JpegPreviewView(layoutContext);
    }
    @Override
    public int getCameraId() {
        // Returns -1 when there are no settings.
        return (settings==null)?-1:(settings.cameraId);
    }
    public SurfaceView getSurfaceView(){
        return surfaceView;
    }

    @Override
    public boolean switchCamera() {
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Base handling runs before the view is told of the change.
        super.surfaceChanged(holder, format, width, height);
        LogHelper.logDebug(false, this, "surfaceChanged: format="+ format+", with="+ width+", height="+ height);
        if(surfaceView!=null){
            ((JpegPreviewView) surfaceView).onSurfaceChanged(format, width,height);
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        LogHelper.logDebug(false, this, "surfaceCreated");
        if(surfaceView!=null){
            ((JpegPreviewView) surfaceView).onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        LogHelper.logDebug(false, this, "surfaceDestroyed");
        if(surfaceView!=null){
            ((JpegPreviewView) surfaceView).onSurfaceDestroyed();
        }
        // With surfaceView cleared, later stretch and rotation calls only record their values.
        surfaceView=null;
    }
}
