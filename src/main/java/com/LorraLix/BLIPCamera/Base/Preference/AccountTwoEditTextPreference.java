/*
 * A login dialog preference with two text fields: the user name at index 0 and the password at
 * index 1. It also has a checkbox that switches the password between masked and plain text. The
 * base class inflates the layout and finds each field through getEditTextId. onBindDialogView
 * caches the checkbox, and showDialog attaches the listener after the base class has shown the
 * dialog.
 */
package com.LorraLix.BLIPCamera.Base.Preference;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.CustomView.Prefence.AbstractTwoEditTextPreference;
import com.LorraLix.log.LogHelper;

public class AccountTwoEditTextPreference extends AbstractTwoEditTextPreference
implements CompoundButton.OnCheckedChangeListener {

	private CheckBox	showPasswordCheckBox	= null;
	
	public AccountTwoEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AccountTwoEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccountTwoEditTextPreference(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.account_two_edittext_preference;
	}

	@Override
	protected int getEditTextId(int which) {
		// Any index other than 0 or 1 maps to -1.
		int res = -1;
		
		switch (which) {
		case 0:
			res = IdResources.IDET_USER_NAME;
			break;
		case 1:
			res = IdResources.IDET_PASSWORD;
			break;
		default:
			break;
		}
		
		return res;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		showPasswordCheckBox = (CheckBox)(view.findViewById(IdResources.IDCHKBTN_SHOW_PASSWORD));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == showPasswordCheckBox) {
			EditText editText = getEditText(1);
			
			if (editText != null) {
				LogHelper.logDebug(false, this, "Show Password: " + isChecked);
				
				// Unchecked gives text class plus password variation, which masks the characters.
				// Checked leaves the plain text class, which shows them.
				int type = InputType.TYPE_CLASS_TEXT;
				
				if ( !isChecked )
					type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
				editText.setInputType(type);
			}
		}
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		
		// super.showDialog builds the dialog view and calls onBindDialogView, which sets
		// showPasswordCheckBox. Registering before that call would dereference null.
		showPasswordCheckBox.setOnCheckedChangeListener(this);
	}
}
