/*
 * Collects device, app, screen, network and time details into one shared instance returned by
 * sharedDevice, plus a map of integer custom parameters serialized to URL-encoded JSON. fetchData
 * reads the identity fields (app version, OS version, device id, locale, model, timezone name)
 * only while they are still null. It refreshes orientation, screen size, network status, local
 * time and timezone offset on every call. Failures reading the package, the device id or
 * connectivity go to the optional listener as AdException rather than being thrown.
 */
package com.veldetix.ads;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.openudid.OpenUDID_manager;

class DeviceInfo implements VeldeTixPrivate {

	private static DeviceInfo instance;

	String appVersion;
	String osVersion;
	String model;
	String uniqueId;
	String pushId;
	String locale;
	int screenWidth;
	int screenHeight;
	String screenSize;
	String apiKey;
	int orientation;
	int networkStatus;
	String localTime;
	String timezoneName;
	int timezoneOffset;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> customParameterMap = new HashMap<Integer, Integer>();

	public static DeviceInfo sharedDevice() {
		if (instance == null) {
			instance = new DeviceInfo();
		}

		return instance;
	}

	public DeviceInfo() {
	}

	public void fetchData(Context context, AdExceptionListener listener) throws Exception {

		PackageInfo packageInfo;
		try {
			if (this.appVersion == null) {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				this.appVersion = packageInfo.versionName;
			}
		} catch (Exception e) {
			// When package info cannot be read, appVersion stays null, so the next fetchData call
			// tries again.
			if (listener != null) {
				listener.onExceptionCaught(new AdException(11));
			}
		}

		if (this.osVersion == null) {
			this.osVersion = Build.VERSION.RELEASE;
		}
		if (this.uniqueId == null) {
			this.uniqueId = getDeviceId(context, listener);
		}

		if (this.locale == null) {
			this.locale = Locale.getDefault().toString();
		}

		if (this.model == null) {
			this.model = Build.MODEL;
		}

		Configuration conf = context.getResources().getConfiguration();
		this.orientation = conf.orientation;

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		Point screenSize = null;
		try {

			// API 13 and later use Display.getSize, and older releases use getWidth and getHeight.
			// Any failure leaves a zero Point, so screenSize becomes "0/0"; a 1080 by 1920 display
			// gives "1080/1920".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				screenSize = getScreenSizeAfter13(display);
			} else {
				screenSize = getScreenSize(display);
			}
		} catch (Exception e) {
			if (screenSize == null) {
				screenSize = new Point();
			}
		} finally {
			if (screenSize == null) {
				screenSize = new Point();
			}
		}

		this.screenWidth = screenSize.x;
		this.screenHeight = screenSize.y;
		this.screenSize = this.screenWidth + "/" + this.screenHeight;

		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo, mobileInfo, wimaxInfo;
			wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wimaxInfo = null;
			try {
				wimaxInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			} catch (Exception e) {

			}
			// WiMAX or Wi-Fi availability gives 1 and mobile gives 2. When none is available,
			// networkStatus keeps the value from the previous call; only an exception sets it to
			// 0.
			if (wimaxInfo != null && wimaxInfo.isAvailable()) {
				this.networkStatus = 1;
			} else if (wifiInfo != null && wifiInfo.isAvailable()) {
				this.networkStatus = 1;
			} else if (mobileInfo != null && mobileInfo.isAvailable()) {
				this.networkStatus = 2;
			}

		} catch (Exception e) {
			this.networkStatus = 0;
			if (listener != null) {
				listener.onExceptionCaught(new AdException(5, e.getMessage()));
			}
		}

		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmm", new Locale("en_US"));
		this.localTime = dataFormat.format(new Date());

		if (this.timezoneName == null) {
			this.timezoneName = dataFormat.getTimeZone().getDisplayName(new Locale("en_US"));
		}
		// getRawOffset is in milliseconds and integer division truncates to whole hours, so a
		// +5:30 zone (19800000 ms) yields 5. The raw offset leaves out daylight saving.
		this.timezoneOffset = dataFormat.getTimeZone().getRawOffset() / (3600 * 1000);
	}

	public void setCustomParameter(int key, int value) {
		this.customParameterMap.put(key, value);
	}

	public String getCustomParameterJSONString() {
		String jsonValue = "{}";
		try {
			Gson gson = new Gson();
			// Gson writes Integer keys as JSON strings, so {3=7} becomes {"3":7} and then
			// %7B%223%22%3A7%7D. If serialization or encoding fails, the unencoded "{}" is
			// returned.
			jsonValue = URLEncoder.encode(gson.toJson(this.customParameterMap), "UTF8");
		} catch (Exception e) {

		}
		return jsonValue;
	}

	private String getDeviceId(Context context, AdExceptionListener listener) {
		String uuid = null;
		try {
			// On any exception this returns null and reports to the listener; uniqueId then stays
			// null, so fetchData asks again on its next call.
			OpenUDID_manager.sync(context);
			uuid = OpenUDID_manager.getOpenUDID();
		} catch (Exception e) {
			uuid = null;
			if (listener != null) {
				listener.onExceptionCaught(new AdException(4, e.getMessage()));
			}
		}
		return uuid;

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private Point getScreenSizeAfter13(Display display) {
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		}
		return size;
	}

	@SuppressWarnings("deprecation")
	private Point getScreenSize(Display display) {
		Point size = new Point();
		size.x = display.getWidth();
		size.y = display.getHeight();
		return size;
	}
}
