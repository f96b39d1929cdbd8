// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads.util;

/**
 * Checks.
 */
public class a {
	public static void b(Object object) {
	}
}
