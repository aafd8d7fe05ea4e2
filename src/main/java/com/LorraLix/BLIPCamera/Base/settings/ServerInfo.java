/*
 * Mutable holder for one camera server's name, IP address, port, MAC address and login, read and
 * written field by field by AppSettings. Every field starts null or 0; AppSettings, not this
 * class, supplies 8080 as the port default when reading.
 */
package com.LorraLix.BLIPCamera.Base.settings;

public class ServerInfo {
	private String name = null;
	private String ipAddress = null;
	private int port = 0;
	private String macAddress = null;
	private String userName = null;
	private String password = null;
	
	public ServerInfo() {
		// Sets the same values as the field initializers.
		name = null;
		ipAddress = null;
		port = 0;
		macAddress = null;
		userName = null;
		password = null;
	}

	public String getName() {
		return name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	
	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setPort(final int port) {
		this.port = port;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	public void setMacAddress(final String macAddress) {
		this.macAddress = macAddress;
	}

	public String getUserName() {
		return userName;
	}
	
	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}
}
