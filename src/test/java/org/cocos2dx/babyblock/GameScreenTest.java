/*
 * Robolectric tests of the babyblock activity itself: the layout at launch, the game type by
 * locale, orientation and multi-touch switches, store links, dialogs that answer the game, and
 * state calls and GL-thread runnables. Each test launches a Game in @Before. @After quits it
 * unless the test already destroyed the activity.
 */
package org.cocos2dx.babyblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The game screen and what it does for the game. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	private Game game;
	private babyblock activity;

	@Before
	public void launch() {
		game = new Game();
		activity = game.activity;
	}

	@After
	public void quit() {
		// gameScreenStartsTurnsAndEnds quits on its own, so it is not quit a second time here.
		if (!activity.isDestroyed()) {
			game.quit();
		}
	}

	@Test
	public void gameScreenStartsTurnsAndEnds() {
		// The edit text comes first and the GL surface second; AdsTest relies on the banner
		// container coming third.
		assertTrue(activity.mFramelayout.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(activity.mFramelayout.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
		assertTrue(activity.mGLSurfaceView.isMultiTouch());
		// At launch the game has already been told the offerwall points, point=0.
		assertTrue(ShadowGame.told.contains("nativeSetStateMessage(4, 512, point=0)"));
		// The default locale gives language=1; the Korean locale below gives 0.
		assertEquals("gametype=15|language=1|equipmenttype=1|testtype=0", babyblock.GameType());

		// A copy of the current configuration turned to landscape; the controller must keep the
		// same activity and log the new orientation.
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.controller.configurationChange(turned);
		assertSame(activity, game.controller.get());
		assertTrue(ShadowLog.getLogsForTag(babyblock.LOG_TAG).stream().anyMatch(l -> l.msg.contains("ORIENTATION_LANDSCAPE")));

		game.quit();
		assertTrue(activity.isDestroyed());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanLocaleGivesLanguageZero() {
		assertEquals("gametype=15|language=0|equipmenttype=1|testtype=0", babyblock.GameType());
	}

	@Test
	public void orientationFollowsTheGame() {
		// false requests landscape and true requests portrait, as the last assertion confirms.
		babyblock.PortraitOrLandscape(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		babyblock.Portrait();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		babyblock.Landscape();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		babyblock.PortraitOrLandscape(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void multiTouchFollowsTheGame() {
		babyblock.ChangeMultiTouch(false);
		game.settle();
		assertFalse(activity.mGLSurfaceView.isMultiTouch());
	}

	@Test
	public void storeLinksOpenTheMarketAndHideTheBanner() {
		babyblock.MakeAd(12, "unit");
		game.settle();
		babyblock.OpenPackageLink("com.example.puzzle");
		game.settle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.puzzle", market.getDataString());
		View banner = ((ViewGroup) activity.mFramelayout.getChildAt(2)).getChildAt(0);
		assertEquals(View.GONE, banner.getVisibility());

		babyblock.OpenPackageLinkOwn();
		game.settle();
		assertEquals("market://details?id=org.cocos2dx.babyblock", shadowOf(activity).getNextStartedActivity().getDataString());

		// true for the app's own installed package, false for an unknown one.
		assertTrue(activity.ExistApp("org.cocos2dx.babyblock"));
		assertFalse(activity.ExistApp("com.example.absent"));
	}

	@Test
	public void dialogsShowAndAnswerTheGame() throws Exception {
		// Neither of these calls leaves an AlertDialog behind.
		activity.Complain("no network");
		activity.AlertR("no network");
		game.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		babyblock.ShowDialog("Hello", "Good morning");
		game.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(dialog).getTitle());
		assertEquals("Good morning", shadowOf(dialog).getMessage());
		// OK closes this dialog without finishing the activity; ShowDialogEnd's OK below does
		// finish it.
		game.call("click OK");
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.showEditTextDialog("Name", "Kimberly", 0, 0, 0, 3);
		game.settle();
		// The answer comes back as "Kim", the first three characters of "Kimberly", matching the
		// last argument 3.
		assertTrue(game.call("click OK").contains("setEditTextDialogResult(Kim)"));

		babyblock.ShowDialogEnd("Bye", "See you");
		game.settle();
		assertEquals("Bye", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		game.call("click OK");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void statesReachTheGameAndRunnablesTheGlThread() throws Exception {
		activity.setState(7, "saved");
		activity.setStateMessage(7, 8, "level");
		assertTrue(ShadowGame.told.contains("setState(7, saved)"));
		assertTrue(ShadowGame.told.contains("setStateMessage(7, 8, level)"));

		AtomicReference<String> ranOn = new AtomicReference<String>();
		// The runnable runs on another thread, so the loop polls at most 400 × 5 ms = 2 s before
		// checking the thread name.
		activity.runOnGLThread(() -> ranOn.set(Thread.currentThread().getName()));
		for (int i = 0; i < 400 && ranOn.get() == null; i++) {
			Thread.sleep(5);
		}
		assertTrue(ranOn.get().startsWith("GLThread"));
	}
}
