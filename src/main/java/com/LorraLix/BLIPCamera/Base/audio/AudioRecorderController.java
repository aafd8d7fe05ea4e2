/*
 * Holds the recording format and the list of AudioCallbacks, and runs an AudioPollingThread only
 * while at least one callback is registered. The constructor asks AudioRecord for a minimum buffer
 * size and stores the format that works; only 8000 Hz, mono, 16-bit is tried. If that fails, the
 * buffer size stays 0 and addCallback registers nothing. Adding the first callback starts the
 * thread, and removing the last one or calling release aborts it. Callbacks of type 1 get a WAV
 * header before any audio. The callbacks list is guarded by lock, which the polling thread also
 * holds while delivering data.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.ArrayList;

import com.LorraLix.BLIPCamera.Base.audio2.WavHeader;
import com.LorraLix.log.LogHelper;

/** 音声録音用コントローラのベースクラス */
public class AudioRecorderController {
	//================================================================================
	int sampleRate;	// sampling rate
	int channelCount;	// 1, 2
	int bitsPerSample;	// 8, 16
	int minBufferSize;	// in bytes produced by #getMinBufferSize
	/**
	 * コンストラクタ
	 */
	public AudioRecorderController() {
		LogHelper.logDebug(false, this, "AudioRecorderController");
		// These defaults stay only when the probe fails; minBufferSize is then 0, and both
		// addCallback and the polling thread refuse to record at that size.
		sampleRate = 8000;
		channelCount = 2;
		bitsPerSample = 16;
		minBufferSize = 0;
		findValidAudioParameters();
		lock = new Object();
		callbacks = new ArrayList<AudioCallback>();
	}
	
	/**
	 * サンプリング周波数を取得する
	 */
	public int getSampleRate() {
		return sampleRate;
	}
	
	/**
	 * チャネル数を取得する
	 */
	public int getChannelCount() {
		return channelCount;
	}
	
	/**
	 * サンプルあたりのビット数を取得する
	 * @return 8 or 16
	 */
	public int getBitsPerSample() {
		return bitsPerSample;
	}
	
	/**
	 * 音声データバッファのサイズを取得する
	 * @return
	 */
	public int getBufferSize() {
		return minBufferSize;
	}
	
	/**
	 * サンプルあたりのビット数からAudioFormat#ENCODING_XXXに変換する
	 * @param bitsPerSample
	 * @return
	 */
	public static int getAudioFormat(final int bitsPerSample) {
		LogHelper.logDebug(false, null, "getAudioFormat");
		int result;
		switch (bitsPerSample) {
		case 8: result = AudioFormat.ENCODING_PCM_8BIT; break;
		case 16: result = AudioFormat.ENCODING_PCM_16BIT; break;
		// Any other size yields -1, so the buffer-size query for it fails instead of choosing a
		// format.
		default: result = -1; break;
		}
		return result;
	}

	private int queryMinBufferSize(final int sampleRate, final int channelConfig, final int audioFormat) {
		LogHelper.logDebug(false, this, "getMinBufferSize");
		return AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	}

	/**
	 * チャネル数からAudioFormat#CHANNEL_XXXに変換する
	 * @param numChannel
	 * @return
	 */
	public static int getChannelConfig(final int numChannel, final boolean isInput) {
		LogHelper.logDebug(false, null, "getChannelConfig");
		int result;
		switch (numChannel) {
		case 1: result = isInput
			? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_OUT_MONO; break;
		case 2: result = isInput
			? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_OUT_STEREO; break;
		default:result = -1; break;
		}
		return result;
	}
	
	private void setRecording(final boolean enable) {
		LogHelper.logDebug(false, this, "enableAudioRecorderCallback: enable=" + enable);
		if (enable) {
			// A new thread is created on every call, so this is reached with true only when the
			// list gets its first callback.
			recordingThread = new AudioPollingThread(this);
			recordingThread.setDaemon(true);
			recordingThread.start();
		} else if (recordingThread != null) {
			recordingThread.abort();
			recordingThread = null;
		}
	}
	
