/*
 * Schedules a CameraInfoLoadTask one second later on a Handler for the calling thread's looper;
 * returns false only for a null callback.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.os.Handler;

public class CameraInfoLoader{
    public static boolean postCameraInfoLoad(CameraInfoCallback cameraCallback){
        boolean bResult=false;
        if(cameraCallback==null){
            bResult=false;
        }else{
            new Handler().postDelayed(new CameraInfoLoadTask(cameraCallback),1000);
            bResult=true;
        }
        return bResult;
    }
}
