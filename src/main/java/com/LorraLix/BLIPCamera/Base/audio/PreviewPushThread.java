/*
 * Passes preview frames from the camera callback to listeners through a one-frame slot. offerFrame
 * copies a frame in only while the slot is empty, records its size and format, and notifies. run
 * waits on this object's monitor, then delivers to listeners by type while holding
 * controller.lock, and empties the slot. onAbortEnd notifies so that a waiting run can notice the
 * abort and end.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.hardware.Camera;

import com.LorraLix.BLIPCamera.Base.image.ImageConverter;
import com.LorraLix.log.LogHelper;
import com.LorraLix.thread.AbortableThread;

class PreviewPushThread extends AbortableThread {
    /**
     * One-frame slot: non-null means a copy is waiting for delivery. It is volatile because run
     * reads and clears it outside this object's monitor.
     */
    private volatile byte[] frameData=null;
    private int previewWidth=0;
    private int previewHeight=0;
    private int previewFormat=0;
    final CameraPreviewCallbackController controller;
    PreviewPushThread(CameraPreviewCallbackController controller){
        super();
        frameData=null;
        previewWidth=0;
        previewHeight=0;
        previewFormat=0;
        this.controller=controller;
    }
    @Override
    public void onAbortStart() {

    }
    /**
     * Any frame that arrives while the slot is full, or with empty data or no camera, is dropped.
     * Width, height and format are read from the camera's current parameters on every call, and a
     * failure to read them, or a null preview size, also drops the frame.
     */
    public synchronized void offerFrame(byte[] data,Camera camera){
        if(data!=null
                && data.length>0
                && camera!=null
                && frameData==null){
            Camera.Parameters params=null;
            try{
                params=camera.getParameters();
                if(params==null){
                    return;
                }
            }catch (RuntimeException e){
                e.printStackTrace();
                return;
            }
            Camera.Size previewSize=params.getPreviewSize();
            if(previewSize!=null){
                previewWidth=previewSize.width;
                previewHeight=previewSize.height;
                previewFormat=params.getPreviewFormat();
                try{
                    frameData=new byte[data.length];
                    System.arraycopy(data,0,frameData,0,data.length);
                    this.notify();
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    // After an out-of-memory failure the slot stays empty, so the next frame is
                    // tried.
                    frameData=null;
                }
            }
        }

    }

    @Override
    public void onAbortEnd() {
        synchronized (this){
            this.notify();
        }
    }
    @Override
    public void onBeforeWait() {
    }
    @Override
    public void onAfterWait() {
    }

    @Override
    public void run() {
        super.run();
        LogHelper.logDebug(false, this, "Push Thread Started");
        // Listener types: 0 receives the raw frame, 1 a JPEG-compressed copy.
        int[] cbTypes={0, 1, 2};
        int cbNum=cbTypes.length;
        while (!isInterrupted() && !isUserAborted()){
            // Only the wait holds this thread's monitor, so offerFrame never blocks while a frame
            // is delivered; it drops the frame instead.
            synchronized (this){
                if(frameData==null){
                    try{
                        wait();
                    }catch (InterruptedException e){
                        e.printStackTrace();
                        break;
                    }
                    // After any wake the loop tests the interrupt and abort state again before
                    // looking at the slot.
                    continue;
                }
            }
            // While the lock is held the listener list cannot change, and every onFrame call runs
            // under it.
            synchronized (controller.lock){
                for(int i=0;i< cbNum;i++){
                    if(controller.hasCallbackWithId(cbTypes[i])){
                        switch (cbTypes[i]){
                            case 0:
                            case 1:
                                byte[] data=frameData;
                                if (cbTypes[i] == 1) {
                                    // Compressed once per frame and shared by every type 1
                                    // listener; a null result skips type 1 for this frame.
                                    data = ImageConverter.compressToJpeg(frameData, previewWidth, previewHeight, previewFormat);
                                    if(data==null){
                                        break;
                                    }
                                }
                                for(int j=0;j<controller.callbacks.size();j++){
                                    CameraPreviewFrameListener cb = (CameraPreviewFrameListener) (controller.callbacks.get(j));
                                    if(cb.getType() == cbTypes[i]){
                                        // The timestamp is the delivery time, and every listener
                                        // of one type gets the same array.
                                        cb.onFrame(data, previewWidth, previewHeight, previewFormat, System.currentTimeMillis());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                }
            }
            // Emptying the slot lets offerFrame accept the next frame.
            frameData=null;
        }
        LogHelper.logDebug(false, this, "Push Thread Stopped");
    }
}
