/*
 * Blocks on the shared socket and passes each datagram, with its sender address, to the callback
 * on this thread. One buffer and one packet are reused for every datagram, so the array given to
 * onPacketReceived is overwritten by the next receive, and only its first len bytes are valid.
 * Closing the socket makes receive throw, which ends the loop, as do an interrupt and an abort;
 * abort clears the callback first.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

import com.LorraLix.log.LogHelper;
import com.LorraLix.thread.AbortableThread;

class UdpReceiveThread extends AbortableThread
{
	final DuplexUDPDatagramService service;

	private DatagramSocket socket = null;
	private UdpDatagramManager manager = null;
	private DatagramCallback callback = null;

	public UdpReceiveThread(DuplexUDPDatagramService service, DatagramSocket socket, UdpDatagramManager manager, DatagramCallback callback)
	{
		super();
		this.service = service;

		this.socket = socket;
		this.manager = manager;
		this.callback = callback;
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
		receiveLoop();
		socket.close();
	}

	private void receiveLoop()
	{
		LogHelper.logDebug(false, this, "doRecv");
		try
		{
			// A datagram longer than service.bufferSize is truncated to that size.
			byte[] buffer = new byte[service.bufferSize];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

			while (!isInterrupted() && !isUserAborted())
			{
				socket.receive(packet);
				LogHelper.logDebug(false, this, "packet received");

				// Read once, since abort clears it from another thread.
				DatagramCallback cb = callback;
				if (cb == null)
				{
					// With no callback, the datagram is dropped.
					sleep(100);
				}
				else
				{
					cb.onPacketReceived(manager, packet.getAddress(), packet.getData(), packet.getLength());
				}
			}
		}
		catch (SocketTimeoutException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
	}
}
