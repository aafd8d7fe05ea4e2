/*
 * Wraps one android.hardware.Camera for a preview surface. It opens the camera at the selected
 * index, starts and stops the preview, and changes preview size, frame-rate range, zoom, exposure
 * and string-valued modes by reading Camera.Parameters, changing one field and writing them back.
 * The string modes share integer codes 0 to 5 (antibanding, color effect, flash, focus, scene,
 * white balance) across getSupportedValues, setCameraParameter and getCameraParameter. Continuous
 * refocus loops through three classes: AutoFocusListener sets focused when a pass ends,
 * onSensorChanged posts a delayed FocusHandler message once the accelerometer moves, and
 * FocusHandler clears focused and starts a new pass. Camera-dependent calls expect openCamera to
 * have succeeded, and most getters return null, zero or false while camera is null.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.LorraLix.BLIPCamera.Base.capability.Resolution;
import com.LorraLix.log.LogHelper;
import com.LorraLix.util.RotationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements SensorEventListener so accelerometer samples can drive refocus; surfaceCreated and
 * surfaceDestroyed are overridden from the superclass to register and unregister that listener.
 */
public class CameraController extends CameraPreview implements SensorEventListener {

    /**
     * Index passed to Camera.open; switchCamera advances it modulo the camera count, and
     * getCameraFacing reads it even while no camera is open.
     */
    private int cameraId = 0;
    /**
     * Package-private so FocusHandler can cancel and restart autofocus on it; null means closed,
     * and most methods below check it before use.
     */
    Camera camera = null;
    private Camera.PreviewCallback previewCallback = null;
    /**
     * True only between a successful camera.startPreview and the next stopPreview; size and
     * orientation changes read it to restore a running preview afterwards.
     */
    private boolean previewing = false;
    /**
     * When false, applyParameters discards every change and returns false.
     */
    private boolean parametersEnabled = true;
    /**
     * Created only when an accelerometer exists, which is also the only case in which the sensor
     * listener is registered, so onSensorChanged can use it without a null check.
     */
    private FocusHandler focusHandler = null;
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    /**
     * Set by AutoFocusListener when a focus pass ends and cleared before each new pass or on
     * release; refocus is scheduled only while it is true, so movement during a running pass is
     * ignored.
     */
    boolean focused = false;
    /**
     * Previous accelerometer sample on each axis, compared with the next sample to detect
     * movement.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean sensorInitialized = false;
    /**
     * Desired preview rate in whole frames per second, handed to setPreviewFps on each
     * startPreview.
     */
    private int frameRate = 15;
    /**
     * A single callback instance, also used by FocusHandler, so every focus pass reports back to
     * this controller.
     */
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

