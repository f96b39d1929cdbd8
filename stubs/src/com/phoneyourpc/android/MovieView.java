// Stand-in for the native video renderer's view (the decoder library is not in the repo); it decodes nothing.
package com.phoneyourpc.android;

import android.content.Context;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Keeps the stream path, the quality flag, the cursor and the zoom it is given, and is ready once
 * it has a path. No frame is decoded, so the video size stays 0.
 */
public class MovieView extends SurfaceView {
	private volatile String videoPath;
	private volatile int qualityFlag;
	private volatile int cursorX;
	private volatile int cursorY;
	private volatile float zoom;

	public MovieView(Context context) {
		super(context);
	}

	public void setVideoPath(String path) throws IllegalArgumentException, IllegalStateException, IOException {
		videoPath = path;
	}

	public void setQualityFlag(int flag) throws IllegalStateException, IOException {
		qualityFlag = flag;
	}

	public void updateCursor(int flag, int x, int y, float zoom) throws IllegalStateException, IOException {
		cursorX = x;
		cursorY = y;
		this.zoom = zoom;
	}

	public boolean isReady() {
		return videoPath != null;
	}

	/**
	 * Keeps the cursor and zoom as updateCursor does; the frame being displayed is the one the
	 * server's PTS names.
	 */
	public long computePts(long serverPts, int x, int y, float zoom) {
		cursorX = x;
		cursorY = y;
		this.zoom = zoom;
		return serverPts;
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getQualityFlag() {
		return qualityFlag;
	}

	public int getCursorX() {
		return cursorX;
	}

	public int getCursorY() {
		return cursorY;
	}

	public float getZoom() {
		return zoom;
	}

	public String getVideoPath() {
		return videoPath;
	}
}
