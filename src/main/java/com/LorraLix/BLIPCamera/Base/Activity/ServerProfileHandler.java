/*
 * Handler that applies connection results to a ServerProfileListActivity, switching on
 * message.what. Codes 0 and 1 carry a ServerProfile in obj, which is merged into the list. Code 1
 * also saves the profile's ServerInfo and opens the viewer. Codes 2 and 3 close the wait dialog
 * and show a failure toast, and 3 reopens the connect dialog for the pending profile.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.util.ActivityHelper;

public class ServerProfileHandler extends Handler{
	
		public ServerProfileHandler(ServerProfileListActivity activity)
		{
			this.activity = null;
			this.activity = activity;
		}

		@Override
		public void dispatchMessage(Message message)
		{
			// The base dispatch runs first, so a message callback or handleMessage sees the
			// message before the switch below.
			super.dispatchMessage(message);
			switch(message.what){
			case 0:
			case 1:{
				ServerProfile info = (ServerProfile)message.obj;
				// A null obj skips everything, including closing the wait dialog, which then stays
				// up.
				if(info != null)
				{
					activity.profileAdapter.addOrUpdate(info);
					if(message.what == 1)
					{
						// Commits before launching, so the chosen server is written before the
						// viewer activity starts.
						activity.profileStore.setServerInfo(info.getInfo());
						activity.profileStore.commit();
						ActivityHelper.launchActivity(activity, activity, IPCameraViewerActivity.class);
					}
					// The listener is cleared before dismiss on every path that closes the dialog.
					activity.waitDialog.setListener(null);
					activity.waitDialog.dismiss();
				}
				break;
			}
			case 2:{
				activity.waitDialog.setListener(null);
				activity.waitDialog.dismiss();
				activity.tooltip.showToast(activity, StringResIds.FailToConnectServer, Toast.LENGTH_LONG);
				break;
			}
			case 3:{
				activity.waitDialog.setListener(null);
				activity.waitDialog.dismiss();
				activity.tooltip.showToast(activity, StringResIds.UnauthorizedToConnectServer, Toast.LENGTH_LONG);
				// When there is no pending profile, the toast is the only feedback.
				if(activity.pendingProfile != null)
					activity.showConnectDialog(activity.pendingProfile);
				break;
			}
			}
		}
		private ServerProfileListActivity activity;
}
