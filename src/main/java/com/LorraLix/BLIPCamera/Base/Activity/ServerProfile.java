/*
 * A server list entry: a ServerInfo plus a marked flag, bound to the activity that made it. Each
 * accessor forwards to the ServerInfo. When info is null, setters do nothing, getters return null
 * and getPort returns 8080. The one-argument constructor always creates a ServerInfo, so only the
 * three-argument one can leave info null.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import com.LorraLix.BLIPCamera.Base.settings.ServerInfo;

class ServerProfile{
	
	final ServerProfileListActivity activity;
	
	public ServerProfile(ServerProfileListActivity activity){
		this.activity = activity;
		// These interim values are overwritten two lines later, so a profile built here always has
		// a non-null info that is not marked.
		info = null;
		marked = false;
		info = new ServerInfo();
		marked = false;
	}
	
	public ServerProfile(ServerProfileListActivity activity, ServerInfo info, boolean marked){
		this.activity = activity;
		this.info = null;
		this.marked = false;
		// Keeps the given ServerInfo object itself, so changes made through this profile show to
		// every other holder of that object.
		this.info = info;
		this.marked = marked;
	}
	
	public String getName(){
		return info == null ? null : info.getName();
	}
	
	public void setName(String name){
		if(info != null)
			info.setName(name);
	}
	
	public void setMarked(boolean marked){
		this.marked = marked;
	}
	
	public void setPort(int port){
		if(info != null)
			info.setPort(port);
	}
	
	public String getHost(){
		return info == null ? null : info.getIpAddress();
	}

	public void setHost(String host){
		if(info != null)
			info.setIpAddress(host);
	}

	public int getPort(){
		// 8080 is reported only when there is no info to read.
		return info == null ? 8080 : info.getPort();
	}

	public void setMacAddress(String macAddress){
		if(info != null)
			info.setMacAddress(macAddress);
	}
	
	/**
	 * Each getter reads what the setter of the same name stores.
	 */
	public String getMacAddress(){
		return info == null ? null : info.getMacAddress();
	}
	
	public void setUserName(String userName){
		if(info != null)
			info.setUserName(userName);
	}
	public String getUserName(){
		return info == null ? null : info.getUserName();
	}
	
	public void setPassword(String password){
		if(info != null)
			info.setPassword(password);
	}
	
	public String getPassword(){
		return info == null ? null : info.getPassword();
	}
	
	public boolean isMarked(){
		return marked;
	}
	
	public ServerInfo getInfo(){
		return info;
	}
	
	private ServerInfo info;
	/**
	 * Held outside ServerInfo, so getInfo() does not carry it.
	 */
	private boolean marked;
}
