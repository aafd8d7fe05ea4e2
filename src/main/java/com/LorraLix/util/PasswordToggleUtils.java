/*
 * Finds a text field and a check box inside a container and attaches a PasswordToggleListener, so
 * that ticking the box reveals the field's text.
 */
package com.LorraLix.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public class PasswordToggleUtils
{
	public static boolean
	bindPasswordToggle(View containerView, int editTextId, int toggleCheckBoxId)
	{
		// A null container or an id of zero or below gives false, as does a missing view. A view
		// under either id that is not of the expected type makes the cast throw.
		if (containerView == null || editTextId <= 0 || toggleCheckBoxId <= 0)
		{
			return false;
		}

		boolean isBindSuccess = false;
		EditText editText = (EditText) containerView.findViewById(editTextId);
		CheckBox toggleCheckBox = (CheckBox) containerView.findViewById(toggleCheckBoxId);

		if (editText != null && toggleCheckBox != null)
		{
			toggleCheckBox.setOnCheckedChangeListener(new PasswordToggleListener(editText));
			isBindSuccess = true;
		}

		return isBindSuccess;
	}
}
