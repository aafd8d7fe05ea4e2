/*
 * Switches a given text field between masked password input and plain text as a check box changes:
 * checked shows the text and unchecked masks it.
 */
package com.LorraLix.util;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener
{
	PasswordToggleListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void
	onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		editText.setInputType(
				InputType.TYPE_CLASS_TEXT |
				(isChecked ?
						InputType.TYPE_TEXT_VARIATION_NORMAL :
						InputType.TYPE_TEXT_VARIATION_PASSWORD));
	}

	private final EditText editText;
}
