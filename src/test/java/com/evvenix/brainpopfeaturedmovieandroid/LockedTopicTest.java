/*
 * Checks that opening the locked Glaciers topic shows the movie preview with its title in upper
 * case, rather than playing the movie.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class LockedTopicTest extends AppTest {

	@Test
	public void lockedTopicOpensPreviewInsteadOfMovie() {
		openTopic("Glaciers");

		MoviePreviewActivity preview = app.waitFor(MoviePreviewActivity.class);
		assertEquals("GLACIERS", ((TextView) preview.findViewById(R.id.moviepreview_title)).getText().toString());
	}
}
