/*
 * Bridges producer callbacks to a blocking InputStream. Producers call pushToQueue with byte
 * arrays, which land in a bounded FIFO list whose capacity comes from the subclass; a full queue
 * discards its oldest frame rather than refuse the data. Reads install one queued entry at a time
 * as the current array and copy from it across calls, blocking on pushLock while the queue is
 * empty. queueMonitor guards the list, and rawDataLock guards the current array and offset. Close
 * or abort ends the stream: both wake blocked threads, and from then on reads return -1 and pushes
 * fail.
 */
package com.LorraLix.BLIPCamera.Base.stream;

import com.LorraLix.log.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * A stream used as the base class for outputing raw audio data or camera preview frame (a stream of frames).
 */
public abstract class RawDataQueueInputStream extends InputStream {
	/**
	 * The FIFO queue object
	 */
	private List queue = null;

	/**
	 * Both flags are set once and never cleared; after either, queries report empty, pops return
	 * null and reads return -1.
	 */
	private boolean closed = false;
	private boolean aborted = false;
	/**
	 * Not set anywhere in this class; when true, fillFromQueue returns false on an empty queue
	 * instead of blocking.
	 */
	private boolean pendingFlag = false;

	/**
	 * 原始数据和读数据的起始位置
	 */
	private byte[] rawData = null;
	/**
	 * Index of the next unread byte of rawData; reset to 0 whenever a new array is installed.
	 */
	private int readOffset = 0;
	
	private final Object rawDataLock;
	private final Object pushLock;
	private final Object queueLock;
	private final Object queueMonitor;
	private boolean pushWaiting = false;
	private boolean queueWaiting = false;
	
	/**
	 * Raw offset of the default time zone in milliseconds, excluding daylight saving and captured
	 * once at construction; subclasses add it to timestamps.
	 */
	protected int timezoneOffset = 0;

	protected abstract int getQueueCapacity(); 

	/**
	 * Constructor.
	 */
	public RawDataQueueInputStream() {
		super();
	
		LogHelper.logDebug(false, this, "RawDataQueueInputStream");
		
		rawDataLock = new Object();
		pushLock = new Object();
		queueLock = new Object();
		queueMonitor =  new Object();
		queue = new ArrayList();
		
		timezoneOffset = TimeZone.getDefault().getRawOffset();
	}
	
	private void setRawData(final byte[] data) {
		LogHelper.logDebug(false, this, "setRawData");
		
		if (aborted || closed)
			return;
		
		synchronized (rawDataLock) {
			this.rawData = data; // w/o copy
			this.readOffset = 0;
		}
	}
	private byte[] getRawData() {
		LogHelper.logDebug(false, this, "getRawData");
		
		byte[] result = null;
		
		if (aborted || closed)
			return result;
		
		synchronized (rawDataLock) {
			result = this.rawData; // w/o copy
		}
		
		return result;
	}
	public boolean isRawDataEmpty() {
		LogHelper.logDebug(false, this, "isEmpty");
		
		boolean result = true;
		if (aborted || closed)
			return result;
		
		synchronized (rawDataLock) {
			if (rawData != null)
				result = false;
			else
				result = true; 			
		}
		
		return result;
	}
	

