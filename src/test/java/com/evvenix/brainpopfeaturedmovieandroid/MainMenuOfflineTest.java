package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class MainMenuOfflineTest extends AppTest {

	@Test
	public void serverDownOpensMainMenuWithConnectionError() {
		server.stop();
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);

		assertEquals(Global.getStr("TEXT_MAIN_MENU_CANT_CONNECT_DESCRIPTION"), ((TextView) menu.findViewById(R.id.mainmenu_title)).getText().toString());
		assertTrue(app.reached.contains("SplashActivity"));
	}
}
