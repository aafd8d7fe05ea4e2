/*
 * Receives the caller's origin and the absolute slider level whenever the seek bar changes.
 */
package com.LorraLix.BLIPCamera.Base.popup;

public interface SliderListener {
	void onSliderProgress(int origin, int level, SliderInfo info);
}
