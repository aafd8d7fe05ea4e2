/*
 * Adapts ConfirmCallback to ExitListener, calling OnConfirmToExit on Yes and skipping a null
 * listener.
 */
package com.LorraLix.CustomView.dialog;

class ExitConfirmCallback implements ConfirmCallback {
	private final ExitListener listener;
	
	ExitConfirmCallback(ExitListener _listener)
	{
		listener = _listener;
	}

	@Override
	public void onConfirm() {
		if (listener != null)
			listener.OnConfirmToExit();
	}

}
