/*
 * Runs the featured quiz from the main menu. A wrong answer keeps the current question, and a
 * right one moves on. The score is saved under the typed name and listed in upper case. The
 * options menu's reset clears the scores. A reset with no network shows the no-connection message,
 * and back from the scores then reaches the main menu.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class QuizTest extends QuizScreens {

	@Test
	public void featuredQuizScoreNameScoresAndReset() {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button1).performClick();
		TakeTheQuizActivity quiz = app.waitFor(TakeTheQuizActivity.class);

		// Index 1 is wrong for the first question, so currentQuestion stays 0 and answeredWrong is
		// set. Index 0 then moves on to question 1.
		answer(quiz, 1);
		assertEquals(0, state().currentQuestion);
		assertTrue(state().answeredWrong);
		answer(quiz, 0);
		assertEquals(1, state().currentQuestion);
		answer(quiz, 2);
		answer(quiz, 1);
		answer(quiz, 3);
		// Five taps answer four questions, the first one on its second try, and the expected score
		// is 3.
		assertEquals(3, state().calculateScore());

		submitName("Léa");
		SeeYourScoresActivity scores = app.waitFor(SeeYourScoresActivity.class);
		HighScoreManager.HighScore saved = HighScoreManager.getInstance().highScores.get(0);
		assertEquals("Léa", saved.name);
		ListView list = scores.findViewById(R.id.seeyourscores_listview);
		// The list shows names in upper case, so it is searched for LÉA. The wait gives the list
		// up to 3 s to fill.
		app.runUntil(() -> AppDriver.shows(list, "LÉA"), 3000);
		assertTrue(AppDriver.shows(list, "LÉA"));

		// RoboMenu lets the options menu be built and its reset item chosen without an action bar.
		RoboMenu menu = new RoboMenu(scores);
		assertTrue(scores.onCreateOptionsMenu(menu));
		MenuItem reset = menu.findItem(R.id.menu_reset_highscores);
		assertNotNull(reset);
		scores.onOptionsItemSelected(reset);
		// waitFor is called again, so the checks run on whatever scores screen is current after
		// the reset.
		scores = app.waitFor(SeeYourScoresActivity.class);
		app.runUntil(() -> false, 300);
		assertEquals(0, HighScoreManager.getInstance().highScores.size());
		assertFalse(AppDriver.shows(scores.findViewById(R.id.seeyourscores_listview), "LÉA"));

		// A reset without a network fails, and back still leads to the screen before the scores.
		SeeYourScoresActivity reloaded = app.waitFor(SeeYourScoresActivity.class);
		// Every network is marked disconnected so the reset sees no connection. The networks are
		// reconnected after the check so that later steps are not affected.
		NetworkInfo[] networks = ((ConnectivityManager) reloaded.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
		for (NetworkInfo network : networks) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		reloaded.onOptionsItemSelected(reset);
		app.runUntil(() -> false, 300);
		assertEquals(Global.getStr("TEXT_ERROR_NO_CONNECTION"), shownMessage());
		for (NetworkInfo network : networks) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
		}
		// Back from the reloaded scores screen must still reach the main menu.
		reloaded.onBackPressed();
		app.waitFor(MainMenuActivity.class);
	}
}
