/*
 * Wraps two native libraries behind native calls that create, connect, disconnect and destroy a
 * media channel, and offers callbacks for video, audio and errors. Each video frame first notifies
 * the listener and is then queued as a FrameBean in a synchronized Vector that getDataQueue
 * exposes live to consumers, while audio only notifies the listener.
 */
package com.wellelix.yst.process;

import android.util.Log;

import java.util.Vector;

public class ProcessMediaChannel {
	private static final String TAG = "ProcessMediaChannel";

	static {
		// Both libraries load once, at class initialization, before any native method can run.
		System.loadLibrary("ffmpeg_armv6_vfp");
		System.loadLibrary("MVNetSdk");
	}

	/*---------------------------码流转换--Start------------------------------------------------*/

	public native int initLib();
	public native int createMediaChannel(Object androidApp, String address,
			String reserve0, String reserve1, int reserve2);
	public native int connectMediaChannel(int reserve0);
	public native int disconnectMediaChannel(int reserve0);
	public native int distoryMediaChannel(int reserve0);
	public native int getChannelCount();
	public native void unInitLib();
	
	/*---------------------------码流转换--End-------------------------------------------------*/

	public static class FrameBean {
		public int height;
		public int width;
		public byte[] pix;
	};

	Vector<FrameBean> dataQueue = new Vector<ProcessMediaChannel.FrameBean>(100);

	FrameBean mFrame = new FrameBean();

	public void onProcessVideoData(byte[] data, int width, int height) {
		try {
			// With no listener set, the NullPointerException is caught here and the frame is
			// dropped before it is queued.
			listener.deal();
			mFrame = new FrameBean();
			mFrame.height = height;
			mFrame.width = width;
			// The byte array is stored by reference, not copied.
			mFrame.pix = data;
			dataQueue.add(mFrame);
		} catch (Exception e) {
			Log.d(TAG, "dataQueue.add(data)----Full");
			e.printStackTrace();
		}
	}

	public void onProcessAudioData(byte[] data, int lenth) {
		try {
			listener.audiodeal();
		} catch (Exception e) {
			Log.d(TAG, "audioQueue.add(data)----Full");
			e.printStackTrace();
		}
	}

	private OnGetVideoDataListener listener;

	public interface OnGetVideoDataListener {
		public void deal();

		public void audiodeal();
	}

	public void setOnGetVideoDataListener(OnGetVideoDataListener listener) {
		this.listener = listener;
	}

	public void onProcessErrorInf(int type) {
		Log.e(TAG, "error:" + type);
	}

	public Vector<FrameBean> getDataQueue() {
		return dataQueue;
	}
}
