/*
 * Wraps one lazily built progress Dialog, so show calls while it is open do nothing. show builds
 * an untitled dialog with a transparent background holding either a large spinner or a layout with
 * a text message. dismiss or a cancel clears the reference, so the next show builds a new dialog.
 * Any WaitDialogListener must be set before show, because the cancel and dismiss hooks are
 * attached only when the dialog is built.
 */
package com.LorraLix.CustomView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.LorraLix.CustomView.R;

public class WaitDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	private Context context = null;
	private Dialog dialog = null;
	private WaitDialogListener listener = null;

	public WaitDialog(Context _context) {
		super();
		context = _context;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void show(int bodyID, boolean cancelable,
			boolean canceledOnTouchOutside) {
		// While a dialog exists, later show calls and their arguments are ignored until it is
		// dismissed or cancelled.
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// A bodyID of 0 or less gives a bare spinner. A positive value is used as a string
			// resource id and set into IDTV_WAIT_INFO.
			if (bodyID <= 0) {
				ProgressBar progress = new ProgressBar(context, null,
						android.R.attr.progressBarStyleLarge);
				dialog.setContentView(progress);
			} else {
				dialog.setContentView(R.layout.circular_wait_dialog_layout);
				TextView textView = (TextView) dialog
						.findViewById(R.id.IDTV_WAIT_INFO);
				textView.setText(bodyID);
			}

			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			if (listener != null) {
				dialog.setOnCancelListener(this);
				dialog.setOnDismissListener(this);
			}
			dialog.show();
		}
	}

	public void setListener(WaitDialogListener _listener) {
		listener = _listener;
	}

	/**
	 * Spinner-only form in which touching outside never cancels.
	 */
	public void showCancelable(boolean cancelable) {
		show(0, cancelable, false);
	}

	public void onCancel(DialogInterface dialog) {
		// A dialog cancelled with Back is gone; the next show builds a fresh one.
		this.dialog = null;
		if (listener != null)
			listener.onCancelled(dialog);
	}

	/**
	 * Android follows a cancel with a dismiss, so a listener hears onCancelled and then
	 * onDismissed.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (listener != null)
			listener.onDismissed(dialog);
	}
}
