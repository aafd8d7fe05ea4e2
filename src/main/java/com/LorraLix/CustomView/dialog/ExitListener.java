/*
 * Receives OnConfirmToExit once the user answers Yes in ExitDialog's confirmation.
 */
package com.LorraLix.CustomView.dialog;

public interface ExitListener {
	
	void OnConfirmToExit();

}
