/*
 * Runs the local camera and exposes it to an HTTP server in HttpServerService, through the HTTP
 * CameraController interface it implements. The base class drives the lifecycle hooks: beforeInit
 * reads the reset flag and afterInit starts the service. onCameraSurfaceReady opens the camera,
 * applies the stored preview size and focus mode, then binds the service. afterRelease unbinds the
 * service and may stop it. Preview size and focus mode are stored per camera id in settingsManager
 * and reloaded on each start. UI work is posted to messageHandler as numbered messages, and
 * filterMessage handles codes 2 and 100 to 103.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;
import com.LorraLix.BLIPCamera.Base.audio.CameraController;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreview;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewCallbackController;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilities;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilityReader;
import com.LorraLix.BLIPCamera.Base.capability.Resolution;
import com.LorraLix.log.LogHelper;
import com.LorraLix.util.ActivityHelper;
import com.LorraLix.util.HandlerUtils;
import com.LorraLix.util.IpInfo;

import java.util.List;

public class IPCameraActivity extends BaseCameraActivity implements com.LorraLix.BLIPCamera.Base.http.CameraController {

    /**
     * Built anew in onCameraOpened on every open and released in onCameraClosing; null before the
     * first open.
     */
    private CameraPreviewCallbackController cameraPreviewCallbackController = null;
    /**
     * Created in onCameraOpened only when audio is enabled in settings, so it stays null otherwise
     * and getAudioRecorderController can return null.
     */
    private AudioRecorderController audioController = null;
    /**
     * While this is null, onCameraSurfaceReady binds the service; once it is non-null, the service
     * is told directly that the camera is ready. afterRelease detaches and clears it.
     */
    HttpServerService httpServerService = null;

    /**
     * True when the launching intent carries ResetHttpServer set to true; beforeInit then skips
     * the wake flags.
     */
    boolean resetHttpServer = false;

    /**
     * onCameraSurfaceReady calls this only after open() succeeds, so the camera id refers to an
     * opened camera.
     */
    final void startCameraPreview() {
        LogHelper.logDebug(false, this, "startCameraPreview");

        final int cameraId = cameraPreview.getCameraId();

        // The stored preview size is applied before startPreview(). resetFocusMode() sets the
        // focus mode and runs after, because its fallback reads the preview's current mode.
        resetCameraPreviewSize(cameraId);
        cameraPreview.startPreview();
        resetFocusMode(cameraId);
    }

    public static String buildHttpUrl(final String ip, final int port) {
        LogHelper.logDebug(false, null, "getCameraController");
        String portUrl = "";
        if(port != 80) {
            portUrl = ":" + String.valueOf(port);
        }
        return "http://" + ip + portUrl;
    }

    /**
     * Stores the mode before applying it. Unlike setFocusMode, it neither checks the mode against
     * the supported list nor posts a message; resetFocusMode and selectFocusMode both go through
     * here.
     */
    private void setCameraFocusMode(final int cameraId, final String focusMode) {
        LogHelper.logDebug(false, this, "setCameraFocusMode: focusMode=" + focusMode);
        settingsManager.setCameraFocusMode(cameraId, focusMode);
        settingsManager.commit();

        cameraPreview.setFocusMode(focusMode);
    }

    /**
     * The range check is inclusive at both ends: with limits -2 and 2, a value of 2 is applied,
     * but 3 returns false without touching the preview. Message 7 is posted only when the preview
     * accepts the value.
     */
    @Override
    public boolean setExposure(int value) {
        boolean ret = false;
        final int cameraId = cameraPreview.getCameraId();
        if(cameraInfo.hasExposureCompensation(cameraId)) {
            final int min = cameraInfo.getMinExposureCompensation(cameraId);
            final int max = cameraInfo.getMaxExposureCompensation(cameraId);
            if(min <= value && max >= value) {
                ret = cameraPreview.setExposureCompensation(value);
                if(ret) {
                    HandlerUtils.sendEmptyMessage(messageHandler, 7);
                }
            }
        }
        return ret;
    }

    /**
     * Applies a zoom only when the camera supports zoom and the value is within range.
     */
    @Override
    public boolean setZoom(int zoom) {
        boolean ret = false;
        final int cameraId = cameraPreview.getCameraId();
        // Because of short-circuit order, cameraPreview.setZoom runs only after the support check
        // and the range 0 to getMaxZoom both pass; message 4 follows only a successful set.
        if(cameraInfo.isZoomSupported(cameraId) && zoom >= 0 && zoom <= cameraInfo.getMaxZoom(cameraId)
                && cameraPreview.setZoom(zoom)) {
            HandlerUtils.sendEmptyMessage(messageHandler, 4);
            ret = true;
        }
        return ret;
    }

    /**
     * Unlike setExposure and setZoom, the on*Changed methods apply the value directly,
     * with no range check and no message.
     */
    @Override
    public void onExposureChanged(int value) {
        cameraPreview.setExposureCompensation(value);
    }

    @Override
    public void onZoomChanged(int zoom) {
        cameraPreview.setZoom(zoom);
    }

    @Override
    public void selectRotation(int value) {

    }

    /**
     * The loading dialog is shown first, then the restart runs in StartupTask rather than on the
     * calling thread.
     */
    private void restartCameraAsync(final Thread waitingThread) {
        loadingDialog.showCancelable(false);
        // waitingThread is null when called from switchToNextCamera(). From switchCamera() it is
        // the thread blocked in wait().
        new StartupTask(this, waitingThread).execute();
    }

    /**
     * Writes both dimensions to settings before asking the preview, so the stored size is kept
     * even when setPreviewSize fails. HANDLER_UPDATE_RESOLUTION carries width and height as
     * message arguments and is sent only on success. No check against the supported list is made
     * here; setPreviewSize does that.
     */
    private boolean setCameraPreviewSize(final int cameraId, final int width, final int height) {
        LogHelper.logDebug(false, this, "setCameraPreviewSize: " + Resolution.formatResolution(width, height));
        settingsManager.setCameraWidth(cameraId, width);
        settingsManager.setCameraHeight(cameraId, height);
        settingsManager.commit();

        boolean ret = cameraPreview.setPreviewSize(width, height);
        if (ret) {
            HandlerUtils.sendMessage(messageHandler, HANDLER_UPDATE_RESOLUTION, width, height);
        }
        return ret;
    }

    /**
     * Does nothing when the camera lists no preview sizes. Otherwise a stored size is used as is,
     * and a default is chosen only when either stored dimension is 0.
     */
    private void resetCameraPreviewSize(int cameraId) {
        LogHelper.logDebug(false, this, "resetCameraPreviewSize");

        if(cameraInfo.hasPreviewSizes(cameraId)) {
            int prefPreviewWidth = settingsManager.getCameraWidth(cameraId);
            int prefPreviewHeight = settingsManager.getCameraHeight(cameraId);
            if(prefPreviewWidth == 0 || prefPreviewHeight == 0) {
                List<Resolution> resList = cameraInfo.getPreviewSizes(cameraId);
                for(Resolution res : resList) {
                    if(res.width == 640
                        && res.height == 480) {
                        prefPreviewWidth = res.width;
                        prefPreviewHeight = res.height;
                        break;
                    }
                }

                // no 640x480 entry: fall back to the middle of the list
                if(prefPreviewWidth == 0 || prefPreviewHeight == 0) {
                    // Integer division picks the upper middle: 5 sizes give index 2, and 4 sizes
                    // also give index 2.
                    int count = resList.size();
                    Resolution res = resList.get(count/2);
                    prefPreviewWidth = res.width;
                    prefPreviewHeight = res.height;
                }
            }

            // setCameraPreviewSize writes the chosen default back, so later starts read it as the
            // stored size.
            setCameraPreviewSize(cameraId, prefPreviewWidth, prefPreviewHeight);
        }
    }

    private void resetFocusMode(final int cameraId) {
        LogHelper.logDebug(false, this, "resetPreviewSize");
        if(cameraInfo.hasFocusModes(cameraId)) {
            String prefFocusMode = settingsManager.getCameraFocusMode(cameraId);
            // A null or empty stored mode counts as unset. The fallback keeps the preview's
            // current mode if the camera lists it (compared ignoring case), and otherwise takes
            // the last listed mode. With modes auto, macro, continuous-video and a current mode of
            // fixed, the loop ends with i equal to 3, and continuous-video is chosen.
            if(prefFocusMode == null || prefFocusMode.length() <= 0) {
                prefFocusMode = cameraPreview.getFocusMode();
                List<String> focusModes = cameraInfo.getFocusModes(cameraId);
                int size = focusModes.size();
                // With an empty list, the current preview mode is kept without any check.
                if(size > 0) {
                    int i = 0;
                    for (i = 0; i < size; ++i) {
                        if (focusModes.get(i).equalsIgnoreCase(prefFocusMode)) {
                            break;
                        }
                    }
                    if(i >= size) {
                        prefFocusMode = focusModes.get(size-1);
                    }
                }
            }
            // Persisting the result means the next start reads it as the stored mode.
            setCameraFocusMode(cameraId, prefFocusMode);
        }
    }

    @Override
    public void afterSurfaceChanged(int format, int width, int height) {

    }

    @Override
    public void beforeSurfaceChanged(int format, int width, int height) {

    }

    @Override
    public void takePicture() {

    }

    @Override
    public void toggleVolume() {

    }

    @Override
    public boolean switchCamera() {
        // Returns false without sending any message when there are fewer than two cameras, and
        // also when the wait is interrupted.
        boolean ret = false;
        if(cameraInfo.getCount() > 1) {
            Thread curThread = Thread.currentThread();
            // blocks until the camera restart notifies this thread; sending while holding the
            // monitor keeps the notify from coming before wait()
            synchronized(curThread) {
                HandlerUtils.sendMessage(messageHandler, 100, curThread);
                try {
                    // filterMessage issues the notify when it handles message 2, so this call must
                    // not run on the thread that handles messageHandler, or nothing would wake it.
                    curThread.wait();
                    ret = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    @Override
    public void toggleFullScreen() {

    }

    public CameraCapabilityReader getDeviceCameraInfo() {
        LogHelper.logDebug(false, this, "getDeviceCameraInfo");
        // The cast relies on cameraInfo coming from createCameraInfo(), which returns a
        // CameraCapabilityReader.
        return (CameraCapabilityReader)cameraInfo;
    }

    /**
     * CameraController here is the class from the audio package that createCameraPreview builds,
     * not the HTTP interface this activity implements.
     */
    public CameraController getCameraController() {
        LogHelper.logDebug(false, this, "getCameraController");
        return (CameraController)cameraPreview;
    }

    /**
     * Returns this activity itself as the HTTP-facing controller.
     */
    public com.LorraLix.BLIPCamera.Base.http.CameraController getHttpCameraController() {
        LogHelper.logDebug(false, this, "getHttpCameraController");
        return this;
    }

    public CameraPreviewCallbackController getCameraPreviewCallbackController() {
        LogHelper.logDebug(false, this, "getCameraPreviewCallbackController");
        return cameraPreviewCallbackController;
    }

    public AudioRecorderController getAudioRecorderController() {
        LogHelper.logDebug(false, this, "getCameraController");
        return audioController;
    }

    /**
     * getCameraController and onCameraOpened cast cameraPreview back to the concrete type chosen
     * here.
     */
    @Override
    public CameraPreview createCameraPreview(ViewGroup cameraContainer) {
        return new CameraController(this, cameraContainer);
    }

    @Override
    public CameraCapabilities createCameraInfo() {
        return new CameraCapabilityReader(this, this);
    }

    public void onHttpServerInfo(IpInfo info) {
        LogHelper.logDebug(false, this, "getCameraController");
        // Message 101 is posted in every case so the address text is refreshed, and 102, the
        // no-network toast, is added when info or its ip is null. The refresh itself reads the
        // service's IpInfo rather than the info argument.
        HandlerUtils.sendEmptyMessage(messageHandler, 101);
        if(info == null || info.ip == null) {
            HandlerUtils.sendEmptyMessage(messageHandler, 102);
        }
    }

    @Override
    public void selectFocusMode(String focusMode) {
        setCameraFocusMode(cameraPreview.getCameraId(), focusMode);
    }

    @Override
    public boolean selectPreviewSize(int width, int height) {
        return setCameraPreviewSize(cameraPreview.getCameraId(), width, height);
    }

    /**
     * Accepts only an exact width and height match from the supported list: asking for 1280x720
     * when only 640x480 and 1920x1080 are listed returns false and stores nothing.
     * selectPreviewSize skips this check.
     */
    @Override
    public boolean setPreviewSize(int width, int height) {
        final int cameraId = cameraPreview.getCameraId();
        if(!cameraInfo.hasPreviewSizes(cameraId)) {
            return false;
        }
        List<Resolution> resList = cameraInfo.getPreviewSizes(cameraId);
        if(resList == null) {
            return false;
        }
        for(Resolution res : resList) {
            if(res != null && res.width == width && res.height == height) {
                return setCameraPreviewSize(cameraId, width, height);
            }
        }
        return false;
    }

    /**
     * The match ignores case, but the caller's string, not the listed entry, is passed to the
     * preview. Null or empty entries in the list are skipped. HANDLER_UPDATE_FLASH_MODE follows
     * only a successful set.
     */
    @Override
    public boolean setFlashMode(String flashMode) {
        final int cameraId = cameraPreview.getCameraId();
        if(!cameraInfo.hasFlashModes(cameraId)) {
            return false;
        }
        List<String> flashModes = cameraInfo.getFlashModes(cameraId);
        if(flashModes == null) {
            return false;
        }
        for(String mode : flashModes) {
            if(mode != null && mode.length() > 0 && mode.equalsIgnoreCase(flashMode)) {
                if(!cameraPreview.setFlashMode(flashMode)) {
                    return false;
                }
                HandlerUtils.sendEmptyMessage(messageHandler, HANDLER_UPDATE_FLASH_MODE);
                return true;
            }
        }
        return false;
    }

    /**
     * Checked the same way as setFlashMode and posts message 6 on success. Unlike selectFocusMode,
     * it does not store the mode in settings, so the next start reads whatever mode settings hold
     * instead.
     */
    @Override
    public boolean setFocusMode(String focusMode) {
        final int cameraId = cameraPreview.getCameraId();
        if(!cameraInfo.hasFocusModes(cameraId)) {
            return false;
        }
        List<String> focusModes = cameraInfo.getFocusModes(cameraId);
        if(focusModes == null) {
            return false;
        }
        for(String mode : focusModes) {
            if(mode != null && mode.length() > 0 && mode.equalsIgnoreCase(focusMode)) {
                if(!cameraPreview.setFocusMode(focusMode)) {
                    return false;
                }
                HandlerUtils.sendEmptyMessage(messageHandler, 6);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for the codes handled here and false for any other code.
     */
    @Override
    public boolean filterMessage(Message msg) {
        boolean ret = true;
        switch(msg.what) {
            case 2:
            {
                // wake the thread waiting in switchCamera()
                Thread curThread = (Thread)msg.obj;
                if(curThread != null) {
                    synchronized (curThread) {
                        curThread.notify();
                    }
                }
            }
            break;
            // switchCamera posts this with its blocked thread as msg.obj, and restartCameraAsync
            // hands that thread to StartupTask.
            case 100:
            {
                Thread curThread = (Thread)msg.obj;
                if(curThread != null) {
                    restartCameraAsync(curThread);
                }
            }
            break;
            // Shows the server URL built from the service's current IP and the configured port, or
            // an empty string when the service has no IpInfo.
            case 101: {
                TextView tvIPAddress = (TextView)findViewById(IdResources.IDTV_IP_ADDR);
                if(tvIPAddress != null) {
                    String url = "";
                    final IpInfo ipInfo = httpServerService.getIpInfo();
                    if(ipInfo != null) {
                        final int port = settingsManager.getPort();
                        url = buildHttpUrl(ipInfo.ip, port);
                    }
                    tvIPAddress.setText(url);
                }
            }
            break;
            case 102:
            {
                hintToast.showToast(this, StringResIds.NoNetworkIsAvailable,
                        Toast.LENGTH_LONG);
            }
            break;
            case 103:
            {
                hintToast.showToast(this, StringResIds.FailToCreateHttpServer,
                        Toast.LENGTH_LONG);
            }break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * The same connection object is passed to bindService and unbindService, which Android
     * requires to match the binding.
     */
    private ServiceConnection mHttpServerServiceConnection = new IPCameraServiceConnection(this);


    @Override
    public void beforeInit() {
        LogHelper.logDebug(false, this, "initBefore");
        // The extra defaults to the field's current value, false. The screen is woken and shown
        // over the keyguard only when the server is not being reset.
        resetHttpServer = getIntent().getBooleanExtra("ResetHttpServer", resetHttpServer);
        if(!resetHttpServer) {
            ActivityHelper.setWakeFlags(this, true, true);
        }
    }

    @Override
    public void afterInit() {
        LogHelper.logDebug(false, this, "initAfter");

        // The service is started before it is bound in onCameraSurfaceReady(). A started service
        // outlives the unbind and runs until stopService in afterRelease().
        startService(new Intent(this, HttpServerService.class));
    }

    @Override
    public void beforeRelease() {

    }

    /**
     * registerActivity(null) detaches this activity before unbinding. unbindService throws
     * IllegalArgumentException when the connection is not registered, and that is caught here.
     */
    @Override
    public void afterRelease() {
        LogHelper.logDebug(false, this, "deinitAfter");
        if (httpServerService != null) {
            httpServerService.registerActivity(null);
            try {
                unbindService(mHttpServerServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            httpServerService = null;
        }

        // && binds tighter than ||: the service is stopped when closeAllReceiver reports finished
        // or when keep-running is off. Otherwise it stays running after this activity is released.
        if (closeAllReceiver != null && closeAllReceiver.isFinished()
                || settingsManager != null && !settingsManager.isKeepRunning()) {
            stopService(new Intent(this, HttpServerService.class));
        }
    }

    @Override
    public int getActionBarIconRes() {
        return 0;
    }

    @Override
    public String getActionBarTitle() {
        return settingsManager.getDeviceName();
    }

    @Override
    public boolean isLocalCamera() {
        LogHelper.logDebug(false, this, "isLocalCamera");
        return true;
    }

    @Override
    public boolean isAudioEnabled() {
        LogHelper.logDebug(false, this, "isDeviceAudioEnabled");
        return settingsManager.isAudioEnabled();
    }

    @Override
    public boolean isKeepRunningEnabled() {
        LogHelper.logDebug(false, this, "isDeviceHttpServerKeepRunningEnabled");
        return settingsManager.isKeepRunning();
    }

    @Override
    public void onCameraSurfaceReady() {
        // A failed open posts HANDLER_FAIL_TO_OPEN_CAMERA and neither starts the preview nor
        // touches the service.
        if(cameraPreview != null && cameraPreview.open()) {
            startCameraPreview();
            // now bind service to this camera.
            if (httpServerService == null) {
                bindService(new Intent(this, HttpServerService.class),
                        mHttpServerServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                httpServerService.setIpCameraReady(true);
                IpInfo info = httpServerService.getIpInfo();
                HandlerUtils.sendEmptyMessage(messageHandler, ((info == null || info.ip == null)
                        ? 102
                        : 101));
            }
        } else {
            HandlerUtils.sendEmptyMessage(messageHandler, HANDLER_FAIL_TO_OPEN_CAMERA);
        }
    }

    @Override
    public void onCameraReady() {
        LogHelper.logDebug(false, this, "onCameraSurfaceCreatedAfter");
    }

    @Override
    public void onPreviewStopping() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onCameraOpening() {

    }

    @Override
    public void onCameraOpened() {
        LogHelper.logDebug(false, this, "initCameraAfter");

        // The stored frame rate is reapplied on every open. The audio controller is created only
        // when audio is enabled.
        if (cameraPreview != null) {
            ((CameraController)cameraPreview).setFrameRate(settingsManager.getFramerate());
        }

        // Recreated on every open; onCameraClosing releases it.
        cameraPreviewCallbackController = new CameraPreviewCallbackController(this, cameraPreview);
        if (settingsManager.isAudioEnabled()) {
            audioController = new AudioRecorderController();
        }
    }

    /**
     * The service is told the camera is not ready before the preview callback and audio
     * controllers are released. Audio release is guarded by the current setting, the same check
     * used when the controller was created.
     */
    @Override
    public void onCameraClosing() {
        LogHelper.logDebug(false, this, "deinitCameraBefore");
        if (httpServerService != null) {
            httpServerService.setIpCameraReady(false);
        }
        if (cameraPreviewCallbackController != null) {
            cameraPreviewCallbackController.release();
        }
        if (settingsManager.isAudioEnabled()) {
            if (audioController != null) {
                audioController.release();
            }
        }
    }

    @Override
    public void onCameraClosed() {
        LogHelper.logDebug(false, this, "deinitCameraAfter");
    }

    /**
     * Only finishes the activity; nothing is released directly here.
     */
    @Override
    public void stopCamera() {
        LogHelper.logDebug(false, this, "stopCamera");
        finish();
    }

    /**
     * Passes no waiting thread, so unlike switchCamera this returns at once while StartupTask
     * runs.
     */
    @Override
    public void switchToNextCamera() {
        LogHelper.logDebug(false, this, "switchCamera");
        restartCameraAsync(null);
    }

    /**
     * Toggles only between off and torch: any current mode other than off, such as auto, becomes
     * off. Torch is not checked against the listed modes, and the flash message is posted whatever
     * setFlashMode returns.
     */
    @Override
    public void switchFlashMode() {
        final int cameraId = cameraPreview.getCameraId();
        if(cameraInfo.hasFlashModes(cameraId)) {
            final boolean currentFlashModeIsOff = "off".equalsIgnoreCase(cameraPreview.getFlashMode());
            cameraPreview.setFlashMode(currentFlashModeIsOff ? "torch" : "off");
            HandlerUtils.sendEmptyMessage(messageHandler, HANDLER_UPDATE_FLASH_MODE);
        }
    }

}
