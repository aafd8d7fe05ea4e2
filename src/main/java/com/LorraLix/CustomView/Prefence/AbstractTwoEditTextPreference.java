/*
 * A dialog preference that edits two string values stored under two separate SharedPreferences
 * keys. Subclasses provide the layout and the EditText ids. XML attributes supply each field's
 * key, default and whether it may be blank. When the dialog opens, onBindDialogView loads the
 * stored values into the fields. showDialog watches the required fields so the OK button stays
 * disabled while any of them is empty. On a positive close, both keys are written by hand through
 * getEditor, and the per-dialog arrays are then cleared. SavedState carries the two values across
 * instance-state saves.
 */
package com.LorraLix.CustomView.Prefence;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.LorraLix.CustomView.resource.Styleable;
import com.LorraLix.log.LogHelper;

public abstract class AbstractTwoEditTextPreference extends DialogPreference {
	
	/**
	 * Used to reach the default SharedPreferences when the dialog is bound.
	 */
	private Context context = null;
	/**
	 * A null or empty key means that field is neither loaded nor saved.
	 */
	private String[] keys = null;
	private String[] defaultValues = null;
	// Read from blankValid1/2: true where a field may be left blank.
	private boolean[] blankValid = null;
	/**
	 * Set in onBindDialogView and reset to null in onDialogClosed.
	 */
	private EditText[] editTexts = null;
	/**
	 * Latest known text of each field. It is null after the dialog closes until it is bound again
	 * or set with setValue.
	 */
	private String[] values = null;
	
	/**
	 * One watcher instance, created lazily and attached to every required field.
	 */
	PreferenceTextWatcher textWatcher = null;

    public AbstractTwoEditTextPreference(Context context) {
        this(context, null);
    }

    public AbstractTwoEditTextPreference(Context context,
            AttributeSet attrs) {
        this(context,attrs, android.R.attr.editTextPreferenceStyle);
    }
    
    public AbstractTwoEditTextPreference(Context context, AttributeSet attrs,
            int defStyle){
        super(context, attrs, defStyle);
        
        LogHelper.logDebug(false, this, "TwoEditTextPreference");
        
        keys = new String[2];
        defaultValues = new String[2];
        blankValid = new boolean[2];
        editTexts = new EditText[2];
        values = new String[2];
        
        for (int i=0;i<2;i++) {
        	keys[i] = null;
        	defaultValues[i] = null;
            blankValid[i] = false;
            editTexts[i] = null;
            values[i] = null;
        }
        
        this.context = context;
        // The base class then stores no single value of its own, and onDialogClosed writes the two
        // keys itself.
        setPersistent(false);
        // Called from the constructor, before subclass fields are initialized, so implementations
        // must not rely on their own instance fields.
        setDialogLayoutResource(getLayoutId());

        parseAttributes(context, attrs);
    }
    
    protected abstract int getLayoutId();
    protected abstract int getEditTextId(int index);

    private void parseAttributes(Context context, AttributeSet attrs) {
    	
    	// With no attributes, as in the one-argument constructor, both keys stay null and nothing
    	// is loaded or saved.
    	if (attrs == null) {
    		return;
    	}
    	
    	TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TwoEdittextPreference);
    	
