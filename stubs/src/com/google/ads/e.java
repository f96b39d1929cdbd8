// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads;

/**
 * The ad manager: gives its controller and the controller's second argument.
 */
public class e {
	public static com.google.ads.internal.d b(e manager) {
		return null;
	}

	public static Object c(e manager) {
		return null;
	}
}
