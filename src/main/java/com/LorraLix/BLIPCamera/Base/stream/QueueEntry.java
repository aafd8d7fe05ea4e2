package com.LorraLix.BLIPCamera.Base.stream;

/**
 * Used to represent 1-piece-of queue entry.
 */
public class QueueEntry {
	/**
	 * The owner object
	 */
	final RawDataQueueInputStream owner; 
	
	/**
	 * The raw data
	 */
	public byte[] data = null;

	/**
	 * Set to true if the data is the start of a frame
	 */
	public boolean startOfFrame = true;

	/**
	 * Set to true if the data is the end of a frame
	 */
	public boolean endOfFrame = true;

	/**
	 * The flags mark chunk boundaries, and discardOldestRawData drops from an entry with
	 * startOfFrame set. data is kept by reference.
	 */
	public QueueEntry(final RawDataQueueInputStream owner, final byte[] data, 
						final boolean startOfFrame, final boolean endOfFrame) {
		this.owner = owner;
		this.data = null;
		this.startOfFrame = true;
		this.endOfFrame = true;
		
		this.data = data;
		this.startOfFrame = startOfFrame;
		this.endOfFrame = endOfFrame;
	}
}
