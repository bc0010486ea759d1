package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;

public class PlayTheMovieTest extends AppTest {

	private String playing(android.app.Activity screen) {
		return shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoURIString();
	}

	/** The device has the movie ready to play. */
	private void prepared(android.app.Activity screen) {
		shadowOf((VideoView) screen.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
	}

	/** From the main menu through the subjects, the first subject's unit, to the named topic. */
	private void openTopic(String topic) {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button3).performClick();
		BrowseMoviesActivity subjects = app.waitFor(BrowseMoviesActivity.class);
		((android.view.ViewGroup) subjects.findViewById(R.id.browsemovies_subjectlist)).getChildAt(1).performClick();
		BrowseUnitsActivity units = app.waitFor(BrowseUnitsActivity.class);
		app.tap(app.cell((ListView) units.findViewById(R.id.browseunits_listview), "Planète Terre"));
		BrowseTopicsActivity topics = app.waitFor(BrowseTopicsActivity.class);
		app.tap(app.cell((ListView) topics.findViewById(R.id.browsetopics_listview), topic));
	}

	@Test
	public void topicPlaysInlineThenFullScreenAndBack() {
		openTopic("Séismes");
		PlayTheMovieActivity movie = app.waitFor(PlayTheMovieActivity.class);
		String url = playing(movie);
		assertTrue(url, url.startsWith(server.base() + "/movies/102.mp4?" + SecurityHandler.getInstance().getToken().substring(0, 10)));

		VideoView video = movie.findViewById(R.id.video_view);
		video.seekTo(4000);
		movie.findViewById(R.id.videoview_container).findViewWithTag("FullscreenButton").performClick();
		PlayTheMovieZoomActivity zoom = app.waitFor(PlayTheMovieZoomActivity.class);
		prepared(zoom);
		assertEquals(url.substring(0, url.indexOf('?')), playing(zoom).substring(0, playing(zoom).indexOf('?')));
		assertEquals(4000, ((VideoView) zoom.findViewById(R.id.video_view)).getCurrentPosition());

		zoom.findViewById(R.id.videoview_container).findViewWithTag("FullscreenButton").performClick();
		movie = app.waitFor(PlayTheMovieActivity.class);
		prepared(movie);
		assertTrue(playing(movie).startsWith(server.base() + "/movies/102.mp4?"));
		assertEquals(4000, ((VideoView) movie.findViewById(R.id.video_view)).getCurrentPosition());
	}
}
