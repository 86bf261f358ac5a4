/*
 * Stand-in for the Tnk reward-offerwall service (its SDK is not served). The user's account lives
 * on the device, in SharedPreferences: the point balance, the installs that await payment and the
 * offers already taken. Every answer comes from that account, on the main thread.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TnkSession {
	private static final String TAG = "TnkSession";
	private static final String[] OFFERS = { "Puzzle Cat", "Word Rally", "Star Farm" };
	private static final int[] OFFER_POINTS = { 50, 30, 100 };
	private static boolean sLogging = false;

	public static void enableLogging(boolean logging) {
		sLogging = logging;
	}

	public static void showAdList(final Activity activity, String title) {
		log("showAdList " + title);
		final SharedPreferences account = account(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
				.setTitle(title).setView(list).create();
		for (final int offer : openOffers(account)) {
			Button button = new Button(activity);
			button.setText(OFFERS[offer] + " +" + OFFER_POINTS[offer]);
			button.setOnClickListener(v -> {
				log("install " + OFFERS[offer]);
				// Here an offer counts as installed as soon as its button is tapped, while the
				// offerwall service counts one only once the advertised app is installed.
				account.edit().putBoolean("taken" + offer, true)
						.putInt("pendingInstalls", account.getInt("pendingInstalls", 0) + 1)
						.putInt("pendingPoints", account.getInt("pendingPoints", 0) + OFFER_POINTS[offer]).commit();
				dialog.dismiss();
			});
			list.addView(button);
		}
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000 | TnkStyle.AdWall.Section.backgroundColor));
		dialog.show();
	}

	/**
	 * The showProgress flag is ignored here and in each call below, while the SDK can show a
	 * progress dialog as it waits for its server.
	 */
	public static void queryPoint(Context context, boolean showProgress, ServiceCallback callback) {
		log("queryPoint");
		answer(context, callback, account(context).getInt("balance", 0));
	}

	public static void queryPublishState(Context context, boolean showProgress, ServiceCallback callback) {
		log("queryPublishState");
		answer(context, callback, openOffers(account(context)).isEmpty() ? 0 : 1);
	}

	public static void purchaseItem(Context context, int cost, String item, boolean showProgress, ServiceCallback callback) {
		log("purchaseItem " + cost + " " + item);
		SharedPreferences account = account(context);
		synchronized (TnkSession.class) {
			int balance = account.getInt("balance", 0);
			if (cost > balance) {
				answer(context, callback, new long[] { -1, 0 });
				return;
			}
			int purchase = account.getInt("purchases", 0) + 1;
			account.edit().putInt("balance", balance - cost).putInt("purchases", purchase).commit();
			answer(context, callback, new long[] { balance - cost, purchase });
		}
	}

	public static void withdrawPoints(Context context, String description, boolean showProgress, ServiceCallback callback) {
		log("withdrawPoints " + description);
		SharedPreferences account = account(context);
		synchronized (TnkSession.class) {
			int balance = account.getInt("balance", 0);
			account.edit().putInt("balance", 0).commit();
			answer(context, callback, balance);
		}
	}

	public static void requestPayForInstalls(Context context, boolean showProgress, ServiceCallback callback) {
		log("requestPayForInstalls");
		SharedPreferences account = account(context);
		synchronized (TnkSession.class) {
			long installs = account.getInt("pendingInstalls", 0);
			int points = account.getInt("pendingPoints", 0);
			account.edit().putInt("balance", account.getInt("balance", 0) + points)
					.putInt("pendingInstalls", 0).putInt("pendingPoints", 0).commit();
			answer(context, callback, new long[] { installs, points });
		}
	}

	private static List<Integer> openOffers(SharedPreferences account) {
		List<Integer> open = new ArrayList<Integer>();
		for (int offer = 0; offer < OFFERS.length; offer++) {
			if (!account.getBoolean("taken" + offer, false)) {
				open.add(offer);
			}
		}
		return open;
	}

	private static SharedPreferences account(Context context) {
		return context.getSharedPreferences("tnk_account", Context.MODE_PRIVATE);
	}

	private static void answer(final Context context, final ServiceCallback callback, final Object param) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onReturn(context, param));
	}

	private static void log(String call) {
		if (sLogging) {
			Log.d(TAG, call);
		}
	}
}
