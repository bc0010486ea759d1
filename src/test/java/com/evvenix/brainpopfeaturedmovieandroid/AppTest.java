package com.evvenix.brainpopfeaturedmovieandroid;

import com.evvenix.brainpopfeaturedmovieandroid.stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.List;

/**
 * Each test runs the app from its start against the stand-in server, started on a free port,
 * with the app's server setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	protected StubServer server;
	protected AppDriver app;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(Paths.get("stubs/data"));
		String base = server.start(0);
		EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0).edit().putString("server", base).commit();
		app = new AppDriver();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** From the main menu through the subjects, the first subject's unit, to the named topic. */
	protected void openTopic(String topic) {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button3).performClick();
		BrowseMoviesActivity subjects = app.waitFor(BrowseMoviesActivity.class);
		((ViewGroup) subjects.findViewById(R.id.browsemovies_subjectlist)).getChildAt(1).performClick();
		BrowseUnitsActivity units = app.waitFor(BrowseUnitsActivity.class);
		app.tap(app.cell((ListView) units.findViewById(R.id.browseunits_listview), "Planète Terre"));
		BrowseTopicsActivity topics = app.waitFor(BrowseTopicsActivity.class);
		app.tap(app.cell((ListView) topics.findViewById(R.id.browsetopics_listview), topic));
	}

	/**
	 * Runs the app until the server is asked for the paths, then lets its answers wait for the main
	 * thread while the memory is collected, as can happen on a busy phone.
	 */
	protected void collectWhileAnswering(String... paths) {
		assertTrue(server.requests.toString(), app.runUntil(() -> server.requests.containsAll(List.of(paths)), 20000));
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.gc();
	}

	/** The message of the dialog shown last. */
	protected String shownMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected Content content() {
		return ContentManager.getInstance().content;
	}
}
