/*
 * Checks that the featured topic's related movies list the five expected titles, and that tapping
 * Ponts plays that topic's movie.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RelatedMoviesTest extends AppTest {

	@Test
	public void relatedMoviesOfFeaturedTopicOpenTheirTopic() {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button2).performClick();
		RelatedMoviesActivity related = app.waitFor(RelatedMoviesActivity.class);
		// Each title is looked up with app.cell in the related-movies content, and the returned
		// cell is not used.
		for (String name : new String[] {"CYCLE DE L'EAU", "PONTS", "PHOTOSYNTHÈSE", "CHÂTEAUX FORTS", "ORCHESTRE"}) {
			app.cell(related.findViewById(R.id.relatedmovies_content), name);
		}

		app.tap(app.cell(related.findViewById(R.id.relatedmovies_content), "PONTS"));
		app.waitFor(PlayTheMovieActivity.class);
		assertEquals("Ponts", content().currentTopic.title);
	}
}