	/**
	 * 録音のための有効な設定値を取得する
	 * @return 見つかった場合はtrue
	 */
	private boolean findValidAudioParameters() {
		LogHelper.logDebug(false, this, "findValidAudioParameters");
		final int[] SAMPLE_RATES = new int[] { 8000 };
		final int[] NUM_CHANNELS = new int[] { 1 };	// 1: mono, 2: stereo
		final int[] BITS_PER_SAMPLE = new int[] { 16 };	// 8, 16
		for (final int sampleRate : SAMPLE_RATES) {
			for (final int numChannels : NUM_CHANNELS) {
				final int channelConfig = getChannelConfig(numChannels, true);	// input=true
				for (final int bitsPerSample : BITS_PER_SAMPLE) {
					final int minBufferSize = queryMinBufferSize(sampleRate, channelConfig, getAudioFormat(bitsPerSample));
					// getMinBufferSize reports errors as negative values, so the first combination
					// with a positive size is taken.
					if (minBufferSize > 0) {
						LogHelper.logDebug(false, this, "find: sampleRate=" + sampleRate + ", numChannel=" + numChannels + ", bitsPerSample=" + bitsPerSample);
						this.sampleRate = sampleRate;
						this.channelCount = numChannels;
						this.bitsPerSample = bitsPerSample;
						this.minBufferSize = minBufferSize;
						return true;
					}
				}
			}
		}
		return false;
	}
	
//================================================================================
	Object lock;
	ArrayList<AudioCallback> callbacks;	// 変更時・実行時にlockすること
	private AudioPollingThread recordingThread = null;

	/**
	 * このインスタンスを解放する
	 */
	public void release() {
		LogHelper.logDebug(false, this, "release");
		// Callbacks are told to stop in reverse order of registration before the list is cleared.
		for (int i = callbacks.size() - 1; i>= 0; i--) {
			final AudioCallback callback = callbacks.get(i);
			if (callback != null) {
				callback.onStop();
			}
		}
		synchronized (lock) {
			if (callbacks != null) {
				callbacks.clear();
			}
		}
		// The thread is aborted after the list is emptied, so it has no callbacks left to deliver
		// to.
		setRecording(false);
	}
	
	/**
	 * 音声データ受け取り用のコールバックを登録する
	 * @param callback
	 */
	public void addCallback(final AudioCallback callback) {
		LogHelper.logDebug(false, this, "addAudioRecorderCallback");
		// With no usable format, the callback is ignored without any error.
		if (minBufferSize > 0) {
			synchronized (lock) {
				if (callbacks.contains(callback)) return;
				callbacks.add(callback);
				if (callback.getType() == 1) {	// with wav header
					// The header uses the controller's current format and is delivered under the
					// lock, before the thread can send recorded data to this callback.
					final byte[] header = WavHeader.buildHeader(channelCount, sampleRate, bitsPerSample, 0x0ffffffffL);
					if (header != null) {
						callback.onAudioData(header, System.currentTimeMillis(), false, true);
					}
				}
				// Only the first registration starts recording; a duplicate returns earlier, so no
				// second thread starts.
				if (callbacks.size() != 1) return;
			}
			setRecording(true);
		}
	}
	
	/**
	 * 音声データ受け取り用のコールバックを登録解除する
	 */
	public void removeCallback(final AudioCallback callback) {
		LogHelper.logDebug(false, this, "removeAudioRecorderCallback");
		if (callback != null) {
			// onStop runs even when the callback was never registered.
			callback.onStop();
		}
		synchronized (lock) {
			if (!callbacks.remove(callback)) return;
			// Recording stops only when this removal leaves the list empty.
			if (callbacks.size() > 0) return;
		}
		setRecording(false);
	}

}
