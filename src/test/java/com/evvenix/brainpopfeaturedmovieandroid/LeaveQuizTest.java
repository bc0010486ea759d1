/*
 * Checks that pressing back during a quiz asks for confirmation first. The negative button keeps
 * the quiz screen open and keeps its progress, while the positive button leaves for the main menu.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LeaveQuizTest extends QuizScreens {

	@Test
	public void leavingMidQuizAsksFirst() {
		app.launch();
		app.waitFor(MainMenuActivity.class).findViewById(R.id.mainmenu_button1).performClick();
		TakeTheQuizActivity quiz = app.waitFor(TakeTheQuizActivity.class);
		// Index 0 is the answer that moves the featured quiz past its first question, as QuizTest
		// also shows, so currentQuestion becomes 1.
		answer(quiz, 0);

		quiz.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Global.getStr("TEXT_CONFIRM_EXIT_QUIZ_MESSAGE"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The condition is never true, so runUntil waits out its whole 500 ms and the dismissed
		// dialog has time to act before the checks.
		app.runUntil(() -> false, 500);
		assertEquals(quiz, app.current());
		assertFalse(quiz.isFinishing());
		assertEquals(1, state().currentQuestion);

		quiz.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.waitFor(MainMenuActivity.class);
	}
}
