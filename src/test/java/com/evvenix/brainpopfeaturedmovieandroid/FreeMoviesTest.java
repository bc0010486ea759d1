/*
 * Reaches the free movies through the more screen and checks the list: 21 movies in 7 cells, 3 to
 * a cell, with images from the server. It then checks that a slide off a cover opens nothing while
 * a tap plays Séismes, and that after the index expires in the background, the restart leaves the
 * shared disk and subject icons unrecycled.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class FreeMoviesTest extends AppTest {

	@Test
	public void sevenSubjectsOfThreeMoviesWithServerImagesAndOnePlays() {
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);
		// Child 6 of the bottom bar is the button that opens MoreEvveNixActivity.
		app.tap(((android.view.ViewGroup) menu.findViewById(R.id.bottom_buttonbar)).getChildAt(6));
		app.waitFor(MoreEvveNixActivity.class).findViewById(R.id.morebrainpop_freemovies).performClick();
		FreeMoviesActivity free = app.waitFor(FreeMoviesActivity.class);

		assertEquals(21, content().freeMovies.size());
		FreeMoviesActivity.FreeMoviesCell[] cells = ReflectionHelpers.getField(free, "list");
		assertEquals(7, cells.length);
		FreeMoviesActivity.FreeMoviesCell first = cells[0];
		// Only the second image is waited for; the first must have succeeded by then too.
		app.runUntil(() -> first.imageLoaded[1] == FreeMoviesActivity.FreeMoviesCell.SUCCESS, 10000);
		assertEquals(FreeMoviesActivity.FreeMoviesCell.SUCCESS, first.imageLoaded[0]);
		assertEquals(FreeMoviesActivity.FreeMoviesCell.SUCCESS, first.imageLoaded[1]);

		View[] covers = ReflectionHelpers.getField(first, "screenshotCovers");
		// A finger that slides off the movie before it lifts opens nothing.
		long now = SystemClock.uptimeMillis();
		covers[1].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		covers[1].dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, -500, 0));
		covers[1].dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, -500, 0));
		assertFalse(free.blockEvents);
		// The tap lands on the movie's part that the screen shows.
		covers[1].dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_DOWN, 10, 10, 0));
		covers[1].dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, 10, 10, 0));
		app.waitFor(PlayTheMovieActivity.class);
		assertEquals("Séismes", content().currentTopic.title);

		// Closed by a restart, the screen frees its own images, not the app's shared ones.
		app.current().onBackPressed();
		app.waitFor(FreeMoviesActivity.class);
		app.background();
		ContentManager.getInstance().indexLoadedTime--;
		app.foreground();
		app.runUntil(() -> app.current() instanceof SplashActivity, 5000);
		// Each drawable is fetched through the splash screen that now runs, so a recycled bitmap
		// here would mean the closed screen freed a shared one.
		for (int shared : new int[] {R.drawable.all_background_free_movies_disk, Global.getIconForSubject(0)}) {
			assertFalse(((BitmapDrawable) app.current().getDrawable(shared)).getBitmap().isRecycled());
		}
	}
}
