/*
 * Receives the chosen button as BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL from the
 * MessageDialog listeners.
 */
package com.LorraLix.CustomView.dialog;

public interface ResultCallback {
	void onResult(int result);
}
