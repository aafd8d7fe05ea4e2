package com.LorraLix.BLIPCamera.Base.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.InetAddress;

import com.LorraLix.log.LogHelper;

/**
 * Bound service that creates UDP datagram managers. Each createManager call builds a new manager,
 * and the caller starts and stops it.
 */
public class DuplexUDPDatagramService extends Service {
	private final IBinder binder = new UdpServiceBinder(this);
	int bufferSize = 1024;
	
	public UdpDatagramManager createManager(InetAddress socketAddress, int port) {
    	return new UdpDatagramManager(this, socketAddress, port);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		LogHelper.logDebug(false, this, "onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogHelper.logDebug(false, this, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogHelper.logDebug(false, this, "onDestroy");
	}
}
