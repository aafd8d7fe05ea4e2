/*
 * Pairs an IP address string with a MAC address string, both public and mutable.
 */
package com.LorraLix.util;

public class IpInfo
{
	public IpInfo(String ip, String mac)
	{
		this.ip = ip;
		this.mac = mac;
	}
	public String ip;
	public String mac;
}
