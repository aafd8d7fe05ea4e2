/*
 * String list adapter for the server profile list that uses ArrayAdapter's default row view. On
 * versions before Honeycomb it sets the text of the row's android.R.id.text1 view to black, taken
 * from the activity's resources.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ProfileAdapter extends ArrayAdapter<String> {
	final ServerProfileListActivity activity;

	ProfileAdapter(ServerProfileListActivity serverProfileListActivity, Context context, int textViewResourceId, String[] items) {
		super(context, textViewResourceId, items);
		activity = serverProfileListActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	        // The row layout must contain a view with id text1, or text1 is null here.
	        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
	        text1.setTextColor(activity.getResources().getColor(android.R.color.black));
		}
		return view;
	}
}
