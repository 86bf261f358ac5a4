/*
 * Robolectric tests of the VeldeTix ad. They cover a full show, click and close cycle through the
 * game against the local AdServerStandIn. They also cover the error path when that server rejects
 * the request, AdInfo's validity and expiry rules, and DeviceInfo's collection and encoding. The
 * game tests drive babyblock's static calls and call game.settle() before each assertion. They
 * then read the game's answers from ShadowGame.told.
 */
package com.veldetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.babyblock.Game;
import org.cocos2dx.babyblock.ShadowGame;
import org.cocos2dx.babyblock.babyblock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VeldeTix full-screen ad, and the ad and device data beneath it. */
@RunWith(RobolectricTestRunner.class)
public class VeldeTixTest {

	@Test
	public void adShowsOverTheGameAndCloses() throws Exception {
		// Stopped in the finally block, so the server is freed even when an assertion fails.
		AdServerStandIn server = AdServerStandIn.start(RuntimeEnvironment.getApplication());
		try {
			Game game = new Game();
			babyblock.ShowVeldetix();
			game.settle();
			VeldeTixView view = VeldeTixView.sharedAdView(game.activity);
			assertEquals(View.VISIBLE, view.getVisibility());
			// Showing the ad tells the game state message (2, 1, 0).
			assertTrue(ShadowGame.told.contains("nativeSetStateMessage(2, 1, 0)"));
			WebView page = (WebView) view.getChildAt(0);
			// The loaded page contains the device's screenSize, so the device data sent in the
			// request came back in the ad.
			assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(DeviceInfo.sharedDevice().screenSize));

			// Tapping a link that is not the back link starts ACTION_VIEW on the ad's clickUrl,
			// which must end in /click/1.
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:18089/click/1");
			Intent click = shadowOf(game.activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, click.getAction());
			assertTrue(click.getDataString().endsWith("/click/1"));
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:18089/action/back");
			assertEquals(View.GONE, view.getVisibility());

			babyblock.ShowVeldetix();
			game.settle();
			ShadowGame.told.clear();
			// With the ad shown, back closes it and leaves the activity running.
			game.call("back");
			assertEquals(View.GONE, view.getVisibility());
			assertFalse(game.activity.isFinishing());

			babyblock.HideVeldetix();
			game.settle();
			assertTrue(ShadowGame.told.contains("setStateMessage(2, 2, 0)"));
			game.quit();
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedRequestsReachTheExceptionListener() throws Exception {
		AdServerStandIn server = AdServerStandIn.start(RuntimeEnvironment.getApplication());
		Game game = new Game();
		VeldeTixView view = VeldeTixView.sharedAdView(game.activity);
		AtomicReference<AdException> caught = new AtomicReference<AdException>();
		view.setAdExceptionListener(caught::set);
		// With an empty API key the server answers 400, which must arrive as ERROR_REQUEST with
		// the code in its message.
		view.setApiKey("");
		view.loadAd();
		game.settle();
		server.stop();
		assertEquals(VeldeTixView.ERROR_REQUEST, caught.get().getType());
		assertTrue(caught.get().getMessage().contains("400"));

		// A show request after the failed load makes the game get (2, 4, 0), and the view stays
		// GONE.
		babyblock.ShowVeldetix();
		game.settle();
		assertTrue(ShadowGame.told.contains("nativeSetStateMessage(2, 4, 0)"));
		assertEquals(View.GONE, view.getVisibility());
		game.quit();
	}

	@Test
	public void adInfoValidityAndExpiry() {
		// An HTML ad counts as valid only when its HTML holds an action/back link.
		AdInfo html = new AdInfo();
		html.htmlCode = "<a href=\"x/action/other\">";
		assertFalse(html.isValid());
		html.htmlCode = "<a href=\"x/action/back\">";
		assertTrue(html.isValid());

		AdInfo nativeAd = new AdInfo();
		nativeAd.viewType = VeldeTixView.VIEW_TYPE_NATIVE;
		nativeAd.adImagePath = "ad.png";
		// A native ad needs its decoded adImage; a path alone is not enough.
		assertFalse(nativeAd.isValid());
		nativeAd.adImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		assertTrue(nativeAd.isValid());

		html.setCached(true);
		html.setActive(true);
		assertTrue(html.isActive());
		// An expireDate one second in the past makes the ad expired and inactive; reset then
		// clears cached and makes it active again.
		html.expireDate = new Date(System.currentTimeMillis() - 1000);
		assertTrue(html.isExpired());
		assertFalse(html.isActive());
		html.reset();
		assertFalse(html.isCached());
		assertTrue(html.isActive());
	}

	@Test
	public void deviceDataIsFetchedAndEncoded() throws Exception {
		// A fresh DeviceInfo keeps the shared one untouched.
		DeviceInfo device = new DeviceInfo();
		device.fetchData(RuntimeEnvironment.getApplication(), null);
		assertEquals("1.0", device.appVersion);
		assertNotNull(device.uniqueId);
		// screenSize is "width/height" with both numbers positive, and localTime has 12
		// characters.
		assertTrue(device.screenSize.matches("[1-9][0-9]*/[1-9][0-9]*"));
		assertEquals(12, device.localTime.length());

		device.setCustomParameter(1, 5);
		// The custom parameters come out as URL-encoded JSON, the form requestAd appends as it is.
		assertEquals("%7B%221%22%3A5%7D", device.getCustomParameterJSONString());
	}
}
