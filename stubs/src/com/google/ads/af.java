// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads;

import android.webkit.WebView;

/**
 * Ad web view helpers.
 */
public class af {
	public static void a(WebView webView, boolean visible) {
	}
}
