/*
 * Checks that going to the background records the stopped screen in ScreenManager and coming back
 * clears it, so eleven idle minutes later the menu still runs; and that an index made older by one
 * while away sends the app back through the splash, which asks for the index again.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class BackgroundTest extends AppTest {

	@Test
	public void backgroundStartsKillTimerAndAnExpiredIndexRestartsFromSplash() {
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);

		app.background();
		assertNotNull(ReflectionHelpers.getField(ScreenManager.getInstance(), "stoppedActivity"));
		app.runUntil(() -> false, 200);
		app.foreground();
		assertNull(ReflectionHelpers.getField(ScreenManager.getInstance(), "stoppedActivity"));
		// Past the kill timer's ten minutes: had it not been stopped, the process would end here.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(11));
		assertFalse(menu.isFinishing());

		app.background();
		// One unit earlier is enough for the loaded index to count as expired on return.
		ContentManager.getInstance().indexLoadedTime--;
		app.foreground();
		app.runUntil(() -> app.current() instanceof SplashActivity, 5000);
		assertTrue(menu.isFinishing());
		int before = server.requests.size();
		app.waitFor(MainMenuActivity.class);
		assertTrue(server.requests.subList(before, server.requests.size()).contains("/idevice/ipad_index.plist"));
	}
}
