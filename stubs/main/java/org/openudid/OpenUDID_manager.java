/*
 * Small replacement for the open-source OpenUDID library (no registry serves it): one random id
 * per device, made on the first sync and kept in the app's SharedPreferences.
 */
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static String sOpenUDID;

	public static synchronized void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			// The id comes from random bytes alone here, while the library first asks other apps
			// that carry it for their id.
			byte[] random = new byte[8];
			new SecureRandom().nextBytes(random);
			StringBuilder hex = new StringBuilder();
			for (byte b : random) {
				hex.append(String.format("%02x", b));
			}
			id = hex.toString();
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		sOpenUDID = id;
	}

	public static String getOpenUDID() {
		return sOpenUDID;
	}
}
