// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads.internal;

import android.view.View;

/**
 * The ad controller.
 */
public class d {
	public void a(View view, Object size, com.google.ads.f request, boolean flag) {
	}

	public void b(com.google.ads.c event) {
	}

	public void t() {
	}

	public void u() {
	}

	public void v() {
	}

	public void a(com.google.ads.f request, boolean flag) {
	}
}
