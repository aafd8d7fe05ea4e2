/*
 * A ListView adapter over an in-memory list of ServerProfile objects. Each row shows a camera
 * icon, the profile name, host:port, and a mark icon when the profile is marked. Profiles enter
 * only through addOrUpdate, which merges under the adapter's monitor and notifies observers after
 * leaving it. getCount and getItem take the same monitor, and getView reads through them.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;

import java.util.ArrayList;
import java.util.Iterator;

class ServerProfileAdapter extends BaseAdapter{
	
	final ServerProfileListActivity activity;
		public ServerProfileAdapter(ServerProfileListActivity activity, Context context){
			super();
			this.activity = activity;
			this.context = context;
			inflater = LayoutInflater.from(context);
			profiles = new ArrayList();
		}

		/**
		 * Stores the profile as the row's tag so a click handler can get it back from the view.
		 * Any child view the layout lacks is skipped rather than failing.
		 */
		private void bindView(View view, ServerProfile profile){
			if(view == null || profile == null)
				return;
			
			view.setTag(profile);
			ImageView imageView = (ImageView) view.findViewById(IdResources.IDIV_ITEM_ICON);
			if(imageView != null){
				imageView.setImageResource(DrawableRes.ic_btn_camera);
				imageView.setVisibility(View.VISIBLE);
			}

			String str = profile.getName();
			TextView textView = (TextView) view.findViewById(IdResources.IDTV_ITEM_TITLE);
			if(textView != null)
				textView.setText(str);

			// String.valueOf makes a null host read "null", so a profile without info shows
			// null:8080. A host named cam with port 8081 shows cam:8081.
			str = (new StringBuilder(String.valueOf(profile.getHost()))).append(":").append(
					String.valueOf(profile.getPort())).toString();
			textView = (TextView) view.findViewById(IdResources.IDTV_ITEM_SHORTCUT);
			if(textView != null){
				textView.setText(str);
				textView.setVisibility(View.VISIBLE);
			}
			imageView = (ImageView) view.findViewById(IdResources.IDIV_ITEM_MARK);
			if(imageView != null){
				imageView.setImageResource(DrawableRes.ic_mark_add);
				// GONE, rather than INVISIBLE, frees the icon's space in unmarked rows.
				imageView.setVisibility(profile.isMarked() ? View.VISIBLE : View.GONE);
			}
		}

		/**
		 * Profiles are keyed by getMacAddress, ignoring case. A match copies
		 * host, port and key, and keeps the old user name and password where the new ones are
		 * null. It can set the mark but never clears it. A null key never matches, so such
		 * profiles are always appended.
		 */
		public void addOrUpdate(ServerProfile newProfile){
			synchronized(this){
				if(profiles != null && newProfile != null){
					boolean bFound = false;
					Iterator iterator = profiles.iterator();
					// The loop stops at the first match, so when two stored profiles share a key,
					// only the earlier one is updated.
					do{
						if(!iterator.hasNext())
							break;
						ServerProfile olderProfile = (ServerProfile) iterator.next();
						if(olderProfile.getMacAddress() != null
								&& newProfile.getMacAddress() != null
								&& olderProfile.getMacAddress().equalsIgnoreCase(
										newProfile.getMacAddress())){
							bFound = true;
							olderProfile.setHost(newProfile.getHost());
							olderProfile.setPort(newProfile.getPort());
							olderProfile.setMacAddress(newProfile.getMacAddress());
							if(newProfile.getUserName() != null)
								olderProfile.setUserName(newProfile.getUserName());
							if(newProfile.getPassword() != null)
								olderProfile.setPassword(newProfile.getPassword());
							if(newProfile.isMarked())
								olderProfile.setMarked(true);
							break;
						}
					} while(true);
					// The caller's object itself is stored, so later setters on it also change
					// this row.
					if(!bFound)
						profiles.add(newProfile);
				} else{
					// Null input or a null list returns before notifying, so nothing is redrawn.
					return;
				}
			}
			// Runs after the lock is released, so observers that query getCount or getView from
			// another thread are not held up by it.
			notifyDataSetChanged();
		}

		@Override
		public int getCount(){
			synchronized(this){
				return profiles != null ? profiles.size() : 0;
			}
		}

		@Override
		public Object getItem(int position){
			// Positions outside 0 to count-1 yield null instead of throwing.
			if(position >= 0 && position < getCount()){
				synchronized(this){
					if(profiles != null)
						return profiles.get(position);
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position){
			// The position serves as the id. Since profiles are only appended, a profile keeps its
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			if(position >= 0 && position < getCount()){
				// A recycled row is rebound in place. The layout is inflated, without a parent,
				// only when none is passed in.
				if(convertView == null)
					convertView = inflater.inflate(LayoutIds.item_info_layout, null);
				bindView(convertView, (ServerProfile) getItem(position));
			} else{
				// An out-of-range position returns null rather than a view.
				convertView = null;
			}
			return convertView;
		}

		private Context context = null;
		private LayoutInflater inflater = null;
		/**
		 * Raw list of ServerProfile, created in the constructor and never reset by shown code.
		 */
		private ArrayList profiles = null;
	}