    public CameraController(Context context, ViewGroup parent) {
        // The surface type goes to the superclass; sensors are only looked up here, while
        // listening starts in surfaceCreated.
        super(context, parent, SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        LogHelper.logDebug(false, this, "CameraController");
        initSensors(context);
    }

    /**
     * Turns the preview to match the display. A back camera uses (sensor - display + 360) % 360; a
     * front camera adds the two angles and then mirrors the sum with (360 - x) % 360. Example:
     * front sensor 270 with display at 0 gives 270, mirrored to 90; back sensor 90 with display at
     * 90 gives 0. Nothing happens when an argument fails the guard.
     */
    public static void setDisplayOrientation(Context context, int cameraId, Camera camera) {
        if (context != null && cameraId >= 0 && cameraId <= Camera.getNumberOfCameras() && camera != null) {
            int rotation = 0;
            // Maps the Surface rotation constant to degrees; an unrecognised value leaves 0.
            switch (RotationUtils.getRotation(context)) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
            }

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            int orientation;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                orientation = (cameraInfo.orientation - rotation + 360) % 360;
            } else {  // front-facing
                orientation = (cameraInfo.orientation + rotation + 360) % 360;
                orientation = (360 - orientation) % 360;
            }
            camera.setDisplayOrientation(orientation);
        }
    }

    /**
     * Asks the package manager whether the device declares a flash at all, not whether the
     * selected camera has one; setFlashMode and getFlashMode use it as a gate.
     */
    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * If the sensor service or the accelerometer is missing, focusHandler stays null and
     * movement-driven refocus never starts.
     */
    private void initSensors(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) focusHandler = new FocusHandler(this);
        }
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Reads one supported-value list by code (0 antibanding, 1 color effect, 2 flash, 3 focus, 4
     * scene, 5 white balance). With isValid false the framework list is returned as is; with
     * isValid true only values equal to one of the Camera.Parameters constants tested below are
     * kept, so focus modes auto plus a vendor-only mode filter down to just auto. Returns null
     * when no camera is open, the code is unknown, the list is null or empty, or filtering leaves
     * nothing.
     */
    public List getSupportedValues(int which, boolean isValid) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                List src = null;
                switch (which) {
                    case 0:
                        src = parameters.getSupportedAntibanding();
                        break;
                    case 1:
                        src = parameters.getSupportedColorEffects();
                        break;
                    case 2:
                        src = parameters.getSupportedFlashModes();
                        break;
                    case 3:
                        src = parameters.getSupportedFocusModes();
                        break;
                    case 4:
                        src = parameters.getSupportedSceneModes();
                        break;
                    case 5:
                        src = parameters.getSupportedWhiteBalance();
                        break;
                }

                if (src != null && src.size() > 0) {
                    if (isValid) {
                        List dst = new ArrayList();
                        for (Object obj : src) {
                            String value = (String) obj;
                            // count works as a match flag: 1 when the value equals one of the
                            // constants for this code, else 0.
                            int count = 0;
                            switch (which) {
                                case 0:
                                    if (Camera.Parameters.ANTIBANDING_AUTO.contentEquals(value) || Camera.Parameters.ANTIBANDING_50HZ.contentEquals(value) || Camera.Parameters.ANTIBANDING_60HZ.contentEquals(value) || Camera.Parameters.ANTIBANDING_OFF.contentEquals(value)) {
                                        ++count;
                                    }
                                    break;

                                case 1:
                                    if (Camera.Parameters.EFFECT_NONE.contentEquals(value) || Camera.Parameters.EFFECT_MONO.contentEquals(value) || Camera.Parameters.EFFECT_NEGATIVE.contentEquals(value) || Camera.Parameters.EFFECT_SOLARIZE.contentEquals(value) || Camera.Parameters.EFFECT_SEPIA.contentEquals(value) || Camera.Parameters.EFFECT_POSTERIZE.contentEquals(value) || Camera.Parameters.EFFECT_WHITEBOARD.contentEquals(value) || Camera.Parameters.EFFECT_BLACKBOARD.contentEquals(value) || Camera.Parameters.EFFECT_AQUA.contentEquals(value)) {
                                        ++count;
                                    }
                                    break;

                                case 2:
                                    if (Camera.Parameters.FLASH_MODE_OFF.contentEquals(value) || Camera.Parameters.FLASH_MODE_AUTO.contentEquals(value) || Camera.Parameters.FLASH_MODE_ON.contentEquals(value) || Camera.Parameters.FLASH_MODE_RED_EYE.contentEquals(value) || Camera.Parameters.FLASH_MODE_TORCH.contentEquals(value)) {
                                        ++count;
                                    }
                                    break;

                                case 3:
                                    if (Camera.Parameters.FOCUS_MODE_AUTO.contentEquals(value) || Camera.Parameters.FOCUS_MODE_INFINITY.contentEquals(value) || Camera.Parameters.FOCUS_MODE_MACRO.contentEquals(value) || Camera.Parameters.FOCUS_MODE_FIXED.contentEquals(value) || Camera.Parameters.FOCUS_MODE_EDOF.contentEquals(value) || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.contentEquals(value) || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.contentEquals(value)) {
                                        ++count;
                                    }
                                    break;

                                case 4:
                                    if (Camera.Parameters.SCENE_MODE_AUTO.contentEquals(value) || Camera.Parameters.SCENE_MODE_ACTION.contentEquals(value) || Camera.Parameters.SCENE_MODE_PORTRAIT.contentEquals(value) || Camera.Parameters.SCENE_MODE_LANDSCAPE.contentEquals(value) || Camera.Parameters.SCENE_MODE_NIGHT.contentEquals(value) || Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT.contentEquals(value) || Camera.Parameters.SCENE_MODE_THEATRE.contentEquals(value) || Camera.Parameters.SCENE_MODE_BEACH.contentEquals(value) || Camera.Parameters.SCENE_MODE_SNOW.contentEquals(value) || Camera.Parameters.SCENE_MODE_SUNSET.contentEquals(value) || Camera.Parameters.SCENE_MODE_STEADYPHOTO.contentEquals(value) || Camera.Parameters.SCENE_MODE_FIREWORKS.contentEquals(value) || Camera.Parameters.SCENE_MODE_SPORTS.contentEquals(value) || Camera.Parameters.SCENE_MODE_PARTY.contentEquals(value) || Camera.Parameters.SCENE_MODE_CANDLELIGHT.contentEquals(value) || Camera.Parameters.SCENE_MODE_BARCODE.contentEquals(value)) {
                                        ++count;
                                    }
                                    break;

                                case 5:
                                    if (Camera.Parameters.WHITE_BALANCE_AUTO.contentEquals(value) || Camera.Parameters.WHITE_BALANCE_INCANDESCENT.contentEquals(value) || Camera.Parameters.WHITE_BALANCE_FLUORESCENT.contentEquals(value) || Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT.contentEquals(value) || Camera.Parameters.WHITE_BALANCE_DAYLIGHT.contentEquals(value) || Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT.contentEquals(value) || Camera.Parameters.WHITE_BALANCE_TWILIGHT.contentEquals(value) || Camera.Parameters.WHITE_BALANCE_SHADE.contentEquals(value)) {
                                        ++count;
                                    }
                                    break;
                            }

                            if (count > 0) dst.add(value);
                        }

                        // An empty filtered list is reported as null, the same as no support at
                        // all.
                        return dst.size() <= 0 ? null : dst;
                    } else {
                        return src;
                    }
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Only stores the rate; it takes effect at the next startPreview, which passes it to
     * setPreviewFps.
     */
    public void setFrameRate(int frameRate) {
        LogHelper.logDebug(false, this, "setFrameRate: frameRate=" + frameRate);
        this.frameRate = frameRate;
    }

    /**
     * Clears focus state and drops any pending refocus before releasing the camera, so a queued
     * FocusHandler message finds camera null and does nothing. Pass true to also detach this
     * object from the surface holder and the accelerometer, as surfaceDestroyed then never runs.
     */
    public void releaseCamera(boolean invalidHolder) {
        LogHelper.logDebug(false, this, "closeCamera: removeCallback=" + invalidHolder);
        focused = false;

        if (focusHandler != null) {
            focusHandler.removeMessages(FocusHandler.AutoFocus);
        }
        if (invalidHolder && surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            if (sensorManager != null && accelerometer != null) {
                sensorManager.unregisterListener(this);
            }
        }

        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean open() {
        return this.openCamera(0, 0);
    }

    /**
     * Opens the camera at cameraId, tries the requested preview size and attaches the surface
     * holder. Camera.open throws RuntimeException when the camera is unavailable and
     * setPreviewDisplay can throw IOException; either way the partly opened camera is released and
     * false is returned. A camera that is already open is kept, and the size arguments are then
     * ignored.
     */
    public boolean openCamera(int previewWidth, int previewHeight) {
        LogHelper.logDebug(false, this, "openCamera: " + previewWidth + "," + previewHeight);
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
                // The result is ignored; open() and switchCamera() pass 0 by 0, which matches no
                // listed size and so leaves the camera's current size in place.
                setPreviewSize(previewWidth, previewHeight);
                camera.setPreviewDisplay(surfaceHolder);
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // false keeps the holder callback and the sensor registration in place for this
            // surface.
            releaseCamera(false);
            return false;
        }

        // Already open
        return true;
    }

    /**
     * Sets a string mode by code after checking it against the unfiltered supported list, so any
     * value the device lists is accepted, even one outside the constants known to
     * getSupportedValues. Returns false for a null or empty value, a value the device does not
     * list, an unknown code, or parameters the framework rejects. A non-null supported list means
     * a camera is open, so camera is not checked again here.
     */
    public boolean setCameraParameter(int which, String value) {
        if (value != null && value.length() > 0) {
            List list = getSupportedValues(which, false);
            if (list != null && list.size() > 0) {
                boolean find = false;
                for (Object obj : list) {
                    if (value.contentEquals((String) obj)) {
                        find = true;
                        break;
                    }
                }
                if (find) {
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters == null) {
                        return false;
                    } else {
                        switch (which) {
                            case 0:
                                parameters.setAntibanding(value);
                                break;

                            case 1:
                                parameters.setColorEffect(value);
                                break;

                            case 2:
                                parameters.setFlashMode(value);
                                break;

                            case 3:
                                // Focus state is reset and any running focus pass is cancelled
                                // before the mode changes. Only the auto and macro modes start a
                                // new pass here, once the new mode is applied.
                                focused = false;
                                camera.cancelAutoFocus();
                                parameters.setFocusMode(value);
                                if (Camera.Parameters.FOCUS_MODE_AUTO.contentEquals(value) || Camera.Parameters.FOCUS_MODE_MACRO.contentEquals(value)) {
                                    if (!applyParameters(parameters)) {
                                        return false;
                                    }
                                    camera.autoFocus(autoFocusCallback);
                                    return true;
                                }
                                // Other focus modes, such as the continuous ones, are applied
                                // below without starting an autofocus pass.
                                break;

                            case 5:
                                parameters.setWhiteBalance(value);
                                break;

                            case 4:
                                parameters.setSceneMode(value);
                                break;

                            default:
                                return false;
                        }

                        return applyParameters(parameters);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns true only when setParameters accepts the parameters; the framework throws
     * RuntimeException for values it rejects, which is caught so callers just see false. Callers
     * pass a full set read from camera.getParameters() with one field changed, so untouched fields
     * are written back unchanged.
     */
    public boolean applyParameters(Camera.Parameters parameters) {
        boolean result = false;
        if (parameters != null && camera != null) {
            if (parametersEnabled) {
                try {
                    camera.setParameters(parameters);
                    result = true;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public boolean setPreviewCallback(Camera.PreviewCallback callback) {
        LogHelper.logDebug(false, this, "setPreviewCallback");
        if (camera != null) {
            try {
                camera.setPreviewCallback(callback);
                previewCallback = callback;
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean setFocusMode(String mode) {
        return setCameraParameter(3, mode);
    }

    @Override
    public void closeCamera() {
        LogHelper.logDebug(false, this, "closeCamera");
        releaseCamera(true);
    }

    @Override
    public void updateDisplayOrientation(Context context) {
        if (context == null || camera == null) return;

        boolean previewing = this.previewing;
        if (previewing) stopPreview();

        CameraController.setDisplayOrientation(context, cameraId, camera);

        if (previewing) startPreview();

        Resolution resolution = getPreviewSize();
        resetPreviewSize(resolution.width, resolution.height);
    }

    /**
     * Picks a preview frame-rate range for a rate in whole frames per second; the framework counts
     * in thousandths, so 30 becomes 30000. A current range that already contains the wish is kept.
     * Otherwise pass 0 takes the containing range with the highest maximum (then highest minimum),
     * pass 1 the range with the lowest minimum above the wish (then lowest maximum), and pass 2
     * the range with the highest maximum below it (then lowest minimum), stopping at the first
     * pass that finds one. Always returns true.
     */
    public boolean setPreviewFps(int fps_wish) {
        LogHelper.logDebug(false, this, "setPreviewFpsRange: wish=" + fps_wish);
        fps_wish *= 1000;
        int[] fps_new = null;
        int[] fps = getPreviewFpsRange();
        if (fps == null || fps[0] > fps_wish || fps[1] < fps_wish) {
            // Pass 0: ranges containing the wish; pass 1: ranges above it; pass 2: ranges below it
            for (int j = 0; j < 3; j++) {
                List<int[]> array = getSupportedPreviewFpsRanges();

                for (int i = 0; i < array.size(); i++) {
                    int[] fpsRange = array.get(i);
                    LogHelper.logDebug(false, this, "fpsRange[" + i + "]: " + fpsRange[0] + ", " + fpsRange[1]);

                    switch (j) {
                        case 0:
                            // Example for a wish of 30000 with ranges [15000,30000] and
                            // [30000,30000]: the first is taken, then replaced by the second
                            // because the maxima tie and its minimum is higher, giving a fixed 30
                            // fps.
                            if (fpsRange[0] <= fps_wish && fpsRange[1] >= fps_wish && (fps_new == null || fps_new[1] < fpsRange[1] || fps_new[1] == fpsRange[1] && fps_new[0] < fpsRange[0])) {
                                fps_new = fpsRange;
                            }
                            break;
                        case 1:
                            if (fps_wish <= fpsRange[0] && (fps_new == null || fps_new[0] > fpsRange[0] || fps_new[0] == fpsRange[0] && fps_new[1] > fpsRange[1])) {
                                fps_new = fpsRange;
                            }
                            break;
                        case 2:
                            if (fps_wish >= fpsRange[1] && (fps_new == null || fps_new[1] < fpsRange[1] || fps_new[1] == fpsRange[1] && fps_new[0] > fpsRange[0])) {
                                fps_new = fpsRange;
                            }
                            break;
                    }
                }

                // j > 1 ends the loop after pass 2 even when nothing matched.
                if (fps_new != null || j > 1) {
                    break;
                }
            }

            LogHelper.logDebug(false, this, "Set fpsRange: " + fps_new[0] + ", " + fps_new[1]);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFpsRange(fps_new[0], fps_new[1]);
            applyParameters(parameters);
        } else {
            LogHelper.logDebug(false, this, "Keep fpsRange: " + fps[0] + ", " + fps[1]);
        }

        return true;
    }

    /**
     * Moves to the next camera index with wrap-around, so with 2 cameras index 1 becomes 0,
     * releasing the current camera before opening the next. On a single-camera device nothing
     * changes and false is returned. cameraId is updated before openCamera runs, so after a failed
     * open it names the camera that failed.
     */
    public boolean switchCamera(int previewWidth, int previewHeight) {
        LogHelper.logDebug(false, this, "switchCamera: " + previewWidth + "," + previewHeight);
        boolean succ = false;
        int cameraCount = CameraController.getCameraCount();
        if (cameraCount > 1) {
            int cameraId = (this.cameraId + 1) % cameraCount;
            releaseCamera(false);
            this.cameraId = cameraId;
            succ = openCamera(previewWidth, previewHeight);
        }

        return succ;
    }

    @Override
    public boolean setFlashMode(String mode) {
        if (!hasFlash(context)) return false;
        return setCameraParameter(2, mode);
    }

    @Override
    public SurfaceView createSurfaceView(Context context) {
        return new SurfaceView(context);
    }

    @Override
    public boolean switchCamera() {
        LogHelper.logDebug(false, this, "switchCamera");
        return switchCamera(0, 0);
    }

    /**
     * Accepts zoom from 0 to getMaxZoom() inclusive. Outside that range, or when zoom is
     * unsupported, it returns false.
     */
    @Override
    public boolean setZoom(int zoom) {
        boolean succ = false;
        if (isZoomSupported()) {
            if (zoom >= 0 && zoom <= getMaxZoom()) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setZoom(zoom);
                succ = applyParameters(parameters);
            }
        }

        return succ;
    }

    /**
     * Returns true at once when the requested size is already current. Otherwise the size must
     * appear in the supported list; a running preview is stopped around the change and started
     * again afterwards. Returns false when no camera is open or the size is not listed.
     */
    @Override
    public boolean setPreviewSize(int previewWidth, int previewHeight) {
        LogHelper.logDebug(false, this, "setPreviewSize: " + previewWidth + "," + previewHeight);

        Resolution resolution = getPreviewSize();
        if (resolution != null && resolution.width == previewWidth && resolution.height == previewHeight) {
            return true;
        } else {
            List previewSizes = getSupportedPreviewSizes();
            if (previewSizes != null) {
                boolean exists = false;
                Iterator iterator = previewSizes.iterator();

                while (iterator.hasNext()) {
                    Camera.Size size = (Camera.Size) iterator.next();
                    if (size.width == previewWidth && size.height == previewHeight) {
                        exists = true;
                        break;
                    }
                }

                if (exists) {
                    boolean previewing = this.previewing;
                    if (previewing) {
                        stopPreview();
                    }

                    resetPreviewSize(previewWidth, previewHeight);
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    applyParameters(parameters);
                    if (previewing) {
                        startPreview();
                    }

                    LogHelper.logDebug(false, this, "Succ to setPreviewSize: " + previewWidth + "," + previewHeight);
                    return true;
                }
            }

            return false;
        }
    }

    private void resetPreviewSize(int previewWidth, int previewHeight) {
    }

    @Override
    public int getCameraId() {
        LogHelper.logDebug(false, this, "getCameraId: " + cameraId);
        return cameraId;
    }

    /**
     * Returns true without touching the camera when the value is already set; false when exposure
     * compensation is unsupported. Otherwise the value must lie within min..max inclusive: with
     * limits -6 and 6, a value of 7 is rejected and 3 is applied.
     */
    @Override
    public boolean setExposureCompensation(int compensation) {
        boolean succ = false;
        if (isExposureSupported()) {
            if (compensation == getExposureCompensation()) {
                succ = true;
            } else {
                int max = getMaxExposureCompensation();
                int min = getMinExposureCompensation();
                if (compensation >= min && compensation <= max) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setExposureCompensation(compensation);
                    succ = applyParameters(parameters);
                }
            }
        }

        return succ;
    }

    /**
     * Reads the current string mode using the same codes as getSupportedValues; an unknown code or
     * a closed camera gives null.
     */
    public String getCameraParameter(int which) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                String value;
                switch (which) {
                    case 0:
                        value = parameters.getAntibanding();
                        return value;

                    case 1:
                        value = parameters.getColorEffect();
                        return value;

                    case 2:
                        value = parameters.getFlashMode();
                        return value;

                    case 3:
                        value = parameters.getFocusMode();
                        return value;

                    case 4:
                        value = parameters.getSceneMode();
                        return value;

                    case 5:
                        value = parameters.getWhiteBalance();
                        return value;
                }
            }
        }

        return null;
    }

    public List getSupportedPreviewSizes() {
        LogHelper.logDebug(false, this, "getSupportedPreviewSize");
        return camera == null ? null : camera.getParameters().getSupportedPreviewSizes();
    }

    /**
     * Builds a new Resolution from the camera's current preview size, or returns null while
     * closed.
     */
    @Override
    public Resolution getPreviewSize() {
        LogHelper.logDebug(false, this, "getPreviewSize");
        if (camera == null) {
            return null;
        } else {
            Camera.Size size = camera.getParameters().getPreviewSize();
            return new Resolution(size.width, size.height);
        }
    }

    public List getSupportedPreviewFpsRanges() {
        LogHelper.logDebug(false, this, "getSupportedPreviewFpsRange");
        return camera == null ? null : camera.getParameters().getSupportedPreviewFpsRange();
    }

    /**
     * Returns the current range as {min, max} in thousandths of a frame per second, or null while
     * closed.
     */
    public int[] getPreviewFpsRange() {
        LogHelper.logDebug(false, this, "getPreviewFpsRange");
        if (camera == null) {
            return null;
        } else {
            int[] fps = new int[2];
            camera.getParameters().getPreviewFpsRange(fps);
            return fps;
        }
    }

    public boolean isZoomSupported() {
        return camera == null ? false : camera.getParameters().isZoomSupported();
    }

    /**
     * The zoom getters return 0 when no camera is open or zoom is unsupported.
     */
    public int getMaxZoom() {
        return !isZoomSupported() ? 0 : camera.getParameters().getMaxZoom();
    }

    @Override
    public int getZoom() {
        return !isZoomSupported() ? 0 : camera.getParameters().getZoom();
    }

    /**
     * The framework reports both limits as 0 when exposure compensation is unsupported, so any
     * non-zero limit counts as support; false while closed.
     */
    public boolean isExposureSupported() {
        boolean supported = false;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            int max = parameters.getMaxExposureCompensation();
            int min = parameters.getMinExposureCompensation();
            if (max != 0 || min != 0) {
                supported = true;
            }
        }

        return supported;
    }

    /**
     * These getters return 0 while closed or unsupported; isExposureSupported tells that case
     * apart from a real 0.
     */
    public int getMaxExposureCompensation() {
        return !isExposureSupported() ? 0 : camera.getParameters().getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        return !isExposureSupported() ? 0 : camera.getParameters().getMinExposureCompensation();
    }

    @Override
    public int getExposureCompensation() {
        return !isExposureSupported() ? 0 : camera.getParameters().getExposureCompensation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        LogHelper.logDebug(false, this, "onSensorChanged");

        float deltaX, deltaY, deltaZ;
        final float FOCUS_THRESH = 0.25f;
        final long FOCUS_MIN_MS = 250;
        float curX = event.values[0];
        float curY = event.values[1];
        float curZ = event.values[2];
        if (!sensorInitialized) {
            lastX = curX;
            lastY = curY;
            lastZ = curZ;
            sensorInitialized = true;
        }
        deltaX = Math.abs(lastX - curX);
        deltaY = Math.abs(lastY - curY);
        deltaZ = Math.abs(lastZ - curZ);
        // Refocus once the device has moved after a completed autofocus
        if (camera != null && focused && (deltaX >= FOCUS_THRESH || deltaY >= FOCUS_THRESH || deltaZ >= FOCUS_THRESH)) {
            LogHelper.logDebug(false, this, "onSensorChanged");

            focusHandler.removeMessages(FocusHandler.AutoFocus);
            focusHandler.sendEmptyMessageDelayed(FocusHandler.AutoFocus, FOCUS_MIN_MS);
        }
        // The previous sample is updated on every event, so deltas compare consecutive samples,
        // not the position at the last focus.
        lastX = curX;
        lastY = curY;
        lastZ = curZ;
    }

    @Override
    public String getFlashMode() {
        // Null when the device declares no flash.
        return !hasFlash(context) ? null : getCameraParameter(2);
    }

    @Override
    public String getFocusMode() {
        return getCameraParameter(3);
    }

    /**
     * Only acts while previewing. Both frame callbacks are detached before stopping, and the
     * previewCallback field is kept so startPreview() can reattach it on restart.
     */
    public void stopPreview() {
        LogHelper.logDebug(false, this, "stopPreview");
        if (camera != null && previewing) {
            Camera.PreviewCallback callback = previewCallback;
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            previewing = false;
            previewCallback = callback;
        }

    }

    @Override
    public void startPreview() {
        LogHelper.logDebug(false, this, "startPreview");

        if (camera != null) {
            stopPreview();

            //Set ROTATION
            setDisplayOrientation(context, cameraId, camera);

            try {
                camera.startPreview();
                setPreviewFps(frameRate);
                if (previewCallback != null) setPreviewCallback(previewCallback);
                previewing = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        LogHelper.logDebug(false, this, "surfaceCreated");

        if (sensorManager != null && accelerometer != null) {
            LogHelper.logDebug(false, this, "mSensorManager.registerListener");
            // Rate code 2 is SensorManager.SENSOR_DELAY_UI. Registration follows the surface
            // lifetime and is undone in surfaceDestroyed, or in releaseCamera when it detaches
            // this object from the holder.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

        LogHelper.logDebug(false, this, "surfaceDestroyed");

        if (sensorManager != null && accelerometer != null) {
            LogHelper.logDebug(false, this, "mSensorManager.unregisterListener");

            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public int getCameraFacing() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.facing;
    }

    public int getControllerType() {
        return 0;
    }
}
