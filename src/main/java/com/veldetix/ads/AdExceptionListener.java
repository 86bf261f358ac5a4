/*
 * Callback that receives each AdException VeldeTixView reports, on the UI thread.
 */
package com.veldetix.ads;

public interface AdExceptionListener {
	void onExceptionCaught(AdException ex);
}
