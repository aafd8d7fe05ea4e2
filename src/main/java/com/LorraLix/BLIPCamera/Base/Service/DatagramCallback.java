/*
 * Send and receive threads report a finished batch or an arrived datagram here.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.net.InetAddress;

public interface DatagramCallback
{
	void onSendComplete (UdpDatagramManager m);
	void onPacketReceived (UdpDatagramManager m, InetAddress from, byte[] data, int len);
}
