/*
 * Forwards each finished edit to the owning preference so it works out again whether OK is
 * enabled; the two earlier callbacks stay empty, so the check runs once per change, after the new
 * text is in place.
 */
package com.LorraLix.CustomView.Prefence;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the preference's OK button whenever one of its fields changes.
 */
class PreferenceTextWatcher implements TextWatcher {
	final AbstractTwoEditTextPreference preference;

	PreferenceTextWatcher(AbstractTwoEditTextPreference preference) {
		this.preference = preference;
	}

	@Override
	public void afterTextChanged(Editable s) {
		preference.updateOkButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