	/**
	 * Blocks while the queue is empty and rechecks after each wake or timeout, so a positive
	 * timeout bounds only a single wait. Returns true when data is queued and the stream is still
	 * open, and false on close, abort or interrupt.
	 */
	private boolean waitRawDataPushed(final int timeoutMs) {
		boolean result = false;

		LogHelper.logDebug(false, this, "waitRawDataPushed");
		
		if (aborted || closed)
			return result;
		
		synchronized (pushLock) {
			try {
				while (isQueueEmpty() && !closed && !aborted) {
					pushWaiting = true;
					
					if (timeoutMs < 0)
						pushLock.wait();
					else
						pushLock.wait(timeoutMs);
					
					pushWaiting = false;
				}
				
				result = !aborted && !closed;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	private boolean awaitRawDataPushed() {
		return waitRawDataPushed(-1);
	}
	private void notifyRawDataPushed() {
		LogHelper.logDebug(false, this, "notifyRawDataPushed");
		
		// The flag is read without the lock, so pushLock is not taken when no reader is parked.
		if (pushWaiting) {
			synchronized (pushLock) {
				pushWaiting = false;
				pushLock.notify();
			}
		}
	}
	
	private boolean waitQueueAvailable(final int timeoutMs) {
		boolean result = false;

		LogHelper.logDebug(false, this, "waitQueueAvailable");

		if (aborted || closed)
			return result;

		synchronized (queueLock) {
			try {
				while (isQueueEmpty() && !closed && !aborted) {
					queueWaiting = true;

					if (timeoutMs < 0)
						queueLock.wait();
					else
						queueLock.wait(timeoutMs);
					
					queueWaiting = false;
				}
				
				result = !aborted && !closed;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	private boolean awaitQueueAvailable() {
		return waitQueueAvailable(-1);
	}
	private void notifyQueueAvailable() {
		LogHelper.logDebug(false, this, "notifyQueueAvailable");
		if (queueWaiting)
			synchronized (queueLock) {
				queueWaiting = false;
				queueLock.notify();
			}
	}

	/**
	 * Loops until a current array is installed, popping an entry if one is queued and otherwise
	 * blocking for a push. A null pop, from another reader emptying the queue in between, returns
	 * false.
	 */
	private boolean fillFromQueue() {
		boolean result = false;
		
		LogHelper.logDebug(false, this, "getRawDataFromQueue");
		
		if (aborted || closed)
			return result;
		
		while (isRawDataEmpty() && !closed && !aborted) {
			if (!isQueueEmpty()) {
				final QueueEntry entry = popFromQueue();
				if (entry == null)
					return result;
				setRawData(entry.data);
			} else if (pendingFlag || !awaitRawDataPushed()) {
				return result;
			}
		}

		if (!aborted && !closed)
			result = true;
		
		return result;
	}
	/**
	 * Check to see if queue is empty (thread-safe).
	 * 
	 * @return boolean True if empty, false otherwise.
	 */
	public boolean isQueueEmpty() {
		boolean result = true;
		
		LogHelper.logDebug(false, this, "isQueueEmpty");
		if (aborted || closed)
			return result;
		
		synchronized (queueMonitor) {
			if (queue.size() > 0)
				result = false;
		}
		
		return result;
	}
	public QueueEntry popFromQueue() {
		QueueEntry result = null;
		
		LogHelper.logDebug(false, this, "popFromQueue");
		if (aborted || closed)
			return result;
		
		synchronized (queueMonitor) {
			if (queue.size() > 0) {
				result = (QueueEntry)queue.get(0);
				queue.remove(0);
				notifyQueueAvailable();
			}
		}
		
		return result;
	}
	/**
	 * Add an entry to queue (thread-safe).
	 * 
	 * @param rawData The data to queue
	 * @return boolean True if added, false otherwise.
	 */
	public boolean pushToQueue(final byte[] rawData, final boolean startOfFrame, final boolean endOfFrame) {
		boolean result = false; 
		
		LogHelper.logDebug(false, this, "pushToQueue");
		
		if (aborted || closed || rawData == null)
			return result;
		
		while (!aborted && !closed) {
			synchronized (queueMonitor) {
				// When the queue is full, dropping the oldest frame makes room, so a producer at
				// capacity replaces stale frames instead of waiting on a slow reader.
				if (queue.size() < getQueueCapacity() || discardOldestRawData()) {
					result = queue.add(new QueueEntry(this, rawData, startOfFrame, endOfFrame));

					notifyRawDataPushed();
					
					break;
				}
			}
			
			if (!awaitQueueAvailable()) {
				result = false;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Called with queueMonitor held. Removes the first entry flagged startOfFrame, after first
	 * removing any following entries flagged start but not end. With every entry flagged start and
	 * end, only index 0 goes. Returns false if no entry is flagged start.
	 */
	private boolean discardOldestRawData() {
		boolean result = false;
		
		LogHelper.logDebug(false, this, "discardOldestRawData");
		
		for (int index = 0; index < queue.size(); ++index) {
			final QueueEntry entry = (QueueEntry)queue.get(index);
			if (entry.startOfFrame) {
				while (index + 1 < queue.size()) {
					final QueueEntry entry2 = (QueueEntry)queue.get(index + 1);
					if (entry2.startOfFrame && !entry2.endOfFrame)
						queue.remove(index + 1);
					else
						break;
				}
				
				queue.remove(index);
				result = true;
				break;
			}
		}
		
		return result;
	}

	
	@Override
	public void close() throws IOException {
		LogHelper.logDebug(false, this, "RawDataInputStream: close");
		
		if (closed)
			return;
		
		closed = true;
		
		// Wakes any reader or pusher parked in a wait so that it rechecks the flags and returns.
		notifyRawDataPushed();
		notifyQueueAvailable();

		// close super objects
		super.close();
	}

	/**
	 * Ends the stream like close but does not call InputStream.close; the subclasses here call it
	 * from onStop.
	 */
	public void abort() {
		LogHelper.logDebug(false, this, "RawDataInputStream: abort");
		
		if (aborted)
			return;
		
		aborted = true;
		
		notifyRawDataPushed();
		notifyQueueAvailable();
	}

	@Override
	public int read() throws IOException {
		int result = -1;
		
		if (aborted || closed)
			return result;

		final byte[] data = new byte[1];
		// Masking maps byte 0xFF to 255, leaving -1 to mean end of stream.
		if (read(data, 0, data.length) <= 0)
			result = -1;
		else
			result = (int)(data[0] & 0xff);

		return result;
	}

	@Override
	public int read(final byte[] buffer) throws IOException {
		int result = -1;
		
		if (aborted || closed)
			return -1;

		if (buffer == null)
			throw new NullPointerException();

		result = read(buffer, 0, buffer.length);
		
		return result;
	}

	@Override
	public int read(final byte[] buffer, final int offset, final int n) throws IOException {
		int result = -1, available = n;
		
		if (aborted || closed)
			return -1;

		if (buffer == null)
			throw new NullPointerException();

		if ((offset < 0) || (n < 0) || (n > buffer.length - offset)) {
			throw new IndexOutOfBoundsException();
		}

		if (closed)
			throw new IOException("RawDataQueueInputStream is closed ");

		if (n == 0)
			return 0;
		
		LogHelper.logDebug(false, this, "read: buffer.length=" + buffer.length + ", offset=" + offset + ", length=" + n);
		
		if (!fillFromQueue())
			return -1;
	
		final byte[] data = getRawData();
		if (data == null)	// closed or aborted since the fill
			return -1;
		// One call copies from at most one entry. A 100-byte entry read with n = 40 copies 40 and
		// leaves readOffset at 40. A following read with n = 80 copies the remaining 60, returns
		// 60 and clears the entry, so the next read pops another.
		if (available < data.length - readOffset) {
			System.arraycopy(data, readOffset, buffer, offset, available);
			readOffset += available;
		} else {
			// an entry in queue has been fully read
			System.arraycopy(data, readOffset, buffer, offset, data.length - readOffset);
			available = data.length - readOffset;
			setRawData(null);
		}
		
		result = available;
		
		return result;
	}

}
