/*
 * Callback told when VeldeTixView has loaded an ad and when it closes one.
 */
package com.veldetix.ads;

public interface AdListener {
	void onAdLoaded(VeldeTixView adView);

	void onAdClosed(VeldeTixView adView);
}
