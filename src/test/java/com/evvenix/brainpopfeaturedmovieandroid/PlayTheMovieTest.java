/*
 * Checks that a topic movie plays inline from a URL that carries the security token. The
 * fullscreen button hides and comes back on a tap. Switching to the zoom screen and back keeps the
 * 4000 ms position each time.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;

public class PlayTheMovieTest extends AppTest {

	/**
	 * Reads the URI last given to the screen's VideoView, through its Robolectric shadow.
	 */
	private String playing(android.app.Activity screen) {
		return shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoURIString();
	}

	/** The device has the movie ready to play. */
	private void prepared(android.app.Activity screen) {
		// The prepared listener is called with a null player, so the screen reacts as if the movie
		// were ready.
		shadowOf((VideoView) screen.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
	}

	@Test
	public void topicPlaysInlineThenFullScreenAndBack() {
		openTopic("Séismes");
		PlayTheMovieActivity movie = app.waitFor(PlayTheMovieActivity.class);
		String url = playing(movie);
		// The query string starts with the first ten characters of the token, right after the
		// movie path.
		assertTrue(url, url.startsWith(server.base() + "/movies/102.mp4?" + SecurityHandler.getInstance().getToken().substring(0, 10)));
		// The breadcrumb's topic label is as wide as its text, on this screen wider than the design.
		TextView topic = movie.findViewById(R.id.playthemovie_breadcrumb).findViewWithTag("topic");
		// A delta of 2 allows for the rounding of the measured text width to whole pixels.
		assertEquals(topic.getPaint().measureText(topic.getText().toString()), topic.getLayoutParams().width, 2);

		VideoView video = movie.findViewById(R.id.video_view);
		android.view.View fullscreen = movie.findViewById(R.id.videoview_container).findViewWithTag("FullscreenButton");
		prepared(movie);
		// After preparing, the button hides by itself. The wait of up to 5 s sees that happen, and
		// the tap on the video shows it again.
		app.runUntil(() -> fullscreen.getVisibility() != android.view.View.VISIBLE, 5000);
		// Seeking to 4000 gives a position that both the zoom screen and the return trip must
		// keep.
		video.seekTo(4000);
		app.tap(video);
		assertEquals(android.view.View.VISIBLE, fullscreen.getVisibility());
		fullscreen.performClick();
		PlayTheMovieZoomActivity zoom = app.waitFor(PlayTheMovieZoomActivity.class);
		prepared(zoom);
		// Only the part before the query is compared, so a different token part on the zoom screen
		// does not fail the check.
		assertEquals(url.substring(0, url.indexOf('?')), playing(zoom).substring(0, playing(zoom).indexOf('?')));
		assertEquals(4000, ((VideoView) zoom.findViewById(R.id.video_view)).getCurrentPosition());

		zoom.findViewById(R.id.videoview_container).findViewWithTag("FullscreenButton").performClick();
		movie = app.waitFor(PlayTheMovieActivity.class);
		prepared(movie);
		assertTrue(playing(movie).startsWith(server.base() + "/movies/102.mp4?"));
		assertEquals(4000, ((VideoView) movie.findViewById(R.id.video_view)).getCurrentPosition());
	}
}
