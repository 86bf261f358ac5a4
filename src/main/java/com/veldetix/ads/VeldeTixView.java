/*
 * Checked exception for the ad code that carries an int type, set at construction, telling which
 * step failed.
 */
package com.veldetix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The full-screen ad view, one per activity, laid over its content and GONE until an ad shows.
 * Ads come from the server that the app's meta-data SERVER_URL_KEY names.
 */
public class VeldeTixView extends FrameLayout {

	public static final int VIEW_TYPE_NATIVE = 1;

	static final String SERVER_URL_KEY = "com.veldetix.ads.SERVER_URL";

	// AdException types of this class; DeviceInfo uses 4, 5 and 11
	static final int ERROR_SESSION = 1;
	static final int ERROR_REQUEST = 2;
	static final int ERROR_INVALID_AD = 3;

	/**
	 * Bitmap fields are skipped, so fromJson never tries to build a Bitmap from JSON; such fields
	 * keep whatever value object creation gives them.
	 */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes field) {
			return field.getDeclaredClass() == Bitmap.class;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();

	/**
	 * Belongs to the activity it was made for; asking with another context replaces it with a new
	 * view in that activity.
	 */
	private static VeldeTixView sharedView;

	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final WebView webView;
	private AdListener adListener;
	private AdExceptionListener adExceptionListener;
	private AdInfo adInfo;
	private boolean showPending;

	public static VeldeTixView sharedAdView(Context context) {
		// This is a reference comparison, so a new or recreated activity gets a fresh view added
		// to its content; the cast means the context must be an Activity.
		if (sharedView == null || sharedView.getContext() != context) {
			sharedView = new VeldeTixView(context);
			((Activity) context).addContentView(sharedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return sharedView;
	}

	private VeldeTixView(Context context) {
		super(context);
		setVisibility(GONE);
		webView = new WebView(context);
		// Returning true keeps every link out of the WebView, so the ad page stays loaded and
		// onAdLink decides what the tap does.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onAdLink(url);
				return true;
			}
		});
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdExceptionListener(AdExceptionListener adExceptionListener) {
		this.adExceptionListener = adExceptionListener;
	}

	public void setApiKey(String apiKey) {
		DeviceInfo.sharedDevice().apiKey = apiKey;
	}

	/**
	 * Set the exception listener first: it is passed to fetchData, and fetchData failures are
	 * reported as ERROR_SESSION.
	 */
	public void startSession() {
		try {
			DeviceInfo.sharedDevice().fetchData(getContext(), adExceptionListener);
		} catch (Exception e) {
			report(new AdException(ERROR_SESSION, e.getMessage()));
		}
	}

	/**
	 * Asks the server for an ad off the UI thread; onAdLoaded follows on the UI thread.
	 */
	public void loadAd() {
		// Cleared first so that a showAd before the new ad arrives waits on showPending instead of
		// showing the old ad.
		adInfo = null;
		final Context context = getContext();
		// The context is read on the calling thread; the worker only uses the captured value.
		new Thread(() -> {
			try {
				final AdInfo ad = requestAd(context);
				if (ad == null || !ad.isValid()) {
					throw new AdException(ERROR_INVALID_AD, "invalid ad");
				}
				// adInfo and showPending change only in this posted block, so the UI thread never
				// sees a half-built ad.
				uiHandler.post(() -> {
					ad.setCached(true);
					ad.setActive(true);
					adInfo = ad;
					if (adListener != null) {
						adListener.onAdLoaded(this);
					}
					// showAd was called while adInfo was null; it now finds the ad set and clears
					// the flag.
					if (showPending) {
						showAd();
					}
				});
			} catch (AdException e) {
				// An AdException keeps its own type, such as ERROR_INVALID_AD or the ERROR_REQUEST
				// from a non-200 answer.
				report(e);
			} catch (Exception e) {
				// Anything else becomes ERROR_REQUEST with e.toString() as its message: I/O
				// errors, missing meta-data or bad JSON.
				report(new AdException(ERROR_REQUEST, e.toString()));
			}
		}).start();
	}

	/**
	 * Shows the loaded ad, or the next one to load when none has loaded yet.
	 */
	public void showAd() {
		// With no ad yet, the request waits for the next successful load; a failed load leaves the
		// flag set.
		if (adInfo == null) {
			showPending = true;
			return;
		}
		showPending = false;
		// An inactive ad, such as an expired one in the tests, is not shown, and the pending flag
		// is still cleared.
		if (adInfo.isActive()) {
			webView.loadDataWithBaseURL(null, adInfo.htmlCode, "text/html", "UTF-8", null);
			setVisibility(VISIBLE);
			bringToFront();
			adInfo.setDisplayed(true);
		}
	}

	/**
	 * reset leaves the ad cached no longer but active again, as the tests show, so showAd can show
	 * the same ad without another load.
	 */
	public void closeAd() {
		setVisibility(GONE);
		showPending = false;
		if (adInfo != null) {
			adInfo.reset();
		}
		if (adListener != null) {
			adListener.onAdClosed(this);
		}
	}

	private void onAdLink(String url) {
		if (url.endsWith("action/back")) {
			closeAd();
		} else if (adInfo != null) {
			adInfo.setClicked(true);
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.clickUrl)));
		}
	}

	/**
	 * Posting puts every listener call on the UI thread, even for errors raised on the loader
	 * thread.
	 */
	private void report(final AdException e) {
		uiHandler.post(() -> {
			if (adExceptionListener != null) {
				adExceptionListener.onExceptionCaught(e);
			}
		});
	}

	/**
	 * Builds a GET URL of the form server?customParameter=…&name=value… and parses a 200 answer
	 * into AdInfo.
	 */
	private static AdInfo requestAd(Context context) throws Exception {
		DeviceInfo device = DeviceInfo.sharedDevice();
		// If the meta-data or the key is missing, this line or the StringBuilder throws, and
		// loadAd reports it as ERROR_REQUEST.
		String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(SERVER_URL_KEY);
		StringBuilder url = new StringBuilder(server).append("?customParameter=").append(device.getCustomParameterJSONString());
		// Flat name/value pairs, read two at a time below.
		Object[] params = { "apiKey", device.apiKey, "uniqueId", device.uniqueId, "appVersion", device.appVersion,
				"osVersion", device.osVersion, "model", device.model, "locale", device.locale, "screenSize", device.screenSize,
				"orientation", device.orientation, "networkStatus", device.networkStatus, "localTime", device.localTime,
				"timezoneName", device.timezoneName, "timezoneOffset", device.timezoneOffset };
		// Values that are null are left out, and each value is URL-encoded; for example apiKey "k"
		// adds "&apiKey=k".
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1].toString(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			// Codes under 400 are read from the input stream and the rest from the error stream,
			// which may be null; read() handles null.
			int code = connection.getResponseCode();
			String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
			// For example, a 400 answer becomes "ad server answered 400: " followed by the body,
			// which is the message the test checks.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new AdException(ERROR_REQUEST, "ad server answered " + code + ": " + body);
			}
			return GSON.fromJson(body, AdInfo.class);
		} finally {
			// Runs on both the success and the error path.
			connection.disconnect();
		}
	}

	/**
	 * Returns "" for a null stream; otherwise copies the stream until read returns -1, closes it
	 * and decodes the bytes as UTF-8.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
		}
		return out.toString("UTF-8");
	}
}
