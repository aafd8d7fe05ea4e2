/*
 * Abstract base for a camera preview drawn on a SurfaceView inside a host ViewGroup. The
 * constructor stores the context, container and surface type, then builds the surface right away.
 * The instance registers itself as the holder's callback, so surface lifecycle events arrive here,
 * are logged, and are passed on to an optional PreviewSurfaceListener. Subclasses supply the
 * surface view and all camera work, such as opening, switching, preview size, zoom, flash, focus
 * and exposure.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.LorraLix.log.LogHelper;

public abstract class CameraPreview implements SurfaceHolder.Callback, CameraStatus
{
    protected Context                                   context     = null;
    protected SurfaceView                               surfaceView = null;
    /**
     * Default only; the constructor overwrites it, and setupSurfaceView passes it to the holder
     * each time it runs.
     */
    protected int                                       surfaceType = SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
    protected ViewGroup                                 container   = null;
    protected SurfaceHolder                             surfaceHolder = null;
    
    protected PreviewSurfaceListener                    listener    = null; 
    
    public CameraPreview(Context ctx, ViewGroup con, int type)
    {
        context = ctx;
        container = con;
        surfaceType = type;
        // Because this runs inside the base constructor and calls the abstract createSurfaceView,
        // a subclass's own field initializers and constructor body have not yet run when
        // createSurfaceView is called.
        setupSurfaceView();
    }
    
    abstract public void updateDisplayOrientation(Context ctx);
    
    public void setListener(PreviewSurfaceListener l) {
        listener = l;
    }
    
    public void setupSurfaceView()
    {
        // Without a container nothing is created here, so surfaceView must already be set, because
        // its holder is read below.
        if(container != null)
        {
            // Remove the existing surface view before adding a new one.
            int count = container.getChildCount();
            for(int i = 0; i < count; i++)
            {
                View child = container.getChildAt(i);
                if(child instanceof SurfaceView)
                {
                    container.removeView(child);
                    // Only the first SurfaceView child is removed. Breaking out also stops the
                    // loop from using the cached count after removal has shifted the child
                    // indices.
                    break;
                }
            }
            
            surfaceView = createSurfaceView(context);
            
            container.addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.MATCH_PARENT);
        }
        
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(surfaceType);
        // Registering here is what routes the three surface callbacks below to this object; each
        // call wires the callback to the holder of the newly created view.
        surfaceHolder.addCallback(this);
    }
    
    abstract public SurfaceView createSurfaceView(Context ctx);
    
    abstract public int getCameraId();
    
    abstract public int getCameraFacing();
    
    abstract public boolean open();
    
    abstract public boolean setExposureCompensation(int compensation);
    
    abstract public boolean setPreviewSize(int width, int height);
    
    abstract public com.LorraLix.BLIPCamera.Base.capability.Resolution getPreviewSize();
    
    abstract public boolean setPreviewCallback(Camera.PreviewCallback cb);
    
    abstract public void closeCamera();
    
    abstract public boolean switchCamera();

    abstract public boolean setZoom(int percent);
    abstract public int getZoom();
    
    abstract public boolean setFlashMode(String mode);
    abstract public String getFlashMode();
    
    abstract public boolean setFocusMode(String mode);
    abstract public String getFocusMode();
    
    abstract public int getExposureCompensation();
    
    abstract public void startPreview();

    @Override
    public void surfaceChanged(SurfaceHolder holdr, int format, int width, int height)
    {
        LogHelper.logDebug(false, this, "surfaceChanged: format=" + format + ", with=" + width + ", height=" + height);
        if (listener != null) {
            listener.onSurfaceChanged(format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holdr)
    {
        LogHelper.logDebug(false, this, "surfaceCreated");
        if (listener != null) {
            listener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holdr)
    {
        LogHelper.logDebug(false, this, "surfaceDestroyed");
        // The camera is closed before the listener is told, so the listener already sees a closed
        // camera.
        closeCamera();
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
    }

}
