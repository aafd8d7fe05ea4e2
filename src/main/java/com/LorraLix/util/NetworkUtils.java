/*
 * Finds the device's IPv4 and MAC addresses, the subnet broadcast address, the connection state
 * and the Wi-Fi sleep policy. getWifiInfo reads the Wi-Fi connection and turns its packed int
 * address into dotted text. getIpAndMac and getBroadcastAddress take that Wi-Fi address as a
 * reference while scanning every network interface for another non-loopback IPv4 address.
 * getDhcpBroadcastAddress derives the broadcast address from the Wi-Fi DHCP address and netmask.
 * The sleep-policy pair reads from the system or global settings table depending on API level, and
 * writes only to the older table.
 */
package com.LorraLix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

import com.LorraLix.log.LogHelper;

public class NetworkUtils
{
	/**
	 * With isWiFiFirst, any Wi-Fi result wins. Otherwise it returns the first non-loopback
	 * IPv4 address that differs from the Wi-Fi address, with its interface's MAC. If there is
	 * none, it returns the Wi-Fi info, which may be null.
	 */
	@SuppressLint("NewApi")
	public static IpInfo
	getIpAndMac(Context context, boolean isWiFiFirst)
	{
		// Stays empty when Wi-Fi gives no address, so no interface address can equal it and the
		// first non-loopback IPv4 address found wins.
		String ipAddr = "";

		IpInfo wifiInfo = getWifiInfo(context);

		if (isWiFiFirst && wifiInfo != null)
		{
			return wifiInfo;
		}

		if (wifiInfo != null)
		{
			ipAddr = wifiInfo.ip;
		}

		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				if (intf == null)
				{
					continue;
				}

				byte[] macBytes = null;
				// getHardwareAddress needs Gingerbread or later, so older levels return the IP
				// with a null MAC.
				if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.GINGERBREAD)
				{
					macBytes = intf.getHardwareAddress();
				}

