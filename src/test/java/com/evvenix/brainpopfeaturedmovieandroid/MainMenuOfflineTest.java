/*
 * Checks that start-up with the server down still passes the splash screen and reaches the main
 * menu, which shows the can't-connect text. After the server restarts on its old port, a menu
 * button loads the index and opens the movies screen.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class MainMenuOfflineTest extends AppTest {

	@Test
	public void serverDownOpensMainMenuWithConnectionError() throws Exception {
		server.stop();
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);

		assertEquals(Global.getStr("TEXT_MAIN_MENU_CANT_CONNECT_DESCRIPTION"), ((TextView) menu.findViewById(R.id.mainmenu_title)).getText().toString());
		// The reached list shows whether the splash screen ran before the menu.
		assertTrue(app.reached.contains("SplashActivity"));

		// With the server back, a button first loads the main menu's index, then opens its screen.
		server.start(Integer.parseInt(server.base().substring(server.base().lastIndexOf(':') + 1)));
		// The menu is kept from the offline start, so this click must load the index itself before
		// it opens its screen.
		menu.findViewById(R.id.mainmenu_button3).performClick();
		app.waitFor(BrowseMoviesActivity.class);
		assertEquals("Cycle de l'eau", content().featuredTopic.title);
	}
}
