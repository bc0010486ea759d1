/*
 * Checks the quiz opened from a topic movie's bottom bar. Its answer images must hold loaded
 * bitmaps, and three correct answers save a high score whose total is that quiz's own question
 * count of three.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

public class MovieQuizTest extends QuizScreens {

	@Test
	public void quizWithImageAnswersFromAMovieSavesItsOwnTotal() {
		openTopic("Volcans");
		PlayTheMovieActivity movie = app.waitFor(PlayTheMovieActivity.class);
		app.tap(((ViewGroup) movie.findViewById(R.id.bottom_buttonbar)).getChildAt(2));
		TakeTheQuizActivity quiz = app.waitFor(TakeTheQuizActivity.class);
		assertEquals("Volcans", content().currentTopic.title);

		// Tags 1, 3, 5 and 7 each find an answer image in the quiz layout, and each image must
		// have a decoded bitmap.
		for (String tag : new String[] {"1", "3", "5", "7"}) {
			ImageView answerImage = QuizManager.getInstance().quizLayout.findViewWithTag(tag);
			assertNotNull(tag, ((android.graphics.drawable.BitmapDrawable) answerImage.getDrawable()).getBitmap());
		}
		answer(quiz, 0);
		answer(quiz, 2);
		answer(quiz, 1);
		submitName("Tom");
		app.waitFor(SeeYourScoresActivity.class);

		HighScoreManager.HighScore saved = HighScoreManager.getInstance().highScores.get(0);
		// Answers 0, 2 and 1 all count, so both the score and the total are 3. The total differs
		// from the featured quiz in QuizTest.
		assertEquals(3, saved.score);
		assertEquals(3, saved.totalScore);
	}
}
