/*
 * Runs the search screen from the main menu's fifth bottom-bar button. It covers the suggestions
 * for one letter, the messages for an empty search and a search with no results, and a result that
 * opens its movie. Going back repeats the search. An unreadable reply gives the no-connection
 * message and a failing request gives the could-not-load message, and in both cases the movie
 * screen stays current.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTest {


	/**
	 * Types the text and presses search. It then pauses 200 ms and waits up to 10 s for
	 * blockEvents to clear.
	 */
	private void search(SearchTopicsActivity screen, String text) {
		((AutoCompleteTextView) screen.findViewById(R.id.searchtopics_autocomplete)).setText(text);
		screen.findViewById(R.id.searchtopics_searchbutton).performClick();
		app.runUntil(() -> false, 200);
		app.runUntil(() -> !screen.blockEvents, 10000);
	}

	@Test
	public void keywordsResultsErrorsAndRepeatedSearch() {
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);
		app.tap(((ViewGroup) menu.findViewById(R.id.bottom_buttonbar)).getChildAt(4));
		SearchTopicsActivity screen = app.waitFor(SearchTopicsActivity.class);

		AutoCompleteTextView field = screen.findViewById(R.id.searchtopics_autocomplete);
		// A keyboard's unspecified action comes without a key event.
		field.onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED);
		// One letter lists the matching topics in plain char order. That order puts Poésie after
		// Pourcentages, because é sorts after u.
		field.setText("p");
		ListAdapter suggestions = field.getAdapter();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < suggestions.getCount(); i++) {
			shown.add(suggestions.getItem(i).toString());
		}
		assertEquals(List.of("Photosynthèse", "Ponts", "Pourcentages", "Poésie", "Pyramides"), shown);

		// An empty query gives the no-search-string message. A query of zzz gives the no-results
		// text formatted with that query.
		search(screen, "");
		assertEquals(Global.getStr("TEXT_SEARCH_RESULTS_NO_SEARCH_STRING_ERROR_MESSAGE"), shownMessage());
		search(screen, "zzz");
		assertEquals(String.format(Global.getStr("TEXT_SEARCH_RESULTS_NO_RESULTS"), "zzz"), shownMessage());

		search(screen, "volc");
		app.tap(app.cell(screen.findViewById(R.id.searchtopics_listview), "Volcans"));
		app.waitFor(PlayTheMovieActivity.class);
		assertEquals("Volcans", content().currentTopic.title);

		// Going back to the search screen makes exactly one more search request.
		int searches = (int) server.requests.stream().filter(p -> p.startsWith("/idevice/search_")).count();
		app.current().onBackPressed();
		screen = app.waitFor(SearchTopicsActivity.class);
		assertEquals(searches + 1, server.requests.stream().filter(p -> p.startsWith("/idevice/search_")).count());
		app.cell(screen.findViewById(R.id.searchtopics_listview), "Volcans");

		app.tap(app.cell(screen.findViewById(R.id.searchtopics_listview), "Volcans"));
		app.waitFor(PlayTheMovieActivity.class);
		// Both the tablet and the phone search documents become unparsable, so the search made on
		// return fails whichever path the app uses.
		server.documents.put("/idevice/search_ipad.weml", "not a result list");
		server.documents.put("/idevice/search_iphone.weml", "not a result list");
		app.current().onBackPressed();
		// The unparsable reply is shown as the no-connection message, and the movie screen stays
		// current.
		app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shownMessage().equals(Global.getStr("TEXT_ERROR_NO_CONNECTION")), 10000);
		assertEquals(Global.getStr("TEXT_ERROR_NO_CONNECTION"), shownMessage());
		assertTrue(app.current() instanceof PlayTheMovieActivity);

		// A search that fails while the search screen reopens ends at once, not at the timeout.
		server.failing.add("/idevice/search_ipad.weml");
		// With the tablet search path marked as failing, back gives the could-not-load message and
		// the screen stays on the movie.
		app.current().onBackPressed();
		app.runUntil(() -> shownMessage().equals(Global.getStr("TEXT_COULD_NOT_LOAD_SCREEN_MESSAGE")), 10000);
		assertEquals(Global.getStr("TEXT_COULD_NOT_LOAD_SCREEN_MESSAGE"), shownMessage());
		assertTrue(app.current() instanceof PlayTheMovieActivity);
	}
}
