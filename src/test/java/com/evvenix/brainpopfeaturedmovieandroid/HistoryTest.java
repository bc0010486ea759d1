/*
 * Checks that back retraces the path from a subject's units to the subjects and the main menu, and
 * that back on the main menu asks before leaving: No keeps the menu, Yes posts the kill.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class HistoryTest extends AppTest {

	@Test
	public void backGoesThroughHistoryAndTheMainMenuAsksBeforeLeaving() {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button3).performClick();
		BrowseMoviesActivity subjects = app.waitFor(BrowseMoviesActivity.class);
		((ViewGroup) subjects.findViewById(R.id.browsemovies_subjectlist)).getChildAt(3).performClick();
		app.waitFor(BrowseUnitsActivity.class);
		// Child 3 gives subject 1, as child 1 gives subject 0 in openTopic, so subjects sit at odd
		// children.
		assertEquals(1, content().currentSubject);

		app.current().onBackPressed();
		app.waitFor(BrowseMoviesActivity.class);
		app.current().onBackPressed();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);

		menu.onBackPressed();
		// The dialog shown last is the leave question the back press just opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Global.getStr("TEXT_CONFIRM_DIALOG_LEAVE_APP_MESSAGE"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Running for 300 ms gives the app time to finish the menu, had No closed it.
		app.runUntil(() -> false, 300);
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The kill is posted to run at once; it ends the process, so it is only seen waiting.
		assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().compareTo(Duration.ofMillis(android.os.SystemClock.uptimeMillis())) <= 0);
	}
}
