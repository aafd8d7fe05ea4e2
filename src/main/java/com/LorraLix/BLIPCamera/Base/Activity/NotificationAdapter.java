/*
 * String list adapter for the notification activity that builds each row with ArrayAdapter's
 * default view, a TextView from the given resource. On Android versions before Honeycomb it forces
 * that row's text colour to black.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.LorraLix.util.AndroidVersion;

class NotificationAdapter extends ArrayAdapter<String> {
	final NotificationActivity activity;

	NotificationAdapter(NotificationActivity notificationActivity, Context context, int textViewResourceId, String[] items) {
		super(context, textViewResourceId, items);
		activity = notificationActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item;
	    // The cast holds only if the row resource passed to the constructor is itself a TextView.
	    item = (TextView) super.getView(position, convertView, parent);
	  	if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.HONEYCOMB) {
	   	    // Before Honeycomb the item text is set to black explicitly
	   		item.setTextColor(Color.BLACK);
	  	}
	    return item;
	}
}
