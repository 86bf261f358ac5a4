/*
 * Stand-in for the C++ side of the cocos2d-x engine: answers Cocos2dxHelper's native methods,
 * through which the game hears states and edited text, and records them with ShadowGame's.
 */
package org.cocos2dx.babyblock;

import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cocos2dxHelper.class)
public class ShadowGameEngine {
	@Implementation
	protected static int nativeSetState(int nState, String sMessage) {
		ShadowGame.told.add("setState(" + nState + ", " + sMessage + ")");
		return 0;
	}

	@Implementation
	protected static int nativeSetStateMessage(int nState, int nValue, String sMessage) {
		ShadowGame.told.add("setStateMessage(" + nState + ", " + nValue + ", " + sMessage + ")");
		return 0;
	}

	@Implementation
	protected static void nativeSetEditTextDialogResult(byte[] pBytes) {
		ShadowGame.told.add("setEditTextDialogResult(" + new String(pBytes, StandardCharsets.UTF_8) + ")");
	}
}
