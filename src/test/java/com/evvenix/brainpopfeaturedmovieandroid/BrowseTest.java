/*
 * Walks to the Séismes movie, goes up through the breadcrumb's unit link to the topics, back to
 * the units with the back icon, then down to Roches and up through the subject link, checking the
 * topic, unit and subject the content holds at each step.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;

public class BrowseTest extends AppTest {

	@Test
	public void subjectsUnitsTopicsBackIconAndBreadcrumb() {
		openTopic("Séismes");
		PlayTheMovieActivity movie = app.waitFor(PlayTheMovieActivity.class);
		assertEquals("Séismes", content().currentTopic.title);

		app.tap(movie.findViewById(R.id.playthemovie_breadcrumb).findViewWithTag("unit"));
		BrowseTopicsActivity topics = app.waitFor(BrowseTopicsActivity.class);
		assertEquals("Planète Terre", content().currentUnit.name);

		app.tap(((ViewGroup) topics.findViewById(R.id.browsetopics_backbutton)).getChildAt(0));
		BrowseUnitsActivity units = app.waitFor(BrowseUnitsActivity.class);
		assertEquals(0, content().currentSubject);

		// Subject 0 holds Planète Terre, the same unit that openTopic takes.
		app.tap(app.cell(units.findViewById(R.id.browseunits_listview), "Planète Terre"));
		topics = app.waitFor(BrowseTopicsActivity.class);
		app.tap(app.cell(topics.findViewById(R.id.browsetopics_listview), "Roches"));
		movie = app.waitFor(PlayTheMovieActivity.class);
		app.tap(movie.findViewById(R.id.playthemovie_breadcrumb).findViewWithTag("subject"));
		app.waitFor(BrowseUnitsActivity.class);
		assertEquals(0, content().currentSubject);
	}
}
