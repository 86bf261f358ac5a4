/*
 * Stand-in for the in-app billing v2 client's Consts (the client and the store behind it can't be
 * had): only the states and response codes that the game and the store stand-in use.
 */
package com.android.billing;

public class Consts {
	public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED }
}
