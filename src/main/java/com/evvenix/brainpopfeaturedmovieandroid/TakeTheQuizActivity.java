/*
 * Shows a quiz screen whose questions and answers QuizManager draws into this activity's content
 * area. The header and navigation buttons depend on whether the quiz is featured and whether the
 * user is logged in. A tap turns a view's tag into an answer index. Leaving is restricted while a
 * quiz is in progress, and the automated test hooks answer at random until the last question, then
 * post a high score.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class TakeTheQuizActivity extends EvveNixActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current history item is cast without a check and must be a ContextDataQuiz.
        ContextDataQuiz context = (ContextDataQuiz) HistoryManager.getInstance().getCurrentItem();

        setHeader(context.isFeatured ? "featured_quiz" : "take_the_quiz");
        if (ProfileManager.getInstance().loggedIn) {
            setButton(0, "main_menu");
            setButton(1, "play_the_movie");
            // Only button 2 differs by login state: related movies when logged in, browse movies
            // otherwise.
            setButton(2, "related_movies");
            setButton(3, "search");
        } else {
            setButton(0, "main_menu");
            setButton(1, "play_the_movie");
            setButton(2, "browse_movies");
            setButton(3, "search");
        }
        loadContent(R.id.takethequiz_layout, R.layout.takethequiz_layout);
        Global.getBreadCrumbTrail(R.id.takethequiz_breadcrumb, this);

        View.OnClickListener orientOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer id = Integer.parseInt(v.getTag().toString());
                // Integer division maps two tag values to each answer: tags 4 and 5 both give
                // answer 2.
                QuizManager.getInstance().answer(id / 2);

            }
        };

        RelativeLayout content = (RelativeLayout) findViewById(R.id.takethequiz_content);

        // reset must come before setQuizScreen so the manager has this content view and the
        // listener before it draws the screen.
        QuizManager.getInstance().reset(this, content, orientOnClickListener);
        QuizManager.getInstance().setQuizScreen();
        Global.trackPage("quiz");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Animations are released only when the activity is finishing, not when it is merely
        // hidden.
        if (isFinishing()) {
            QuizManager.getInstance().releaseAnimations();
        }
    }


    // Leaving is allowed only before the first question or after the last one.
    @Override
    public boolean canLeave() {
        return (QuizManager.getInstance().state.currentQuestion == 0 ||
                QuizManager.getInstance().state.currentQuestion == ContentManager.getInstance().content.currentTopic.quiz.questions.size());
    }


    @Override
    public String leaveTitle() {
        return Global.getStr("TEXT_CONFIRM_EXIT_QUIZ_TITLE");
    }


    @Override
    public String leaveDescription() {
        return Global.getStr("TEXT_CONFIRM_EXIT_QUIZ_MESSAGE");
    }


    @Override
    public void cancelLeave() {
    }


    @Override
    public void tryingLeave() {
    }


    @Override
    public void saveScreenState() {
    }


    @Override
    public int getInitialDelay() {
        // For a non-negative random value, the delay ranges from 5000 ms (remainder 0) to 9950 ms
        // (remainder 99, times 50).
        return 5000 + (Global.getRndInt() % 100) * 50;
    }


    @Override
    public int localTest() {
        // For a non-negative random value this is an answer from 0 to 3.
        int answer = Global.getRndInt() % 4;
        // On the last question (index size - 1) the test posts a high score under a fixed name and
        // returns 0; on earlier questions it answers and waits 7000 ms.
        if (QuizManager.getInstance().state.currentQuestion == ContentManager.getInstance().content.currentTopic.quiz.questions.size() - 1) {
            QuizManager.getInstance().gotoHighScores("MOBY");
        } else {
            QuizManager.getInstance().answer(answer);
            return delay(7000);
        }
        return 0;
    }
}
