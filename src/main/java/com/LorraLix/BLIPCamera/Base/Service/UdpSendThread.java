/*
 * Sends queued batches of datagrams on the shared socket. queuePackets can be called from any
 * thread: it appends a broadcast flag and a packet array to two parallel lists under this object's
 * monitor and wakes the loop. sendLoop takes the oldest batch, sets SO_BROADCAST for it, sends
 * each packet with a 150 ms pause and then calls onSendComplete. An abort, an interrupt while
 * waiting or a socket-level exception ends the loop, and run then closes the socket.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import com.LorraLix.log.LogHelper;
import com.LorraLix.thread.AbortableThread;

class UdpSendThread extends AbortableThread
{
	final DuplexUDPDatagramService service;

	private DatagramSocket socket = null;
	private UdpDatagramManager manager = null;
	private DatagramCallback callback = null;
	/**
	 * Entry i here belongs to entry i of pendingPackets. Both lists change only together, inside
	 * synchronized(this).
	 */
	private List broadcastFlags = null;
	private List pendingPackets = null;


	public UdpSendThread(DuplexUDPDatagramService service, DatagramSocket socket, UdpDatagramManager manager, DatagramCallback callback)
	{
		super();
		this.service = service;

		this.socket = socket;
		this.manager = manager;
		this.callback = callback;

		broadcastFlags = new ArrayList ();
		pendingPackets = new ArrayList ();
	}

	@Override
	public void onAbortStart()
	{
		callback = null;
	}

	@Override
	public void onAbortEnd()
	{
		if (socket != null)
		{
			socket.close();
		}
	}

	@Override
	public void onBeforeWait ()
	{
		if (socket != null)
		{
			socket.close();
		}
	}

	@Override
	public void onAfterWait()
	{
	}

	@Override
	public void run()
	{
		super.run();
		sendLoop();
		socket.close();
	}

	private boolean sendLoop()
	{
		LogHelper.logDebug(false, this, "doSend");
		try
		{
			while (!isInterrupted() && !isUserAborted())
			{
				boolean bCanBroadcast = false;
				DatagramPacket[] packets  = null;

				//Cannot continue without receiving new packets to send
				synchronized (this)
				{
					try
					{
						// Waiting in a loop guards against spurious wakeups. An interrupt while
						// waiting ends the thread.
						while (pendingPackets.size() <= 0)
							wait ();

						bCanBroadcast = (boolean) broadcastFlags.get(0);
						broadcastFlags.remove(0);
						packets = (DatagramPacket []) pendingPackets.get(0);
						pendingPackets.remove(0);

					} catch (InterruptedException ex)
					{
						ex.printStackTrace();
						return false;
					}
				}

				// The flag is set per batch. A closed socket throws SocketException here, which
				// ends the loop.
				socket.setBroadcast(bCanBroadcast);

				for (int n=0; n<packets.length; n++)
				{
					// After an abort, the rest of the batch is dropped.
					if (isInterrupted() || isUserAborted()) return false;

					try
					{
						socket.send(packets[n]);
						LogHelper.logDebug(false, this, "packet sent");
					}
					catch (IOException ex)
					{
						// A failed send loses only this packet; later batches are still sent.
						ex.printStackTrace();
					}

					try
					{
						// The pause also follows the last packet, so a batch of 4 takes at least
						// 600 ms before onSendComplete. Catching the exception clears the
						// interrupt flag, so an interrupt here does not stop the loop.
						sleep(150);
					} catch (InterruptedException ex)
					{
						ex.printStackTrace();
					}
				}

				// Called once per batch, on this thread. Read once, since abort clears it from
				// another thread.
				DatagramCallback cb = callback;
				if (cb != null) cb.onSendComplete(manager);
			}
		}
		catch (SocketException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	public boolean queuePackets(boolean bCanBroadcast, DatagramPacket[] packets)
	{
		boolean bAdded = false;

		// A null array is refused. An empty array is queued, sends nothing and still triggers
		// onSendComplete.
		if (packets == null) return false;

		synchronized (this)
		{
			broadcastFlags.add(bCanBroadcast);
			pendingPackets.add(packets);
			// Wakes the send loop if it is waiting for a batch.
			notify();
			bAdded = true;
		}

		return bAdded;
	}

}
