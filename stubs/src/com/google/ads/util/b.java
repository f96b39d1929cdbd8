// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads.util;

/**
 * Logging.
 */
public class b {
	public static void a(String message) {
	}

	public static void b(String message, Throwable throwable) {
	}
}
