/*
 * Receives the framework's autofocus completion and sets the controller's focused flag whether or
 * not focusing succeeded, so later accelerometer movement can trigger a refocus.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.hardware.Camera;

import com.LorraLix.log.LogHelper;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraController controller;

    AutoFocusListener(final CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        LogHelper.logDebug(false, this, "onAutoFocus");
        controller.focused = true;
    }
}
