/*
 * Runs the refocus step that CameraController.onSensorChanged posts: on each AutoFocus message it
 * clears the shared focused flag, cancels any running pass and starts a new one that reports to
 * AutoFocusListener.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.os.Handler;
import android.os.Message;

class FocusHandler extends Handler {
    private CameraController controller = null;

    public FocusHandler(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case AutoFocus: {
                if (controller != null && controller.camera != null) {
                    // Cleared first so movement during the new pass schedules nothing; a
                    // RuntimeException from the camera is caught.
                    controller.focused = false;

                    try {
                        controller.camera.cancelAutoFocus();
                        controller.camera.autoFocus(controller.autoFocusCallback);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            default: {
                break;
            }
        }
    }

    public final static int AutoFocus = 0x100;
}
