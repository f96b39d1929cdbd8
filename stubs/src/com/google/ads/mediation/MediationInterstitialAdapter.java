// Stand-in for the ads SDK (not served); only the names and members the app's ad runnables call.
package com.google.ads.mediation;

/**
 * A mediation adapter that shows interstitial ads.
 */
public interface MediationInterstitialAdapter {
	/**
	 * Unlike the SDK interface, this one is not generic and declares no requestInterstitialAd.
	 */
	void showInterstitial();

	void destroy();
}
