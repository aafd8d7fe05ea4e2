/*
 * Owns one UDP socket that a send thread and a receive thread share. start binds the socket with
 * address reuse, starts both threads as daemons and gives them the DatagramCallback. The send
 * methods wrap each destination in a DatagramPacket and queue the batch on the send thread, so
 * they return before anything goes out. stop asks both threads to abort, then closes the socket; a
 * failed start calls stop as well.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpDatagramManager
{
	//The owning UDP datagram service
	final DuplexUDPDatagramService service;

	private DatagramSocket socket;

	//IP address to bind for incoming datagrams (null binds to all interfaces)
	private InetAddress address;

	//The port to use
	private int port;

	private UdpSendThread sender;
	private UdpReceiveThread receiver;

	public UdpDatagramManager(DuplexUDPDatagramService service, InetAddress address, int port)
	{
		this.service = service;
		this.address = null;
		this.port = 0;
		this.sender = null;
		this.receiver = null;

		this.address = address;
		this.port = port;
	}

	private DatagramSocket createSocket(InetAddress bindAddr, int port)
	{
		DatagramSocket ds = null;
		try
		{
			// SO_REUSEADDR only counts when set before the bind.
			ds = new DatagramSocket(null);
			ds.setReuseAddress(true);
			ds.bind(new InetSocketAddress(bindAddr, port));
		}
		catch (SocketException ex)
		{
			ex.printStackTrace();
			ds = null;
		}
		return ds;
	}

	public boolean start (DatagramCallback cb)
	{
		boolean bSuccess = false;

		// If binding fails, socket stays null and start returns false without starting any thread.
		socket = createSocket (address, port);

		if (socket != null)
		{
			sender = new UdpSendThread (service, socket, this, cb);
			if (sender != null)
			{
				receiver = new UdpReceiveThread (service, socket, this, cb);

				if (receiver != null)
				{
					sender.setDaemon(true);
					sender.start();

					receiver.setDaemon(true);
					receiver.start();

					bSuccess = true;
				}
			}
		}

		// Clears whatever a partial start left behind.
		if (!bSuccess) stop();

		return bSuccess;
	}

	public void stop()
	{
		// Both threads are asked to abort before the socket is closed.
		if (sender != null) sender.abortAndWaitIndefinitely();
		if (receiver != null) receiver.abortAndWaitIndefinitely();

		if (socket != null) socket.close();

		sender = null;
		receiver = null;
		socket = null;
	}

	public boolean sendPacket(boolean bCanBroadcast, byte[] data, InetAddress destination, int destPort)
	{
		boolean canSend = false;
		if (destination != null)
		{
			// One destination becomes a one-element array. A null destination returns false and
			// queues nothing.
			InetAddress dest[] = new InetAddress[1];

			dest[0] = destination;

			canSend = sendPacketTo(bCanBroadcast, data, dest, destPort);
		}
		return canSend;
	}

	public boolean sendPacketTo(boolean bCanBroadcast, byte[] data, InetAddress destinations[], int destPort)
	{
		boolean canSend = false;
		if (destinations != null && destinations.length > 0)
		{
			int[] destPorts = new int[1];
			destPorts[0] = destPort;

			canSend = sendPackets(bCanBroadcast, data, destinations, destPorts);
		}
		return canSend;
	}

	public boolean sendPackets(boolean bCanBroadcast, byte[] data, InetAddress destinations[], int destPorts[])
	{
		boolean canSend = false;

		// Needs a started manager and non-empty arrays of equal length, so 3 destinations with 1
		// port return false. True means queued, not sent. Every packet wraps the same data array,
		// so the caller should leave it unchanged until onSendComplete.
		if (sender != null && destinations != null && destinations.length > 0 && destPorts != null && destPorts.length > 0 && destinations.length == destPorts.length)
		{
			DatagramPacket[] packets = new DatagramPacket[destinations.length];

			for (int i=0; i<destinations.length; i++)
			{
				packets[i] = new DatagramPacket (data, data.length, destinations[i], destPorts[i]);
			}

			sender.queuePackets (bCanBroadcast, packets);
			canSend = true;
		}

		return canSend;
	}
}
