/*
 * Stand-in for the in-app billing v2 client's BillingService and the store behind it. Nothing is
 * paid here: a purchase is answered RESULT_USER_CANCELED. Only a test's own call of
 * setStorePaysForTest(true) makes the store take the payment; it then keeps the purchase on the
 * device (SharedPreferences) and replays it on restoreTransactions().
 */
package com.android.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class BillingService {
	private static final String TAG = "BillingService";
	private static volatile boolean sStorePays = false;

	private Context mContext;
	private boolean mBound = true;

	public static void setStorePaysForTest(boolean pays) {
		sStorePays = pays;
	}

	public class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported(String type) {
		if (!mBound) {
			return false;
		}
		ResponseHandler.checkBillingSupportedResponse("inapp".equals(type), type);
		return true;
	}

	public boolean requestPurchase(String productId, String type, String developerPayload) {
		if (!mBound) {
			return false;
		}
		RequestPurchase request = new RequestPurchase(productId);
		if (!sStorePays) {
			Log.i(TAG, "purchase of " + productId + " not paid");
			ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_USER_CANCELED);
			return true;
		}
		long purchaseTime = System.currentTimeMillis();
		purchases().edit().putString(productId, purchaseTime + ":" + developerPayload).commit();
		Log.i(TAG, "purchase of " + productId + " paid");
		ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, productId, purchaseTime, developerPayload);
		return true;
	}

	public boolean restoreTransactions() {
		if (!mBound) {
			return false;
		}
		for (Map.Entry<String, ?> purchase : purchases().getAll().entrySet()) {
			String[] kept = ((String) purchase.getValue()).split(":", 2);
			ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, purchase.getKey(), Long.parseLong(kept[0]), kept[1]);
		}
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
		return true;
	}

	public void unbind() {
		mBound = false;
		Log.i(TAG, "unbound");
	}

	private SharedPreferences purchases() {
		return mContext.getSharedPreferences("billing_store_purchases", Context.MODE_PRIVATE);
	}
}