				LogHelper.logDebug(false, NetworkUtils.class, "intf.getDisplayName: " + intf.getDisplayName());

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
					{
						LogHelper.logDebug(false, NetworkUtils.class, "ipAddr: " + inetAddress.getHostAddress().toString());
						// The Wi-Fi address itself is passed over, so a match here comes from
						// another interface; the comparison is on dotted text and ignores case.
						if (!inetAddress.getHostAddress().toString().equalsIgnoreCase(ipAddr))
						{
							if (macBytes != null)
							{
								StringBuilder buf = new StringBuilder();
								for (int i = 0; i < macBytes.length; i++)
								{
									// Each byte prints as two uppercase hex digits joined by
									// colons; %02X treats a negative byte as unsigned, so (byte)
									// 0xAB prints AB.
									buf.append(String.format("%02X%s", macBytes[i], (i < macBytes.length - 1) ? ":" : ""));
								}
								return new IpInfo(inetAddress.getHostAddress().toString().replaceAll("/", ""), buf.toString());
							}
							else
							{
								return new IpInfo(inetAddress.getHostAddress().toString().replaceAll("/", ""), null);
							}
						}
					}
				}
			}
		}
		catch (SocketException ex)
		{
			ex.printStackTrace();
		}
		LogHelper.logDebug(false, NetworkUtils.class, "ipAddr: " + ipAddr);

		return wifiInfo;
	}

	public static boolean
	isNetworkConnected(Context context)
	{
		// True only when an active network exists and reports itself connected; no active network
		// gives false.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
			LogHelper.logDebug(false, NetworkUtils.class, "networkInfo.getTypeName(): " + networkInfo.getTypeName());
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public static int
	getWifiSleepPolicy(Context context)
	{
		int err = -1;
		int policy = err;

		try
		{
			// Below Jelly Bean MR1 the value comes from Settings.System, otherwise from
			// Settings.Global. The cases map each known policy to itself, so the switch only turns
			// unknown values into -1, as does a missing setting.
			switch (
				AndroidVersion.getSdkInt() < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
						Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY) :
						Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY))
			{
				case Settings.Global.WIFI_SLEEP_POLICY_DEFAULT:
					policy = Settings.Global.WIFI_SLEEP_POLICY_DEFAULT;
					break;

				case Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
					policy = Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
					break;

				case Settings.Global.WIFI_SLEEP_POLICY_NEVER:
					policy = Settings.Global.WIFI_SLEEP_POLICY_NEVER;
					break;

				default:
					policy = err;
			}
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
			policy = err;
		}

		return policy;
	}

	@SuppressLint("NewApi")
	public static boolean
	setWifiSleepPolicy(Context context, int policy)
	{
		int sdkVersion = AndroidVersion.getSdkInt();
		int fixedPolicy;

		// An unknown policy value returns false before anything is written.
		switch (policy)
		{
			case Settings.Global.WIFI_SLEEP_POLICY_DEFAULT:
				fixedPolicy = Settings.Global.WIFI_SLEEP_POLICY_DEFAULT;
				break;

			case Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
				fixedPolicy = Settings.Global.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
				break;

			case Settings.Global.WIFI_SLEEP_POLICY_NEVER:
				fixedPolicy = Settings.Global.WIFI_SLEEP_POLICY_NEVER;
				break;

			default:
				return false;
		}

		// A write happens only below Jelly Bean MR1, to Settings.System, returning putInt's
		// result; later levels return false and write nothing.
		return (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
				Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, fixedPolicy) :
				false);
	}

	@SuppressLint("NewApi")
	public static String
	getBroadcastAddress(Context context, boolean isPreferDhcpInfo)
	{
		String retBroadcastAddr = null;

		IpInfo wifiInfo = getWifiInfo(context);

		// With isPreferDhcpInfo set and Wi-Fi connected, the DHCP-derived address is returned when
		// it can be built; otherwise the interfaces are scanned.
		if (isPreferDhcpInfo && wifiInfo != null)
		{
			retBroadcastAddr = getDhcpBroadcastAddress(context);
			if (retBroadcastAddr != null)
			{
				return retBroadcastAddr;
			}
		}

		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
					{
						// Gingerbread and later read each interface's own broadcast addresses,
						// keeping the last non-null one in the list.
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
						{
							if (networkInterface.getInterfaceAddresses() == null)
							{
								continue;
							}
							for (InterfaceAddress ia : networkInterface.getInterfaceAddresses())
							{
								if (ia != null && ia.getBroadcast() != null)
								{
									retBroadcastAddr = ia.getBroadcast().toString().substring(1);
								}
							}
						}
						else
						{
							byte[] buffer = inetAddress.getAddress();
							buffer[2] = buffer[3] = (byte) 0xff;
							retBroadcastAddr = InetAddress.getByAddress(buffer).getHostAddress();
						}
						if (retBroadcastAddr != null)
						{
							// An address equal to the Wi-Fi IP does not end the scan, so another
							// interface's broadcast address is preferred, and the last one found
							// is returned after the loop. With Wi-Fi off, wifiInfo is null,
							// reading its ip throws NullPointerException, and the catch below
							// returns the address just found.
							if (!inetAddress.getHostAddress().toString().equalsIgnoreCase(wifiInfo.ip))
							{
								return retBroadcastAddr;
							}
						}
					}
				}
			}
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		return retBroadcastAddr;
	}

	public static IpInfo
	getWifiInfo(Context context)
	{
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns null when Wi-Fi is off, when there is no connection info, or when the packed
		// address is 0.
		if (wifiMgr == null || !wifiMgr.isWifiEnabled())
		{
			return null;
		}

		WifiInfo info = wifiMgr.getConnectionInfo();
		if (info == null)
		{
			return null;
		}

		int ipAddress = info.getIpAddress();
		if (ipAddress == 0)
		{
			return null;
		}

		int byteMask = 0xff;
		// The packed address keeps the first octet in its low byte, so 0x0101A8C0 reads as
		// 192.168.1.1.
		int remainder = ipAddress & byteMask;
		String resultIp = remainder + ".";
		remainder = (ipAddress >> 8) & byteMask;
		resultIp += remainder + ".";
		remainder = (ipAddress >> 16) & byteMask;
		resultIp += remainder + ".";
		remainder = (ipAddress >> 24) & byteMask;
		resultIp += remainder;

		LogHelper.logDebug(false, NetworkUtils.class, "WiFi ipAddr: " + resultIp);

		// The MAC is upper-cased so its form matches the %02X form built in getIpAndMac.
		return new IpInfo(resultIp, info.getMacAddress().toUpperCase());
	}

	public static String
	getDhcpBroadcastAddress(Context context)
	{
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr == null)
		{
			return null;
		}

		DhcpInfo dhcpInfo = wifiMgr.getDhcpInfo();
		if (dhcpInfo == null)
		{
			return null;
		}

		int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;

		byte[] quads = new byte[4];
		int moveBits = 8;
		int byteMask = 0xff;

		for (int k = 0; k < 4; ++k)
		{
			// The low byte goes to quads[0], which puts the packed int back into octet order.
			quads[k] = (byte) ((broadcast >> (moveBits * k)) & byteMask);
		}

		try {
			// getByAddress with four bytes does no name lookup, and the leading slash from
			// toString is stripped.
			return InetAddress.getByAddress(quads).toString().replaceAll("/", "");
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
