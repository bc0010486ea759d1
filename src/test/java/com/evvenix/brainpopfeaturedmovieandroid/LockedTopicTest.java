package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class LockedTopicTest extends AppTest {

	@Test
	public void lockedTopicOpensPreviewInsteadOfMovie() {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button3).performClick();
		BrowseMoviesActivity subjects = app.waitFor(BrowseMoviesActivity.class);
		((android.view.ViewGroup) subjects.findViewById(R.id.browsemovies_subjectlist)).getChildAt(1).performClick();
		BrowseUnitsActivity units = app.waitFor(BrowseUnitsActivity.class);
		app.tap(app.cell((ListView) units.findViewById(R.id.browseunits_listview), "Planète Terre"));
		BrowseTopicsActivity topics = app.waitFor(BrowseTopicsActivity.class);
		app.tap(app.cell((ListView) topics.findViewById(R.id.browsetopics_listview), "Glaciers"));

		MoviePreviewActivity preview = app.waitFor(MoviePreviewActivity.class);
		assertEquals("GLACIERS", ((TextView) preview.findViewById(R.id.moviepreview_title)).getText().toString());
	}
}
