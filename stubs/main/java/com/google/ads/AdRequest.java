/* Stand-in for the old AdMob banner SDK's AdRequest (that SDK is not served). */
package com.google.ads;

public class AdRequest {
	/**
	 * Only INVALID_REQUEST is here; the SDK's ErrorCode also has NO_FILL, NETWORK_ERROR and
	 * INTERNAL_ERROR.
	 */
	public enum ErrorCode { INVALID_REQUEST }
}
