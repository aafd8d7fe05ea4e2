/*
 * Attaches a MultiEditTextWatcher to each text field found by id in a container; each field gets
 * its own watcher, built with the full id list, the container and rootView.
 */
package com.LorraLix.util;

import android.view.View;
import android.widget.EditText;

public class TextWatcherUtils
{
	public static boolean
	addTextChangedListeners(View containerView, int[] editTextIds, View rootView)
	{
		// Only a null container, a null rootView or an empty id list gives false; ids with no
		// field are skipped and true is still returned.
		if (containerView == null
				|| editTextIds == null || editTextIds.length <= 0
				|| rootView == null)
		{
			return false;
		}

		for (int i = 0; i < editTextIds.length; ++i)
		{
			EditText editText = (EditText) containerView.findViewById(editTextIds[i]);
			if (editText != null)
			{
				editText.addTextChangedListener(new MultiEditTextWatcher(editTextIds, containerView, rootView));
			}
		}

		return true;
	}
}
