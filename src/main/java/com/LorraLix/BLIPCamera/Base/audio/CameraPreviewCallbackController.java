/*
 * Fans camera preview frames out to registered CameraPreviewFrameListener objects through a
 * PreviewPushThread. The first listener added starts the thread and registers this object as the
 * preview callback, and removing the last one stops both. onPreviewFrame hands each frame to the
 * thread.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.content.Context;
import android.hardware.Camera;

import com.LorraLix.log.LogHelper;

import java.util.ArrayList;

public class CameraPreviewCallbackController implements Camera.PreviewCallback {
    private Context context=null;
    private CameraPreview surfaceController =null;
    /**
     * Guards callbacks; PreviewPushThread also holds it while delivering frames, so adding or
     * removing a listener waits for a delivery in progress.
     */
    Object lock=null;
    ArrayList callbacks=null;
    private PreviewPushThread previewThread = null;
    public CameraPreviewCallbackController(Context _context, CameraPreview _surfaceController){
        LogHelper.logInfo(false, this, "CameraPreviewCallbackController");
        this.context=_context;
        this.surfaceController=_surfaceController;
        this.lock=new Object();
        this.callbacks=new ArrayList();
        this.previewThread = null;
    }
    /**
     * On enable the thread is started before the callback is set, so early frames find
     * previewThread ready; on disable the callback is cleared before the thread is aborted.
     */
    private void enablePreviewCallback(boolean enable){
        LogHelper.logDebug(false, this, "enableCameraPreviewCallback: enable="+enable);
        if(enable){
            previewThread=new PreviewPushThread(CameraPreviewCallbackController.this);
            previewThread.setDaemon(true);
            previewThread.start();
            surfaceController.setPreviewCallback(this);
        }else{
            surfaceController.setPreviewCallback(null);
            if(previewThread!=null){
                previewThread.abort();
                previewThread=null;
            }
        }
    }
    public void release(){
        LogHelper.logDebug(false, this, "release");
        // A copy is walked, since a stream that ends on another thread removes its listener meanwhile.
        Object[] listeners;
        synchronized (lock){
            listeners=callbacks.toArray();
        }
        // Listeners are stopped from the last added to the first.
        for (int i=listeners.length-1;i>=0;i--){
            CameraPreviewFrameListener cb=(CameraPreviewFrameListener)(listeners[i]);
            if(cb!=null){
                cb.onStop();
            }
        }
        synchronized (lock){
            if(callbacks!=null){
                callbacks.clear();
            }
        }
        enablePreviewCallback(false);
    }
    public void addPreviewCallback(CameraPreviewFrameListener cb){
        LogHelper.logDebug(false, this, "addCameraPreviewCallback");
        synchronized (lock){
            // A listener already present is ignored, and only the first listener turns delivery
            // on, which happens outside the lock.
            if(callbacks.contains(cb)){
                return;
            }
            callbacks.add(cb);
            if(callbacks.size()!=1){
                return;
            }
        }
        enablePreviewCallback(true);
    }
    /**
     * Matches on listener type, not identity, and reads callbacks without taking the lock;
     * PreviewPushThread calls it while holding the lock.
     */
    public boolean hasCallbackWithId(int cbId){
        boolean bResult=false;
        int cbNum=callbacks.size();
        for(int i=0;i<cbNum;i++ ){
            CameraPreviewFrameListener cb=(CameraPreviewFrameListener)(callbacks.get(i));
            if(cb==null){
                continue;
            }
            if((cbId==cb.getType())){
                bResult=true;
                break;
            }
        }
        return bResult;
    }
    public void removePreviewCallback(CameraPreviewFrameListener cb){
        LogHelper.logDebug(false, this, "removeCameraPreviewCallback");
        // onStop runs before the removal check, so even an unregistered listener is stopped;
        // delivery is turned off only when the last listener leaves.
        if(cb!=null){
            cb.onStop();
        }
        synchronized (lock){
            if(!callbacks.remove(cb)){
                return;
            }
            if(callbacks.size()>0){
                return;
            }
        }
        enablePreviewCallback(false);
    }
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        LogHelper.logDebug(false, this, "onPreviewFrame");
        // Frames that arrive while there is no push thread are dropped.
        if(previewThread!=null){
            previewThread.offerFrame(data,camera);
        }
    }
}
