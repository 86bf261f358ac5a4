/* Stand-in for the Tnk reward-offerwall SDK's ServiceCallback (that SDK is not served). */
package com.tnkfactory.ad;

import android.content.Context;

public abstract class ServiceCallback {
	public abstract void onReturn(Context context, Object param);
}