    	// Attribute indexes are positions in Styleable.TwoEdittextPreference: 0-2 hold the key,
    	// default and blankValid flag of the first field, and 3-5 those of the second. Other indexes
    	// are skipped.
    	for (int i=0,count=a.getIndexCount();i<count;i++) {
    		
    		final int attr = a.getIndex(i);
    		
    		switch(attr) {
    		case Styleable.TwoEdittextPreference_key1:
    			
    			keys[0] = a.getString(attr);
    			break;
    			
    		case Styleable.TwoEdittextPreference_defaultValue1:
    			
    			defaultValues[0] = a.getString(attr);
    			break;
    			
    		case Styleable.TwoEdittextPreference_blankValid1:
    			
    			// Passing the current value as the default keeps false when the attribute is
    			// absent.
    			blankValid[0] = a.getBoolean(attr, blankValid[0]);
    			break;
    			
    		case Styleable.TwoEdittextPreference_key2:
    			
    			keys[1] = a.getString(attr);
    			break;
    			
    		case Styleable.TwoEdittextPreference_defaultValue2:
    			
    			defaultValues[1] = a.getString(attr);
    			break;
    			
    		case Styleable.TwoEdittextPreference_blankValid2:
    			
    			blankValid[1] = a.getBoolean(attr, blankValid[1]);
    			break;
    			
    		}
    	}
    	a.recycle();
    }
    
    public EditText getEditText(int index) {
        return ((index >= 0) && (index < 2)) ? editTexts[index] : null;
    }

    @SuppressLint("NewApi")
    final void updateOkButton() {
        
        boolean enabled = true;
        
        for (int i=0;i<2;i++) {
        
	        if (editTexts[i] != null) {
	        	values[i] = editTexts[i].getText().toString();
	        	
	            // For example, blankValid {false, true} with texts "" and "x" disables OK, because
	            // the first field is required and empty.
	            if (!blankValid[i]
	            		&& (values[i] == null || values[i].length() <= 0))
	                enabled = false;
	        }
        }

        // The values are refreshed even when there is no AlertDialog to update.
        if (!(getDialog() instanceof AlertDialog)) {
            return;
        }

        // Find the button and modify it
        Button okButton = ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }
    
    public void setValue(int index, String value) {
    	
    	// If the required-state changes, dependents are notified. For example, field 0 required
    	// and going from "" to "a" while field 1 is filled turns wasBlocking true into isBlocking
    	// false, and notifyDependencyChange(false) is called.
    	if ((index >= 0) && (index < values.length)) {
    		final boolean wasBlocking = shouldDisableDependents();
    		values[index] = value;
    		if (editTexts[index] != null)
                  editTexts[index].setText(value);
            final boolean isBlocking = shouldDisableDependents();
            if (isBlocking != wasBlocking) {
                   notifyDependencyChange(isBlocking);
            }
    	}
    }
    
    public String getValue(int index) {

    	return ((index >= 0) && (index < 2)) ? values[index] : null;
    }
    
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        
        LogHelper.logDebug(false, this, "onBindDialogView");
        
        // Values come from SharedPreferences on every bind, overwriting any set through setValue
        // for fields that have a key.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        
        if (sp != null) {
        	for (int i=0;i<2;i++) {
		        
        		if (keys[i] != null && keys[i].length() > 0) {
		        	values[i] = sp.getString(keys[i], defaultValues[i]);
		        
		            // A field without a key is never bound here, so its editTexts entry stays null
		            // and it is not validated.
		            EditText editText = ((EditText)view.findViewById(getEditTextId(i)));
		        
		            if (editText != null) {
		                editText.setText(values[i]);
		                editTexts[i] = editText;
		            }
        		}
        	}
        }
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        
        LogHelper.logDebug(false, this, "onDialogClosed: " + positiveResult);
        
        // The listener receives null instead of the values. If it returns false, nothing is
        // written.
        if (positiveResult && callChangeListener(null)) {
        	LogHelper.logDebug(false, this, "onDialogClosed: write data to SharePreference");
        	
        	SharedPreferences.Editor e = getEditor();
        	
        	if (e != null) {
	        	for (int i=0;i<2;i++) {
	        		// The text is read again so the saved value matches the field even if
	        		// updateOkButton did not run after the last edit.
	        		if (editTexts[i] != null)
	        			values[i] = editTexts[i].getText().toString();
	        		if (keys[i] != null && keys[i].length() > 0)    			
	        			e.putString(keys[i], values[i]);
	        	}
	        	
	        	// commit writes synchronously before the dialog state is cleared.
	        	e.commit();
        	}
        }
        
        // Runs on every close, positive or not. Afterwards getValue returns null and any required
        // field counts as blank for shouldDisableDependents.
        for (int i=0;i<editTexts.length;i++) {
        	editTexts[i] = null;
        	values[i] = null;
        }
    }
    
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
    	LogHelper.logDebug(false, this, "onGetDefaultValue: index=" + index);
    	
        // onSetInitialValue only logs, so this default is not applied. Field defaults come from
        // the defaultValue attributes instead.
        return a.getString(index);
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
    	
    	LogHelper.logDebug(false, this, "onRestoreInstanceState");
    	
		// An exact class match is required, so any other state, including a subclass of
		// SavedState, goes to the base class.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());

		// Restoring through setValue also updates any bound EditText and notifies dependents on a
		// change.
		if (myState.values != null)
			for (int i = 0; i < 2; i++)
				setValue(i, myState.values[i]);
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        
        LogHelper.logDebug(false, this, "onSaveInstanceState");
        
        // No need to save instance state since it's persistent
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        
        myState.values = new String[2];
        for (int i = 0; i < 2; i++)
        	myState.values[i] = getValue(i);
        
        return myState;
    }
    
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    	
    	LogHelper.logDebug(false, this, "onSetInitialValue: restoreValue=" + restoreValue);
    }
    
    @Override
    public boolean shouldDisableDependents() {
    	boolean shouldDisable;
    	
    	LogHelper.logDebug(false, this, "shouldDisableDependents: ");
    	
        for (int i=0;i<2;i++) {
        	// A required field that is null or empty always disables dependents. Otherwise the
        	// base class decides.
        	if (!blankValid[i] && (values[i] == null || values[i].length() <= 0)) {
                shouldDisable = true;
                return shouldDisable;
            }
        }

        shouldDisable = super.shouldDisableDependents();
        
    	return shouldDisable;
    }
    
    @Override
    protected void showDialog(Bundle state) {
        // super.showDialog binds the dialog view first, so editTexts are set and getDialog returns
        // the AlertDialog by the time the loop runs.
        super.showDialog(state);
        
        LogHelper.logDebug(false, this, "showDialog");
        
        for (int i=0;i<2;i++) {
	        EditText editText = editTexts[i];
	        
	        // Only fields that may not be blank are watched. updateOkButton sets the starting OK
	        // state before any typing.
	        if (editText != null && !blankValid[i]) {
	        	if (textWatcher == null)
	        		textWatcher = new PreferenceTextWatcher(this);
	            editText.addTextChangedListener(textWatcher);
	            updateOkButton();
	        }
        }
        
    }
    
    /**
     * Parcel layout is the base state followed by a string array of the two values. Both
     * constructors and writeToParcel must keep that order.
     */
    static class SavedState extends Preference.BaseSavedState {
        String[] values = null;

		public SavedState(Parcel source) {
			super(source);
			
			// Reads the array that writeToParcel wrote after the base state.
			values = source.createStringArray();
		}
		
		public SavedState(Parcelable superState) {
			super(superState);
		}
		
		@Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            
            dest.writeStringArray(values);
        }

        /**
         * Parcelable requires this static CREATOR field to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new SavedStateCreator();
      
    }

}
