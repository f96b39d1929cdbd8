// Stand-in for the native video decoder (the decoder library is not in the repo); it decodes nothing.
package com.media.ffmpeg;

import android.content.Context;

import com.phoneyourpc.android.MovieView;

/**
 * Makes the view the stream is shown in.
 */
public class FFMpeg {
	public FFMpeg() throws FFMpegException {
	}

	public MovieView getMovieView(Context context) {
		return new MovieView(context);
	}

	/**
	 * Nothing is loaded, so nothing is freed.
	 */
	public void release() {
	}
}
