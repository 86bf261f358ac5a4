/*
 * Stand-in for the in-app billing v2 client's ResponseHandler: hands each answer of the store to
 * the one registered observer; with none registered the answer is dropped.
 */
package com.android.billing;

public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	static synchronized void checkBillingSupportedResponse(final boolean supported, final String type) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(() -> observer.onBillingSupported(supported, type));
		}
	}

	static synchronized void purchaseResponse(final Consts.PurchaseState state, final String itemId, final long purchaseTime, final String payload) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			// The quantity here is always 1, where the sample client passes on the quantity the
			// store reported.
			observer.post(() -> observer.onPurchaseStateChange(state, itemId, 1, purchaseTime, payload));
		}
	}

	static synchronized void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode code) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(() -> observer.onRequestPurchaseResponse(request, code));
		}
	}

	static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode code) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(() -> observer.onRestoreTransactionsResponse(request, code));
		}
	}
}
