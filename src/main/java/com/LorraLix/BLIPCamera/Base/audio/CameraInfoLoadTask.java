/*
 * Opens each camera in turn to read its info and parameters. It reports the count first, then one
 * onCameraInfo for each camera whose parameters were read, and finally onCamerasLoaded.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.hardware.Camera;

class CameraInfoLoadTask implements Runnable{
    private final CameraInfoCallback cameraCallback;
    CameraInfoLoadTask(CameraInfoCallback cb){
        this.cameraCallback=cb;
    }
    @Override
    public void run() {
        int camera_num= Camera.getNumberOfCameras();
        cameraCallback.onCameraCount(camera_num);
        for (int i=0;i<camera_num;i++){
            Camera camera=null;
            try{
                camera=Camera.open(i);
            }catch (RuntimeException e){
                e.printStackTrace();
                // A camera that fails to open is skipped, so fewer onCameraInfo calls than the
                // count can arrive; onCamerasLoaded still follows.
                continue;
            }
            Camera.CameraInfo info=new Camera.CameraInfo();
            Camera.getCameraInfo(i,info);
            Camera.Parameters params=camera.getParameters();
            if(params!=null){
                cameraCallback.onCameraInfo(i,info,params);
            }
            camera.release();
        }
        cameraCallback.onCamerasLoaded();
    }
}
