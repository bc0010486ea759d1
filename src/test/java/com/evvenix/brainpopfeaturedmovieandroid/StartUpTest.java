package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartUpTest extends AppTest {

	@Test
	public void startUpLoadsIndexAndFeaturedTopic() {
		app.launch();
		app.waitFor(MainMenuActivity.class);

		assertTrue(server.requests.toString(), server.requests.indexOf("/idevice/app_update.json") < server.requests.indexOf("/idevice/android_specs.weml"));
		assertTrue(server.requests.contains("/idevice/ipad_index.plist"));
		assertTrue(server.requests.contains("/featured/ipad.plist"));
		assertEquals("Cycle de l'eau", content().featuredTopic.title);
		assertEquals(7, content().subjects.size());
	}
}
