// Stand-in for the native video decoder's exception (the decoder library is not in the repo).
package com.media.ffmpeg;

/**
 * Thrown when the decoder cannot be loaded.
 */
public class FFMpegException extends Exception {
}
