/*
 * Opens the about-us movie from the fourth main-menu button and checks that the inline player,
 * then the zoom screen reached through the controller's fullscreen button, load the about movie
 * from the stub server, with the token after the question mark.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.junit.Test;

public class AboutUsMovieTest extends AppTest {

	@Test
	public void aboutUsMoviePlaysInlineAndFullScreen() {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button4).performClick();
		PlayTheMovieActivity movie = app.waitFor(PlayTheMovieActivity.class);
		String url = shadowOf((VideoView) movie.findViewById(R.id.video_view)).getVideoURIString();
		assertTrue(url, url.startsWith(server.base() + "/movies/about.mp4?"));

		movie.findViewById(R.id.videoview_container).findViewWithTag("FullscreenButton").performClick();
		PlayTheMovieZoomActivity zoom = app.waitFor(PlayTheMovieZoomActivity.class);
		assertTrue(shadowOf((VideoView) zoom.findViewById(R.id.video_view)).getVideoURIString().startsWith(server.base() + "/movies/about.mp4?"));
	}
}
