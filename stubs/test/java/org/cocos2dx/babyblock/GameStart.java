/*
 * The start: runs the game under Robolectric with the ad-server stand-in, makes the game's first
 * call (InitItem), then reads calls from standard input, one a line, and prints what comes back.
 * End of input or "quit" pauses, stops and destroys the activity.
 */
package org.cocos2dx.babyblock;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.veldetix.ads.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(GameStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		// -DnoAdServer=true leaves the ad server out, so that VeldeTix ads fail
		AdServerStandIn server = Boolean.getBoolean("noAdServer") ? null : AdServerStandIn.start(RuntimeEnvironment.getApplication());
		try {
			Game game = new Game();
			System.out.print("babyblock started; the game called InitItem YOUR_BASE64_PUBLIC_KEY\n" + game.report());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
				if (line.trim().isEmpty()) {
					continue;
				}
				System.out.println("> " + line.trim());
				try {
					System.out.print(game.call(line));
				} catch (Exception e) {
					System.out.println("can't call: " + e);
				}
				System.out.flush();
			}
			System.out.print("> quit\n" + game.quit());
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}
}
