/*
 * Holds quiz progress: the index of the question on screen, one right flag per question slot, and
 * whether the current question has already had a wrong try. answer marks a question right only
 * when its first try is correct, and calculateScore counts the right flags over the current
 * topic's questions. set and clone copy progress between two instances.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import java.util.ArrayList;

public class QuizState
{
    public int currentQuestion = 0;
    public ArrayList<Answer> answers;
    public boolean answeredWrong = false;

    QuizState()
    {
        currentQuestion = 0;
        answeredWrong = false;
        fillAnswers();
    }


    /**
     * The question count comes from the current topic, so both states must have a slot for each of
     * its questions.
     */
    public void set(QuizState state)
    {
        this.fillAnswers();
        int questionCount = ContentManager.getInstance().content.currentTopic.quiz.questions.size();
        for (int i = 0; i < questionCount; i++)
        {
            this.answers.get(i).right = state.answers.get(i).right;
            this.currentQuestion = state.currentQuestion;
            this.answeredWrong = state.answeredWrong;
        }
    }


    public void clone(QuizState state)
    {
        int questionCount = 0;
        if (answers != null)
        {
            questionCount = this.answers.size();
        }
        state.fillAnswers();
        for (int i = 0; i < questionCount; i++)
        {
            state.answers.get(i).right = this.answers.get(i).right;
            state.currentQuestion = this.currentQuestion;
            state.answeredWrong = this.answeredWrong;
        }
    }


    /**
     * Replaces the list with ten fresh false slots, so results for question indices 0 to 9 can be
     * recorded.
     */
    public void fillAnswers()
    {
        if (answers != null && answers.size() > 0)
        {
            answers.clear();
        }
        answers = new ArrayList<Answer>();

        // 10 empty answer slots, marked as the questions are answered
        for (int i = 0; i < 10; i++)
        {
            answers.add(new Answer());
        }
    }


    /**
     * A correct answer after a wrong try still counts as wrong: a wrong try and then a right one
     * leaves the flag false but returns true and clears answeredWrong for the next question.
     */
    public boolean answer(int index)
    {
        if (ContentManager.getInstance().content.currentTopic.quiz.questions.get(currentQuestion).answerIndex == index)
        {
            if (answeredWrong)
            {
                answers.get(currentQuestion).right = false;
            }
            else
            {
                answers.get(currentQuestion).right = true;
            }
            answeredWrong = false;
            return true;
        }
        answers.get(currentQuestion).right = false;
        answeredWrong = true;
        return false;
    }


    public void reset()
    {
        if (answers != null)
        {
            answers.clear();
        }
        fillAnswers();
        currentQuestion = 0;
        answeredWrong = false;
    }


    public int calculateScore()
    {
        int questionCount = ContentManager.getInstance().content.currentTopic.quiz.questions.size();
        int score = 0;
        for (int i = 0; i < questionCount; i++)
        {
            if (answers.get(i).right)
            {
                score++;
            }
        }
        return score;
    }


    public class Answer
    {
        public boolean right = false;

        Answer()
        {

        }
    }
}
