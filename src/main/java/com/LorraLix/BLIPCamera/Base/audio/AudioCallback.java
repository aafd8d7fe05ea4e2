package com.LorraLix.BLIPCamera.Base.audio;

public interface AudioCallback {
	/**
	 * Should return 1 to receive a wav header first
	 * @return
	 */
	public int getType();
	
	/**
	 * Called just after audio recording data polled from AudioRecord object
	 * @param pcm
	 * @param timestamp
	 * @param addPadding
	 * @param isLiveAudio
	 */
	public void onAudioData(final byte[] pcm, final long timestamp, final boolean addPadding, final boolean isLiveAudio);
	
	public void onStop();
}
