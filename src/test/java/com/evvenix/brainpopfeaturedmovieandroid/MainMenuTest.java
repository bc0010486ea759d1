/*
 * Checks that the main menu's featured image and its four buttons each open their own screen. The
 * test returns to the menu with back between taps.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest extends AppTest {

	/**
	 * Presses back on the current screen and waits for the main menu, so every button is tapped
	 * from the menu.
	 */
	private MainMenuActivity backToMenu() {
		app.current().onBackPressed();
		return app.waitFor(MainMenuActivity.class);
	}

	@Test
	public void featuredImageAndButtonsOpenTheirScreens() {
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);

		menu.findViewById(R.id.mainmenu_preview).performClick();
		app.waitFor(PlayTheMovieActivity.class);
		// The featured movie and the about movie open the same activity, so the current history
		// item's screen name tells them apart.
		assertEquals("featured_movie", HistoryManager.getInstance().getCurrentItem().screen);

		backToMenu().findViewById(R.id.mainmenu_button2).performClick();
		app.waitFor(RelatedMoviesActivity.class);

		backToMenu().findViewById(R.id.mainmenu_button3).performClick();
		app.waitFor(BrowseMoviesActivity.class);

		backToMenu().findViewById(R.id.mainmenu_button4).performClick();
		app.waitFor(PlayTheMovieActivity.class);
		assertEquals("about_us_movie", HistoryManager.getInstance().getCurrentItem().screen);

		backToMenu().findViewById(R.id.mainmenu_button1).performClick();
		app.waitFor(TakeTheQuizActivity.class);
		// The quiz button opens the featured topic's quiz, so the current topic is the featured
		// one.
		assertEquals("Cycle de l'eau", content().currentTopic.title);
	}
}
