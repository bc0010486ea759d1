/*
 * Builds the subject menu: after the shared header and four navigation buttons are set and the
 * layout is loaded, onCreate stacks seven SubjectButton rows, with frame-layout spacers between
 * them, into the subject list. Tapping a row logs the tap by the row's subjectIndex and calls
 * gotoSubject, which plays a click and asks ScreenManager to open the browse_units screen for that
 * index. localTest and getInitialDelay supply the random choices of an automated test run, which
 * also ends in gotoSubject.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

public class BrowseMoviesActivity extends EvveNixActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHeader("browse_movies");
        setButton(0, "main_menu");
        setButton(1, "featured_movie");
        setButton(2, "more_evvenix");
        setButton(3, "search");

        loadContent(R.id.browsemovies_layout, R.layout.browsemovies_layout);

        LinearLayout subjectsContainer = (LinearLayout)findViewById(R.id.browsemovies_subjectlist);
        // One spacer sits above the first button, and the loop adds another after each button,
        // with a last argument of 8 between buttons and 13 after the seventh (i == 6).
        subjectsContainer.addView(Global.getFrameLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, 0, 17));
        for (int i = 0; i < 7; i++)
        {
            SubjectButton subjectButton = new SubjectButton(this);
            subjectButton.setSubject(Global.getSubjectImageName(i));
            // subjectHandler reads subjectIndex back, so it has to match the index given to
            // getSubjectImageName for the same row.
            subjectButton.subjectIndex = i;
            subjectButton.setOnClickListener(subjectHandler);
            subjectsContainer.addView(subjectButton);
            subjectsContainer.addView(Global.getFrameLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, 0,
                    (i == 6) ? (13) : (8)));
        }
    }

    /**
     * Image button whose look comes from a subject name; setSubject stores the name and rebuilds
     * the backgrounds, so onCreate calls it right after construction.
     */
    public class SubjectButton extends AppCompatImageButton {
        String _subject;
        public int subjectIndex;
        Context context;

        public SubjectButton(Context context) {
            super(context);
            this.context = context;
        }

        public SubjectButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
        }

        public SubjectButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
        }

        public void setSubject(String subject) {
            this._subject = subject;

            setupDesign();
        }

        public String getSubject() {
            return this._subject;
        }

        public void setupDesign() {
            // set params
            this.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0, 80.0f));

            // set pressed and normal images
            BitmapDrawable pressedDrawable = new BitmapDrawable(context.getResources(),
                    Global.getScaledBitmap(context, Global.language + "_button_"+_subject+"_pressed", 574, 80));
            // Both bitmaps are looked up by Global.language, the subject and a pressed or normal
            // suffix, and scaled to 574 by 80.
            BitmapDrawable normalDrawable = new BitmapDrawable(context.getResources(),
                    Global.getScaledBitmap(context, Global.language + "_button_"+_subject+"_normal", 574, 80));

            StateListDrawable buttonStates = new StateListDrawable();
            // A StateListDrawable shows the first entry that matches, so the pressed entry must
            // come before WILD_CARD, which matches every state; in reverse order the pressed image
            // would never appear.
            buttonStates.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            buttonStates.addState(StateSet.WILD_CARD, normalDrawable);

            this.setBackgroundDrawable(buttonStates);

            // disable sound for these buttons
            this.setSoundEffectsEnabled( false );
        }
    }

    /**
     * Switch to subject with given index
     */
    private void gotoSubject ( int subjectIndex ) {
        // click sound
        Global.getInstance().playClick();

        // create item and move to subject
        ContextDataItem dataItem =
                new ContextDataItem(
                        "browse_units",
                        new Item( subjectIndex ),
                        false, true);
        // The Item wraps the subject index that the browse_units screen is opened with.
        ScreenManager.getInstance().gotoScreen(this, dataItem);
    }

    @Override
    public int localTest() {
        // choose random index
        int subjectIndex = 0 + Global.getRndInt()%7;

        // sometimes back to home screen
        int choice = 0 + Global.getRndInt()%8;
        // The remainder of the draw picks the path: 0 out of eight values hands control to the
        // base test, and the other seven select a subject.
        if (choice == 0)
            return super.localTest();

        didTest( "Selected subject " + Global.getSubjectName(subjectIndex));

        // set intent and move
        gotoSubject(subjectIndex);
        return 0;
    }

    @Override
    public int getInitialDelay ( ) {
        // For a nonnegative draw the remainder 0..99 gives 1000 to 5950 in steps of 50; for
        // example, remainder 20 gives 1000 + 1000 = 2000.
        int t = 1000+(Global.getRndInt()%100)*50;
        return t;
    }

    private final View.OnClickListener subjectHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because onCreate attaches this listener only to SubjectButton
            // instances.
            SubjectButton subjectButton = (SubjectButton)v;
            FirebaseLogger.getInstance().logButtonTap(getScreenName(), Global.subjectImageNames[subjectButton.subjectIndex],
                    BrowseMoviesActivity.this );
            gotoSubject(subjectButton.subjectIndex);
        }
    };
}
