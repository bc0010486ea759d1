/*
 * Checks that an explorer owner gets a today's-movies list from the featured movie's fifth
 * bottom-bar button, and that tapping a title there plays its topic.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.evvenix.brainpopfeaturedmovieandroid.purchasing.IabHelper;

import org.junit.Test;

public class TodaysMoviesTest extends AppTest {

	@Test
	public void explorerSeesTodaysMoviesOnTheFeaturedMovie() {
		// Ownership is set before launch so the purchase check at start-up can find it.
		IabHelper.owned.add("evvenix_fr_explorer");
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_preview).performClick();
		PlayTheMovieActivity movie = app.waitFor(PlayTheMovieActivity.class);
		// The tap waits up to 5 s for hasExplorer, so the bottom bar reflects the purchase.
		app.runUntil(() -> PurchaseManager.getInstance().hasExplorer, 5000);

		app.tap(((ViewGroup) movie.findViewById(R.id.bottom_buttonbar)).getChildAt(4));
		RelatedMoviesActivity related = app.waitFor(RelatedMoviesActivity.class);
		// The related-movies screen is reused here, and the history item's screen name shows that
		// it opened as today's movies.
		assertEquals("todays_movies", HistoryManager.getInstance().getCurrentItem().screen);

		app.tap(app.cell(related.findViewById(R.id.relatedmovies_content), "ORCHESTRE"));
		app.waitFor(PlayTheMovieActivity.class);
		assertEquals("Orchestre", content().currentTopic.title);
	}
}
