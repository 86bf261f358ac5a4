/*
 * Stand-in for the old AdMob banner SDK's AdView (that SDK is not served). No ad network is asked:
 * loadAd shows a placeholder banner of the size asked, a solid bar with the word "Ad", when the
 * ad-unit id is not empty. A click on it is answered as a click on a real banner.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
	private final AdSize mAdSize;
	private final String mAdUnitId;
	private AdListener mAdListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		mAdSize = adSize;
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	/**
	 * The request is ignored here, whereas the SDK builds its ad call from it.
	 */
	public void loadAd(AdRequest request) {
		final boolean valid = mAdUnitId != null && mAdUnitId.length() > 0;
		if (valid) {
			float density = getResources().getDisplayMetrics().density;
			TextView banner = new TextView(getContext());
			banner.setText("Ad");
			banner.setGravity(Gravity.CENTER);
			banner.setTextColor(Color.WHITE);
			banner.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
			banner.setOnClickListener(v -> {
				if (mAdListener != null) {
					mAdListener.onPresentScreen(this);
					mAdListener.onLeaveApplication(this);
				}
			});
			LayoutParams params = new LayoutParams((int) (mAdSize.width * density), (int) (mAdSize.height * density));
			params.addRule(CENTER_HORIZONTAL);
			addView(banner, params);
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mAdListener == null) {
				return;
			}
			if (valid) {
				mAdListener.onReceiveAd(this);
			} else {
				mAdListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
		});
	}

	/**
	 * This stub only drops the listener; the SDK's destroy also tears down the banner's web view.
	 */
	public void destroy() {
		mAdListener = null;
	}
}
