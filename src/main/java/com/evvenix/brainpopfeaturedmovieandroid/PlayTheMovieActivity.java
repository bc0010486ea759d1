/*
 * Builds the movie screen from the current history item: the about-us movie or the current topic's
 * movie, chosen from the item's screen, sets the header and bottom buttons to match, and plays the
 * video with the security token as its query. The position lives in the ContextDataMovie item: it
 * is read on start, written by saveScreenState, reset when the movie ends, and saved by fullscreen
 * before the zoom screen starts.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

/**
 * The framed movie screen for "play_the_movie", "featured_movie" and "about_us_movie": header,
 * breadcrumb, the movie played inline from the position kept in its history item, and the bottom
 * bar. Its controller's fullscreen button hands over to PlayTheMovieZoomActivity.
 */
public class PlayTheMovieActivity extends EvveNixActivity implements EvveNixControllerInterface {

	private VideoView videoView;
	private EvveNixMediaController mediaController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ContextDataMovie data = (ContextDataMovie) HistoryManager.getInstance().getCurrentItem();
		boolean aboutUs = data.screen == "about_us_movie";
		Content content = ContentManager.getInstance().content;

		// The about-us movie links to the featured movie and browsing; a topic's movie links to
		// its quiz and related movies, and its header says whether it is the featured one.
		if (aboutUs) {
			setHeader("play_the_movie");
			setButton(0, "main_menu");
			setButton(1, "featured_movie");
			setButton(2, "browse_movies");
			setButton(3, "search");
		} else {
			setHeader(content.currentTopic.isFeatured ? "featured_movie" : "play_the_movie");
			setButton(0, "main_menu");
			setButton(1, "take_the_quiz");
			setButton(2, "related_movies");
			setButton(3, "search");
		}

		loadContent(R.id.playthemovie_layout, R.layout.playthemovie_layout);
		Global.getBreadCrumbTrail(R.id.playthemovie_breadcrumb, this, aboutUs);

		videoView = (VideoView) findViewById(R.id.video_view);
		mediaController = new EvveNixMediaController(this, videoView);
		mediaController.setControllerInterface(this);
		EvveNixMediaController.addControls(this, R.id.videoview_container, mediaController, R.drawable.all_button_fullscreen);

		String url = aboutUs ? content.basicContent.aboutUsUrl : content.currentTopic.movieUrl;
		// The token is the whole query string, so the request has the form url?token.
		videoView.setVideoURI(Uri.parse(url + "?" + SecurityHandler.getInstance().getToken()));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Controls are enabled only once the player is prepared, and the kept position is
				// applied again at that point.
				videoView.seekTo(data.movieTime);
				mediaController.setEnabled(true);
			}
		});
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the movie shows or hides its controls.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mediaController.toggleController();
				}
				// Returning true consumes the gesture, so each touch on the video goes to the
				// controls and no further.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A movie played to the end is kept at position zero, so it starts over next time.
				data.setMovieData(0, true);
			}
		});
		videoView.seekTo(data.movieTime);
		videoView.start();
	}

	@Override
	public void saveScreenState() {
		ContextData item = HistoryManager.getInstance().getCurrentItem();
		// The check covers a current item that is not a movie item and a screen whose video view
		// was never set.
		if (videoView != null && item instanceof ContextDataMovie) {
			((ContextDataMovie) item).setMovieData(videoView.getCurrentPosition(), false);
		}
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	/** Saves the position and hands over to the full-screen player, which comes back here. */
	@Override
	public void fullscreen() {
		saveScreenState();
		ScreenManager.getInstance().startingNewScreen = true;
		startActivity(new Intent(this, PlayTheMovieZoomActivity.class));
	}
}
