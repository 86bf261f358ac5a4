/*
 * Robolectric tests of in-app purchases through the billing stub. Without payment a purchase is
 * canceled and consuming still gets an answer. With setStorePaysForTest(true) a purchase is
 * recorded, reported and replayed on restore, and each billing error dialog shows its own title.
 */
package org.cocos2dx.babyblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import com.android.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** In-app purchases, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private Game game;

	@Before
	public void launch() {
		game = new Game();
	}

	@After
	public void quit() {
		// The pay flag is static, so it is reset here for the tests that follow.
		BillingService.setStorePaysForTest(false);
		game.quit();
	}

	@Test
	public void unpaidPurchaseIsCanceledAndConsumeIsAnswered() {
		babyblock.BuyItem("com.wooow.block200", true);
		game.settle();
		babyblock.RestoreItem();
		game.settle();
		babyblock.ConsumeItem("com.wooow.block200");
		game.settle();
		// subList(2, …) skips the two messages the launch records.
		assertEquals(Arrays.asList("nativeSetStateMessage(16, 4, user canceled purchase)",
				"nativeSetStateMessage(16, 1024, com.wooow.block200)"), ShadowGame.told.subList(2, ShadowGame.told.size()));
	}

	@Test
	public void paidPurchaseUpdatesTheGameAndIsRestored() {
		BillingService.setStorePaysForTest(true);
		// Two purchases in a row, but only block500 is reported: (16, 1) and (16, 512), then (16,
		// 4096).
		game.activity.BuyItemPurcharse("com.wooow.block500", true);
		game.activity.BuyItemPurcharse("com.wooow.block1000", true);
		game.settle();
		assertEquals(Arrays.asList("nativeSetStateMessage(16, 1, purchase)",
				"nativeSetStateMessage(16, 512, com.wooow.block500)",
				"nativeSetStateMessage(16, 4096, com.wooow.block500)"), ShadowGame.told.subList(2, ShadowGame.told.size()));

		ShadowGame.told.clear();
		babyblock.RestoreItem();
		game.settle();
		// Restore replays only the kept block500 purchase.
		assertEquals(Arrays.asList("nativeSetStateMessage(16, 4096, com.wooow.block500)"), ShadowGame.told);
	}

	@Test
	public void eachBillingDialogHasItsTitle() {
		String[] titles = { "Cannot connect to the store", "In-app billing is not supported", "Subscriptions are not supported" };
		// Dialog ids 1 to 3 match the titles in order.
		for (int id = 1; id <= 3; id++) {
			game.activity.showDialog(id);
			game.settle();
			assertEquals(titles[id - 1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}
}
