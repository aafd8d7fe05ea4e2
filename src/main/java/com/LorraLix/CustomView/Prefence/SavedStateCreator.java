/*
 * Rebuilds SavedState objects for Android's Parcelable mechanism. Each interface method delegates
 * to a helper that calls the parcel constructor or allocates the array.
 */
package com.LorraLix.CustomView.Prefence;

import android.os.Parcel;
import android.os.Parcelable;

import com.LorraLix.CustomView.Prefence.AbstractTwoEditTextPreference.SavedState;

class SavedStateCreator implements Parcelable.Creator<SavedState> {
    public SavedState createState(Parcel in) {
        return new SavedState(in);
    }
    
    public SavedState[] createStateArray(int size) {
        return new SavedState[size];
    }

	@Override
	public SavedState createFromParcel(Parcel in) {
		
		// The parcel must be positioned at the start of the state, where the base state is read
		// before the values.
		return createState(in);
	}

	@Override
	public SavedState[] newArray(int size) {
		
		return createStateArray(size);
	}
}
