/*
 * Per-request carrier handed from CameraControlHandler.parseRequest through dispatch to the
 * command handlers: the camera status and controller fetched for this request, the parsed command
 * code (0 when none) and its value, which a handler overwrites with the current setting when the
 * change is refused.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.audio.CameraStatus;

class CommandRequest {
	public CameraStatus camera = null;
	public CameraController controller = null;
	public int command = 0;
	public String value = null;

	public CommandRequest(CameraStatus camera, CameraController controller) {
		this.camera = camera;
		this.controller = controller;
	}
}
