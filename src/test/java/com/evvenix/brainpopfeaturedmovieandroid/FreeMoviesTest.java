package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class FreeMoviesTest extends AppTest {

	@Test
	public void sevenSubjectsOfThreeMoviesWithServerImagesAndOnePlays() {
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);
		app.tap(((android.view.ViewGroup) menu.findViewById(R.id.bottom_buttonbar)).getChildAt(6));
		app.waitFor(MoreEvveNixActivity.class).findViewById(R.id.morebrainpop_freemovies).performClick();
		FreeMoviesActivity free = app.waitFor(FreeMoviesActivity.class);

		assertEquals(21, content().freeMovies.size());
		FreeMoviesActivity.FreeMoviesCell[] cells = ReflectionHelpers.getField(free, "list");
		assertEquals(7, cells.length);
		FreeMoviesActivity.FreeMoviesCell first = cells[0];
		app.runUntil(() -> first.imageLoaded[1] == FreeMoviesActivity.FreeMoviesCell.SUCCESS, 10000);
		assertEquals(FreeMoviesActivity.FreeMoviesCell.SUCCESS, first.imageLoaded[0]);
		assertEquals(FreeMoviesActivity.FreeMoviesCell.SUCCESS, first.imageLoaded[1]);

		View[] covers = ReflectionHelpers.getField(first, "screenshotCovers");
		app.tap(covers[1]);
		app.waitFor(PlayTheMovieActivity.class);
		assertEquals("Séismes", content().currentTopic.title);
	}
}
