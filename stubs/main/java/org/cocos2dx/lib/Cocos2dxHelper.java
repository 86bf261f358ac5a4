/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine's Java side is not part of this
 * project). It keeps the listener that Cocos2dxActivity hands it and passes states and edited text
 * on to the C++ game through its native methods.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = Cocos2dxHelper.class.getSimpleName();

	private static Cocos2dxHelperListener sCocos2dxHelperListener;

	private static native int nativeSetState(int nState, String sMessage);
	private static native int nativeSetStateMessage(int nState, int nValue, String sMessage);
	private static native void nativeSetEditTextDialogResult(byte[] pBytes);

	public static void init(final Context pContext, final Cocos2dxHelperListener pCocos2dxHelperListener) {
		// The pContext argument goes unused here, while the engine's init also sets up sound,
		// music and sensors with it.
		sCocos2dxHelperListener = pCocos2dxHelperListener;
	}

	public static void onResume() {
		// This only logs here, as onPause does, while the engine's helper turns its accelerometer
		// on and off.
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static int setState(int nState, String sMessage) {
		return nativeSetState(nState, sMessage);
	}

	public static int setStateMessage(int nState, int nValue, String sMessage) {
		return nativeSetStateMessage(nState, nValue, sMessage);
	}

	public static void setEditTextDialogResult(final String pResult) {
		final byte[] bytes = pResult.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSetEditTextDialogResult(bytes);
			}
		});
	}

	public interface Cocos2dxHelperListener {
		void showDialog(final String pTitle, final String pMessage);

		void showEditTextDialog(final String pTitle, final String pMessage, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength);

		void showDialogEnd(final String pTitle, final String pMessage);

		void runOnGLThread(final Runnable pRunnable);
	}
}
