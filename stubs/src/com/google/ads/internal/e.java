// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads.internal;

import java.util.HashMap;

/**
 * An ad action: a name and its parameters.
 */
public class e {
	public e(String action, HashMap parameters) {
	}
}
