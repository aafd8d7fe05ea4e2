/*
 * Meant to be attached to each EditText of a form: after any change it looks every listed field up
 * again in the container and sets the target's enabled state from all of them, so the result never
 * depends on which field fired.
 */
package com.LorraLix.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Enables the target view only while every listed EditText in the container holds text.
 */
public class MultiEditTextWatcher implements TextWatcher
{
	private final int[] editTextIds;
	private final View containerView;
	private final View targetView;

	public MultiEditTextWatcher(int[] editTextIds, View containerView, View targetView)
	{
		this.editTextIds = editTextIds;
		this.containerView = containerView;
		this.targetView = targetView;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		boolean filled = true;
		for (int i = 0; i < editTextIds.length; ++i)
		{
			EditText editText = (EditText) containerView.findViewById(editTextIds[i]);
			// An id that finds no view is skipped rather than counted as empty, so with no ids at
			// all the target is enabled.
			if (editText != null && editText.getText().length() <= 0)
			{
				filled = false;
			}
		}
		targetView.setEnabled(filled);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
