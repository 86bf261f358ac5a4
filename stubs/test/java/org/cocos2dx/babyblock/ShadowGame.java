/*
 * Stand-in for the C++ game (libgame.so, not part of this project): answers babyblock's native
 * methods and keeps each message the game is told, for the start to print and tests to read.
 */
package org.cocos2dx.babyblock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(babyblock.class)
public class ShadowGame extends ShadowActivity {
	/** What the game was told, in order. */
	public static final List<String> told = new CopyOnWriteArrayList<String>();

	@Implementation
	protected static boolean nativeInitializeSelection() {
		told.add("nativeInitializeSelection()");
		return true;
	}

	@Implementation
	protected static int nativeSetState(int nState, String sMessage) {
		told.add("nativeSetState(" + nState + ", " + sMessage + ")");
		return 0;
	}

	@Implementation
	protected static int nativeSetStateMessage(int nState, int nValue, String sMessage) {
		told.add("nativeSetStateMessage(" + nState + ", " + nValue + ", " + sMessage + ")");
		return 0;
	}
}
