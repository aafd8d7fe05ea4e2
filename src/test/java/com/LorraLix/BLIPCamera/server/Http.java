package com.LorraLix.BLIPCamera.server;

import com.LorraLix.BLIPCamera.CameraHost;
import com.LorraLix.BLIPCamera.TestSupport;
import com.LorraLix.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.FutureTask;

import org.w3c.dom.Document;

/**
 * One GET on the camera server, made off the main thread while the main looper runs (some
 * requests wait on it), with camera frames fed meanwhile when a frame is given.
 */
final class Http {
	int code;
	HttpURLConnection connection;
	byte[] body;

	String text() throws Exception {
		return new String(body, "UTF-8");
	}

	Document xml() {
		return XmlUtil.parseDocument(new ByteArrayInputStream(body));
	}

	/** Reads the whole body, or its first `limit` bytes when limit > 0. */
	static Http get(CameraHost host, String path, String user, String password, int limit, byte[] frame)
			throws Exception {
		FutureTask<Http> task = new FutureTask<>(() -> {
			Http reply = new Http();
			reply.connection = TestSupport.get(host.port, path, user, password);
			reply.code = reply.connection.getResponseCode();
			InputStream in = reply.code < 400 ? reply.connection.getInputStream() : reply.connection.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (limit <= 0 || out.size() < limit) && (n = in.read(buffer, 0,
					limit <= 0 ? buffer.length : Math.min(buffer.length, limit - out.size()))) > 0;) {
				out.write(buffer, 0, n);
			}
			if (limit > 0) {
				reply.connection.disconnect();
			} else if (in != null) {
				in.close();
			}
			reply.body = out.toByteArray();
			return reply;
		});
		new Thread(task).start();
		TestSupport.waitFor(() -> {
			if (frame != null) {
				host.frame(frame);
			}
			return task.isDone();
		}, 15000);
		return task.get();
	}

	static Http get(CameraHost host, String path) throws Exception {
		return get(host, path, null, null, 0, null);
	}
}
