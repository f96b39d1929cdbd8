// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads;

import com.google.ads.mediation.MediationInterstitialAdapter;

/**
 * Wraps a mediation adapter.
 */
public class h {
	public String h() {
		return null;
	}

	public boolean l() {
		return false;
	}

	public static MediationInterstitialAdapter a(h wrapper) {
		return null;
	}
}
