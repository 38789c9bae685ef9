/*
 * Stand-in for the video player SDK's BVideoView, which cannot be had here. It renders nothing:
 * it keeps the source, the header and a play position in seconds, and tells its listeners that
 * the video is prepared when it starts. Only the members that PlayActivity calls are here.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

	/** Length that the stand-in gives every video, in seconds. */
	private static final int DURATION = 3600;

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	private OnPreparedListener mPreparedListener;
	private String mPath;
	private String mHeader;
	private boolean mPlaying;
	private int mPosition;
	private long mStartedAt;

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setAK(String ak) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void setOnInfoListener(OnInfoListener listener) {
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
	}

	public void setDecodeMode(int mode) {
	}

	public void setCustomHttpHeader(String header) {
		mHeader = header;
	}

	public void setVideoPath(String path) {
		mPath = path;
	}

	public void showCacheInfo(boolean show) {
	}

	public synchronized void start() {
		resume();
		if (mPreparedListener != null) {
			mPreparedListener.onPrepared();
		}
	}

	public synchronized void pause() {
		mPosition = getCurrentPosition();
		mPlaying = false;
	}

	public synchronized void resume() {
		mStartedAt = SystemClock.uptimeMillis();
		mPlaying = true;
	}

	public synchronized boolean isPlaying() {
		return mPlaying;
	}

	public synchronized void seekTo(int position) {
		mPosition = Math.max(0, Math.min(position, DURATION));
		mStartedAt = SystemClock.uptimeMillis();
	}

	public int getDuration() {
		return DURATION;
	}

	public synchronized int getCurrentPosition() {
		if (!mPlaying) {
			return mPosition;
		}
		return Math.min(DURATION, mPosition + (int) ((SystemClock.uptimeMillis() - mStartedAt) / 1000));
	}

	public synchronized void stopPlayback() {
		mPlaying = false;
		mPosition = 0;
	}
}
