// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads;

import android.app.Activity;

/**
 * The activity that shows an ad action.
 */
public class AdActivity extends Activity {
	/**
	 * Empty in this stub, so no activity starts, whereas the SDK's method launches AdActivity for
	 * the action.
	 */
	public static void launchAdActivity(com.google.ads.internal.d controller, com.google.ads.internal.e action) {
	}
}
