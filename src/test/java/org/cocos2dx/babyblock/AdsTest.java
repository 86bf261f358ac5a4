/*
 * Robolectric tests of the game's ad and analytics calls against the stubbed AdMob banner, Flurry
 * agent and Tnk offerwall. Each test drives a babyblock static call and settles the game. It then
 * checks the view tree and the state messages recorded in ShadowGame.told. told() returns that
 * list's toString form, "[…, …]", for matching with contains and endsWith.
 */
package org.cocos2dx.babyblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Analytics, the banner and the Tnk offerwall. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private Game game;

	@Before
	public void launch() {
		game = new Game();
	}

	private String told() {
		return ShadowGame.told.toString();
	}

	@Test
	public void bannerShowsHidesAndClears() throws Exception {
		// HideAd before any banner exists must not fail.
		babyblock.HideAd();
		babyblock.MakeAd(RelativeLayout.ALIGN_PARENT_BOTTOM, "YOUR_ADMOB_PUBLISHER_ID");
		game.settle();
		assertTrue(told().contains("nativeSetStateMessage(1, 1, 0)"));
		// The banner container is the frame layout's third child, after the edit text and the GL
		// view.
		AdView banner = (AdView) ((ViewGroup) game.activity.mFramelayout.getChildAt(2)).getChildAt(0);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		babyblock.HideAd();
		game.settle();
		assertEquals(View.GONE, banner.getVisibility());
		babyblock.ShowAd(RelativeLayout.ALIGN_PARENT_BOTTOM, "YOUR_ADMOB_PUBLISHER_ID");
		game.settle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// A click on the banner reaches the game as (1, 256, 0).
		game.call("click Ad");
		assertTrue(told().contains("nativeSetStateMessage(1, 256, 0)"));

		// Clearing removes the container, leaving two children, and the last message is (1, 2, 0);
		// the closing "]" is from the list's toString.
		game.activity.ClearAdMobR();
		game.settle();
		assertEquals(2, game.activity.mFramelayout.getChildCount());
		assertTrue(told().endsWith("setStateMessage(1, 2, 0)]"));
		game.quit();
	}

	@Test
	public void bannerWithoutUnitFails() {
		// An empty ad-unit id makes the banner fail, which the game gets as (1, 4, 0).
		babyblock.MakeAd(RelativeLayout.ALIGN_PARENT_BOTTOM, "");
		game.settle();
		assertTrue(told().contains("nativeSetStateMessage(1, 4, 0)"));
		game.quit();
	}

	@Test
	public void analyticsSessionOpensAndCloses() {
		babyblock.FlurryStart("KEY");
		babyblock.FlurryEnd();
		babyblock.FlurryStart("KEY2");
		// quit ends the second session, so each key is logged opened and closed exactly once.
		game.quit();
		StringBuilder logs = new StringBuilder();
		ShadowLog.getLogsForTag("FlurryAgent").forEach(l -> logs.append(l.msg).append('|'));
		assertEquals("session opened with key KEY|session closed with key KEY|session opened with key KEY2|session closed with key KEY2|", logs.toString());
	}

	@Test
	public void offerwallPaysPointsThatBuyItems() throws Exception {
		// The banner is made first so the test can check that the offerwall hides it.
		babyblock.MakeAd(RelativeLayout.ALIGN_PARENT_BOTTOM, "YOUR_ADMOB_PUBLISHER_ID");
		game.settle();
		babyblock.ShowTnkFactory("Free blocks");
		game.settle();
		assertEquals("Free blocks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(View.GONE, ((ViewGroup) game.activity.mFramelayout.getChildAt(2)).getChildAt(0).getVisibility());
		game.call("click Star Farm +100");
		// Cleared so the list below must match exactly.
		ShadowGame.told.clear();

		babyblock.AllInstallTnkFactory();
		game.settle();
		babyblock.PointTnkFactory();
		game.settle();
		babyblock.PurchaseTnkFactory(10, "sword");
		game.settle();
		babyblock.AllPointTnkFactory();
		game.settle();
		babyblock.PointTnkFactory();
		game.settle();
		babyblock.IsShowTnkFactory();
		game.settle();
		// Traced: installing gives 100 points, buying "sword" for 10 leaves 90, allpoint reports
		// 90, and the next point query gives 0.
		assertEquals(Arrays.asList("nativeSetStateMessage(4, 512, install=1,100)", "nativeSetStateMessage(4, 512, point=100)",
				"nativeSetStateMessage(4, 512, purchase=90,1)", "nativeSetStateMessage(4, 512, allpoint=90)", "nativeSetStateMessage(4, 512, point=0)",
				"nativeSetStateMessage(4, 128, 0)"), ShadowGame.told);
		game.quit();
	}
}
