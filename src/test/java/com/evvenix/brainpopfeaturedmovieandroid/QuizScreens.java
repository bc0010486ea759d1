package com.evvenix.brainpopfeaturedmovieandroid;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** Answering quizzes on the quiz screen, for the quiz tests. */
public abstract class QuizScreens extends AppTest {

	protected QuizState state() {
		return QuizManager.getInstance().state;
	}

	/** Taps the answer button of the given index and waits for its animation to end. */
	protected void answer(TakeTheQuizActivity quiz, int index) {
		RelativeLayout screen = QuizManager.getInstance().quizLayout;
		app.runUntil(() -> !quiz.blockEvents, 5000);
		for (int i = 0; i < screen.getChildCount(); i++) {
			View child = screen.getChildAt(i);
			if (child instanceof QuizManager.standardQuizButton && ((QuizManager.standardQuizButton) child).index == index) {
				app.tap(child);
				app.runUntil(() -> false, 200);
				app.runUntil(() -> !quiz.blockEvents, 10000);
				return;
			}
		}
		throw new AssertionError("no answer " + index);
	}

	/** On the end screen: types the name and submits it. */
	protected void submitName(String name) {
		RelativeLayout screen = QuizManager.getInstance().quizLayout;
		for (int i = 0; i < screen.getChildCount(); i++) {
			View child = screen.getChildAt(i);
			if (child instanceof android.view.ViewGroup && ((android.view.ViewGroup) child).getChildAt(0) instanceof EditText) {
				((EditText) ((android.view.ViewGroup) child).getChildAt(0)).setText(name);
			}
		}
		for (int i = 0; i < screen.getChildCount(); i++) {
			View child = screen.getChildAt(i);
			if (child instanceof ImageView && child.hasOnClickListeners()) {
				child.performClick();
				return;
			}
		}
		throw new AssertionError("no submit");
	}
}
