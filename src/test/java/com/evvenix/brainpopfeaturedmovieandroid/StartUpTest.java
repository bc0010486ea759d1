/*
 * Checks that start-up loads the index and the featured topic. The update check comes before the
 * device specs, and the menu ends with the featured topic and seven subjects.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartUpTest extends AppTest {

	@Test
	public void startUpLoadsIndexAndFeaturedTopic() {
		app.launch();
		// The three calls match the start-up order: the update check, then the device specs, then
		// the tablet index together with the featured list.
		collectWhileAnswering("/idevice/app_update.json");
		collectWhileAnswering("/idevice/android_specs.weml");
		collectWhileAnswering("/idevice/ipad_index.plist", "/featured/ipad.plist");
		app.waitFor(MainMenuActivity.class);

		// Comparing the log positions confirms that the update check came before the specs.
		assertTrue(server.requests.toString(), server.requests.indexOf("/idevice/app_update.json") < server.requests.indexOf("/idevice/android_specs.weml"));
		assertTrue(ContentManager.getInstance().indexLoaded);
		assertEquals("Cycle de l'eau", content().featuredTopic.title);
		assertEquals(7, content().subjects.size());
	}
}
