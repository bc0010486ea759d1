/*
 * Quiz history record, never featured and never a quiz-path context, whose QuizState is exchanged
 * with the QuizManager's shared state through clone and set.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class ContextDataQuiz extends ContextDataItem {
	ContextDataQuiz(String s, Item item) {
		super(s, item, false, false);
	}
	ContextDataQuiz(ContextDataItem d) {
		super(d);
	}
	
	public void setCurrentQuizState() {
		QuizManager.getInstance().state.clone(state);
	}
	public void updateCurrentQuizState() {
		QuizManager.getInstance().state.set(state);
	}
	public void log() {
		super.log();
		
	}
	
	QuizState state = new QuizState();
}
