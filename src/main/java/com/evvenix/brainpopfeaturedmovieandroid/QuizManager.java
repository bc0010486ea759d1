/*
 * Builds and drives the quiz screens inside quizLayout. setQuizScreen lays out the current
 * question with its answer bubbles, and standardQuizButton turns a touch release into
 * answer(index). QuizState then records whether the first try was right. Each answer shows a
 * looping right or wrong frame animation, and a staged Handler runnable then shrinks the screen
 * and either moves to the next question or only removes the animation so the player can try again.
 * After the last question endQuizScreen shows the score and a name field, and gotoHighScores
 * stores the score. The host activity's blockEvents flag is set while animations play and cleared
 * when input may resume.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Singleton that runs the quiz screens inside quizLayout; reset() must be called with a live
 * context, layout and listener before any screen is built.
 */
public class QuizManager
{
    public Context context;
    public RelativeLayout quizLayout;
    public View.OnClickListener listener;

    /**
     * Lazily created single instance; reset only swaps context, layout and listener and clears the
     * quiz state, so the same manager serves every quiz.
     */
    private static QuizManager instance = null;
    /**
     * Per-quiz progress and first-try results, read by setQuizScreen, answer and the score
     * screens.
     */
    QuizState state;
    /**
     * Handler that runs the current result animation's staged runnable; each showAnimation call
     * replaces it.
     */
    public Handler delay;
    /**
     * View showing the latest result animation; it is tagged "animation" so that removeMoby and
     * emptyScreenAnimated can find it in the layout.
     */
    private ImageView animView;
    /**
     * Frame animations are built on first use and reused until releaseAnimations recycles their
     * bitmaps.
     */
    private AnimationDrawable rightAnimation;
    private AnimationDrawable wrongAnimation;


    public static QuizManager getInstance()
    {
        if (instance == null)
        {
            instance = new QuizManager();
        }
        return instance;
    }


    QuizManager()
    {
        state = new QuizState();
    }


    /**
     * Must run before any screen is built: every view is created from context and added to
     * quizLayout, and the context is cast to EvveNixActivity to toggle blockEvents.
     */
    public void reset(Context context, RelativeLayout quizLayout, View.OnClickListener listener)
    {
        this.context = context;
        this.quizLayout = quizLayout;
        this.listener = listener;
        state.reset();
    }


    /**
     * Reads from the content's current topic, so state.currentQuestion must be below the question
     * count; setQuizScreen checks this before it calls here.
     */
    public Content.Question getCurrentQuestion()
    {
        return ContentManager.getInstance().content.currentTopic.quiz.questions.get(state.currentQuestion);
    }


    /**
     * Called by standardQuizButton on a touch release inside it; QuizState decides correctness and
     * records the first-try result, then the matching animation takes over what happens next.
     */
    public void answer(int index)
    {

        if (state.answer(index))
        {
            showRightAnimation();
        }
        else
        {
            showWrongAnimation();
        }
    }


    /**
     * Blocks input on the host activity until the animation sequence ends and the next screen or
     * removeMoby unblocks it.
     */
    public void showRightAnimation()
    {
        ((EvveNixActivity)context).blockEvents = true;
        showAnimation("right");
    }


    public void showWrongAnimation()
    {
        ((EvveNixActivity)context).blockEvents = true;
        showAnimation("wrong");
    }

    /**
     * Removes the current animation view and frees both cached frame animations by recycling each
     * bitmap frame and clearing callbacks, so the next showAnimation rebuilds frames from
     * resources. Call only after the staged runnable has finished, because its last stage calls
     * stop() on these fields.
     */
    public void releaseAnimations()
    {
        quizLayout.removeView(animView);

        if (wrongAnimation != null)
        {
            for  (int i=0;i<wrongAnimation.getNumberOfFrames();i++)
            {
                Drawable frame = wrongAnimation.getFrame(i);
                if (frame instanceof BitmapDrawable)
                {

                    ((BitmapDrawable) frame).getBitmap().recycle();
                }

                // Clearing the callback drops each frame's reference back to the animation that
                // held it.
                frame.setCallback(null);
            }
            wrongAnimation.setCallback(null);
            wrongAnimation = null;
        }

        if (rightAnimation != null)
        {
            for  (int i=0;i<rightAnimation.getNumberOfFrames();i++)
            {
                Drawable frame = rightAnimation.getFrame(i);
                if (frame instanceof BitmapDrawable)
                {

                    ((BitmapDrawable) frame).getBitmap().recycle();
                }

                frame.setCallback(null);
            }
            rightAnimation.setCallback(null);
            rightAnimation = null;

        }

        if (Global.MANUAL_GC)
        {
            System.gc();
        }
    }


    /**
     * Any type other than "right" is treated as wrong. Frames are loaded once per type: six 80 ms
     * frames for right and three 120 ms frames for wrong. Each frame is a 400 by 400 scaled bitmap
     * named with the language prefix, such as Global.language + "_right_1".
     */
    public void showAnimation(final String type)
    {
        AnimationDrawable animation;
        if (type.equals("right"))
        {
            if (rightAnimation == null)
            {
                rightAnimation = new AnimationDrawable();
                for (int i = 1; i < 7; i++)
                {
                    String frameString = Global.language + "_right_" + i;
                    Bitmap frameBitmap = Global.getScaledBitmap(context, frameString, 400, 400);
                    BitmapDrawable frame = new BitmapDrawable(context.getResources(), frameBitmap);
                    rightAnimation.addFrame(frame, 80);
                }
                rightAnimation.setOneShot(false);
            }

            animation = rightAnimation;
        }
        else
        {
            if (wrongAnimation == null)
            {
                wrongAnimation = new AnimationDrawable();
                for (int i = 1; i<4 ; i++) {
                    String frameString = Global.language+"_wrong_"+i;
                    Bitmap frameBitmap = Global.getScaledBitmap(context, frameString, 400, 400);
                    BitmapDrawable frame = new BitmapDrawable(context.getResources(), frameBitmap);
                    wrongAnimation.addFrame(frame, 120);
                }
                wrongAnimation.setOneShot(false);
            }

            animation = wrongAnimation;

        }
        // start() does nothing on an animation that is already running, so stopping it first lets
        // the reused drawable start again below.
        animation.stop();

        animView = new ImageView(context);
        // The scale-in pivot below is Global.getPx(200) on each axis, half of the 400-unit size
        // given here, so the view grows out of its own center with an overshoot over 600 ms.
        Global.setPosition(animView, 100, 100, 400, 400);
        animView.setBackgroundDrawable(animation);

        ScaleAnimation openAnimation = new ScaleAnimation(0, 1, 0, 1, Global.getPx(200), Global.getPx(200));
        OvershootInterpolator interpolater = new OvershootInterpolator();
        openAnimation.setInterpolator(interpolater);
        openAnimation.setFillAfter(true);
        openAnimation.setStartTime(0);
        openAnimation.setDuration(600);
        animView.startAnimation(openAnimation);

        quizLayout.addView(animView);

        // The tag is how later steps find this view; the answer bubbles use numeric tags instead.
        animView.setTag("animation");
        animation.start();

        // Runs in three stages on the delay handler. The first run, 125 ms after showing, plays
        // the sound and waits 1500 ms. The second shrinks the animation (and, for right, the
        // answer bubbles) and then waits 1000 ms for right or 400 ms for wrong. The third rebuilds
        // the screen for the next question, or only removes the animation. So a right answer moves
        // on about 2625 ms after the touch, and a wrong one clears after about 2025 ms.
        Runnable r = new Runnable() {

            int stage = 0;

            @Override
            public void run()
            {
                if (stage == 1)
                {
                    emptyScreenAnimated(type);
                    if (type.equals("right"))
                    {
                        delay.postDelayed(this, 1000);
                    }
                    else
                    {
                        delay.postDelayed(this, 400);
                    }
                    stage++;
                    return;
                }
                else if (stage == 2)
                {
                    if (type.equals("right"))
                    {
                        // Advancing here rather than in answer() keeps the index on the answered
                        // question while its bubbles roll up; setQuizScreen then shows the end
                        // screen if this was the last question.
                        state.currentQuestion++;
                        rightAnimation.stop();

                        setQuizScreen();
                    }
                    else
                    {
                        wrongAnimation.stop();
                        // A wrong answer leaves the same question on screen so it can be answered
                        // again; QuizState has already marked it wrong.
                        removeMoby();
                    }
                    delay.removeCallbacks(this);
                    return;
                }
                stage++;
                if (type.equals("wrong"))
                {
                    Global.getInstance().playWrong();
                }
                else
                {
                    Global.getInstance().playRight();
                }
                delay.postDelayed(this, 1500);
            }
        };

        // A new Handler on the calling thread's looper, so every stage runs on the UI thread that
        // showed the animation.
        delay = new Handler();
        delay.postDelayed(r, 125);   // first run of runnable r
    }


    /**
     * Ends a wrong-answer sequence: input is re-enabled and the tagged animation view removed,
     * leaving the question screen as it was.
     */
    public void removeMoby()
    {
        ((EvveNixActivity)context).blockEvents = false;
        quizLayout.removeView(quizLayout.findViewWithTag("animation"));
    }


    /**
     * Shrinks the tagged animation over 500 ms and, for a right answer only, collapses every
     * answer bubble in reverse tag order. With n answers the tags run from 0 to 2n-1, and tag i
     * starts at (2n - i) times 125 ms. With four answers, tag 7 starts at 125 ms and tag 0 at 1000
     * ms, each taking 250 ms.
     */
    public void emptyScreenAnimated(String type)
    {
        // scale moby
        ScaleAnimation mobyAnimation = new ScaleAnimation(1, 0, 1, 0, Global.getPx(200), Global.getPx(200));
        mobyAnimation.setFillAfter(true);
        mobyAnimation.setStartTime(0);
        mobyAnimation.setStartOffset(0);
        mobyAnimation.setDuration(500);
        View animView = quizLayout.findViewWithTag("animation");
        animView.startAnimation(mobyAnimation);

        if (type.equals("wrong"))
        {
            return;
        }

        Content.Question question = this.getCurrentQuestion();
        // roll up questions and answers
        for (int i = question.answers.size()*2 - 1; i > -1; i--)
        {
            ScaleAnimation bubbleAnimation = new ScaleAnimation(1, 0, 1, 0);
            bubbleAnimation.setFillAfter(true);
            bubbleAnimation.setStartTime(0);
            int offset = ((question.answers.size() * 2) - i) * 125;
            int time = 250;
            bubbleAnimation.setStartOffset(offset);
            bubbleAnimation.setDuration(time);


            // Relies on a view with each tag from 0 to twice the answer count minus one being
            // present in quizLayout, as setQuizScreen adds them.
            View v = quizLayout.findViewWithTag("" + i);
            v.startAnimation(bubbleAnimation);
        }
    }


    /**
     * Replaces the quiz with the result screen: a title image, the score message, a name field
     * that opens the soft keyboard, a hint line and an imageless submit view over the hint row.
     * Both the Go key and the submit view pass the typed name to gotoHighScores.
     */
    public void endQuizScreen()
    {
        quizLayout.removeAllViews();

        // titles
        ImageView t = new ImageView(context);
        Global.setPosition(t, 32, 32, 536, 46);
        t.setImageResource(Global.getLanguageDrawable("congratulations"));
        int score = state.calculateScore();
        int questions = ContentManager.getInstance().content.currentTopic.quiz.questions.size();
        // The percentage is computed in double and truncated by the int cast in the message, so 7
        // right out of 9 gives 77.77 and shows 77.
        double d =  (double)score * 100.0 / (double)questions;

        quizLayout.addView(t);
        // score box
        TextView tc = new TextView(context);
        LinearLayout tcb = Global.getTextBox(context, 10, 116, 580, 120, tc);
        tc.setGravity(Gravity.CENTER);
        tc.setText(String.format(Global.getStr("TEXT_QUIZ_SCORE_MESSAGE"), score, questions, (int) d));
        tc.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(35));
        tc.setTypeface(Global.interstate_black, Typeface.NORMAL);
        tc.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
        quizLayout.addView(tcb);

        // edit text
        final EditText et = new EditText(context);
        LinearLayout ltc = Global.getTextBox(context, 143, 222, 312, 55, et);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(20));
        et.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
        quizLayout.addView(ltc);

        et.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The visible-password variation with no suggestions gives a plain keyboard without
        // autocorrect for the name.
        et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        et.setClickable(true);
        et.setFocusable(true);
        et.requestFocus();

        InputMethodManager imm = (InputMethodManager) EvveNixApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard's Go action, which comes without a key event, or a key-down saves.
                if (actionId == EditorInfo.IME_ACTION_GO || event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Global.getInstance().playClick();
                    gotoHighScores(et.getText().toString());
                }

                // Returning false lets the editor's default action handling run as well.
                return false;
            }
        });

        // hint textview
        TextView h = new TextView(context);
        LinearLayout hb = Global.getTextBox(context, 0, 298, 600, 30, h);
        h.setGravity(Gravity.CENTER);
        h.setText(Global.getStr("TEXT_QUIZ_ENTER_YOUR_NAME"));
        h.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(25));
        h.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        h.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
        h.setClickable(true);
        quizLayout.addView(hb);


        // submit button
        ImageView submit = new ImageView(context);
        Global.setPosition(submit, 200, 298, 200, 40);
        quizLayout.addView(submit);
        submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Global.getInstance().playClick();
                gotoHighScores(et.getText().toString());
            }
        });

        ((EvveNixActivity)context).blockEvents = false;
    }


    /**
     * Saves the score against the current history item: a normal item is reused, while a featured
     * one gets a new Item built from the featured topic's title and icon URL. The current history
     * entry is then replaced by the scores screen, and historyIndex is stepped back one before
     * goForward is called.
     */
    public void gotoHighScores(String name)
    {
        Item item = null;

        ContextData cd = HistoryManager.getInstance().getCurrentItem();
        // The cast requires the current history entry to be a ContextDataItem.
        ContextDataItem cdi = (ContextDataItem)cd;

        if (cdi.isFeatured == false)
        {
            item = cdi.item;
        }
        else
        {
            item = new Item(ContentManager.getInstance().content.featuredTopic.title, ContentManager.getInstance().content.featuredTopic.iconUrl, null);
        }

        HighScoreManager.getInstance().addScore(new HighScoreManager.HighScore(name, item, state.calculateScore(), ContentManager.getInstance().content.currentTopic.quiz.questions.size()));
        HistoryManager.getInstance().replaceCurrentHistoryWith(new ContextData("see_your_scores"));

        HistoryManager.getInstance().historyIndex--;
        ScreenManager.getInstance().goForward(context);
    }


    /**
     * Builds the screen for state.currentQuestion, or the end screen once the index equals the
     * question count. If the first answer has an icon, the answers form a two by two image grid;
     * otherwise they form a column of text rows 100 units apart. In both layouts answer k gets a
     * letter badge tagged 2k and a content view tagged 2k+1, which emptyScreenAnimated relies on.
     */
    public void setQuizScreen()
    {
        ((EvveNixActivity)context).blockEvents = true;

        if (state.currentQuestion == ContentManager.getInstance().content.currentTopic.quiz.questions.size())
        {
            this.endQuizScreen();
            return;
        }

        quizLayout.removeAllViews();

        Content.Question question = this.getCurrentQuestion();

        int answerTheme = 0;

        // Only the first answer's icon decides the layout; the grid places at most four answers,
        // at ind = i*2 + j in row-major order.
        if (! Global.isEmpty(question.answers.get(0).iconUrl))
        {
            for (int i = 0; i < 2; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    int ind = (i * 2) + j;
                    if (question.answers.size() > ind)
                    {
                        switch (ind)
                        {
                            case 0:
                                answerTheme = R.drawable.all_button_answer_a_normal;
                                break;
                            case 1:
                                answerTheme = R.drawable.all_button_answer_b_normal;
                                break;
                            case 2:
                                answerTheme = R.drawable.all_button_answer_c_normal;
                                break;
                            case 3:
                                answerTheme = R.drawable.all_button_answer_d_normal;
                                break;
                        }

                        ImageView iv = new ImageView(this.context);
                        // Odd tag for the image; for answer 2 it is 5, and its badge is tagged 4.
                        iv.setTag("" + ((ind * 2)+1));

                        iv.setImageBitmap(ContentManager.getInstance().getBitmapForUrl(question.answers.get(ind).iconUrl, context));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        Global.setPosition(iv, 120 + (j * 280), 150 + (i * 180), 160, 120);

                        ScaleAnimation a = new ScaleAnimation(0, 1, 0, 1);
                        a.setFillAfter(true);
                        a.setStartTime(0);
                        // Badges start 250 ms apart and each image follows its badge by 100 ms, so
                        // answer 3 has its badge at 750 ms and its image at 850 ms.
                        int offset = ((ind*2) * 125) + 100;
                        a.setStartOffset(offset);
                        a.setDuration(250);
                        iv.startAnimation(a);

                        ImageView bg = new ImageView(this.context);
                        bg.setBackgroundResource(answerTheme);
                        Global.setPosition(bg, 20 + (j * 280), 150 + (i * 180), 90, 90);
                        bg.setTag("" + (ind*2));

                        standardQuizButton b = new standardQuizButton(this.context, bg, ind);
                        // The constructor's center came from layout values that are still zero
                        // before the badge is laid out; setCenter replaces it with
                        // Global.getPx(50) on each axis.
                        b.setCenter();
                        Global.setPosition(b, 20 + (j * 280), 140+ (i * 180), 270, 140);

                        ScaleAnimation back = new ScaleAnimation(0, 1, 0, 1);
                        back.setFillAfter(true);
                        back.setStartTime(0);
                        back.setStartOffset((ind*2) * 125);
                        back.setDuration(250);
                        bg.startAnimation(back);

                        // Added first so that the image and badge draw above it; neither of those
                        // handles touches, so presses over them still reach the button.
                        quizLayout.addView(b);
                        quizLayout.addView(iv);
                        quizLayout.addView(bg);
                    }

                }
            }

        }
        else
        {
            // One row per answer; answers past the fourth keep the d badge, since answerTheme is
            // only set for indices 0 to 3.
            for (int i = 0; i < question.answers.size(); i++)
            {
                switch (i)
                {
                    case 0:
                        answerTheme = R.drawable.all_button_answer_a_normal;
                        break;
                    case 1:
                        answerTheme = R.drawable.all_button_answer_b_normal;
                        break;
                    case 2:
                        answerTheme = R.drawable.all_button_answer_c_normal;
                        break;
                    case 3:
                        answerTheme = R.drawable.all_button_answer_d_normal;
                        break;
                }


                TextView tc = new TextView(this.context);
                LinearLayout tcb = Global.getTextBox(this.context, 140, 145 + (100 * i), 430, 100, tc);
                tc.setText(question.answers.get(i).text);
                tc.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(20));
                tc.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                tc.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
                tc.setTag("" + ((i * 2)+1));


                ImageView iv = new ImageView(this.context);
                iv.setBackgroundResource(answerTheme);
                Global.setPosition(iv, 30, 150 + (100 * i), 90, 90);
                iv.setTag("" + (i * 2));


                ScaleAnimation a = new ScaleAnimation(0, 1, 0, 1);
                a.setFillAfter(true);
                a.setStartTime(0);
                int offset = (i * 2) * 125;
                a.setStartOffset(offset);
                int time = 250;
                a.setDuration(time);
                iv.startAnimation(a);

                ScaleAnimation ta = new ScaleAnimation(0, 1, 0, 1);
                ta.setStartTime(0);
                ta.setFillAfter(true);
                // The text follows its badge by 125 ms, so in this layout tag t always starts at t
                // times 125 ms.
                int offsetTime = ((i * 2)+1) * 125;
                ta.setStartOffset(offsetTime);
                time = 250;
                ta.setDuration(time);
                tc.startAnimation(ta);

                standardQuizButton b = new standardQuizButton(this.context, iv, i);
                b.setCenter();
                Global.setPosition(b, 20, 140 + (100 * i), 560, 110);

                quizLayout.addView(b);
                quizLayout.addView(tcb);
                quizLayout.addView(iv);
            }
        }

        // question number
        ImageView qn = new ImageView(this.context);
        // The number badge is looked up by name from the one-based question number, such as
        // all_question_1 for the first question.
        qn.setBackgroundResource(Global.getResId("all_question_" + (state.currentQuestion + 1), R.drawable.class));
        Global.setPosition(qn, 35, 35, 80, 80);
        quizLayout.addView(qn);


        // question text
        TextView t = new TextView(this.context);
        // When the question has its own image, the text box narrows by 140 units, from 430 to 290,
        // so it ends at x 430 and leaves room for the image at x 450.
        int offset = 0;
        if (! Global.isEmpty(question.iconUrl))
        {
            // image layer
            offset = 140;
            ImageView iv = new ImageView(this.context);
            Global.setPosition(iv, 450, 30, 120, 90);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageBitmap(ContentManager.getInstance().getBitmapForUrl(question.iconUrl, context));
            quizLayout.addView(iv);
        }
        LinearLayout tb = Global.getTextBox(this.context, 140, 5, 430 - offset, 142, t);
        t.setText(question.text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(20));
        t.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        t.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
        quizLayout.addView(tb);

        // Input is re-enabled one second after the screen is built, whatever the answer count.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ((EvveNixActivity)context).blockEvents = false;
            }
        }, 1000);
    }


    /**
     * Transparent touch area for one answer. Pressing inside shows all_back_button on itself,
     * swaps its badge to the pressed letter image and grows the badge to 1.2 times. Dragging out
     * reverts the look and dragging back in presses it again. Releasing inside reverts the look
     * and passes index to QuizManager.answer.
     */
    public class standardQuizButton extends AppCompatImageView implements View.OnTouchListener
    {
        public boolean inside = false;
        public boolean pressed = false;
        public Context context;
        public ImageView button;
        /**
         * Pivot for the badge's press scale, in the badge's own pixel coordinates.
         */
        public int cx;
        public int cy;
        public ShapeDrawable sd;
        public int index;
        public RoundRectShape rs;


        standardQuizButton(Context context, ImageView bg, int index)
        {
            super(context);
            this.context = context;
            this.button = bg;
            this.index = index;
            cx = (int)((double)bg.getLeft() + ((double)bg.getWidth()/2));
            cy = (int)((double)bg.getTop() + ((double)bg.getHeight()/2));
            this.setScaleType(ImageView.ScaleType.FIT_XY);
            this.setOnTouchListener(this);
            try{
                // Software layering makes the clipPath in onDraw take effect where hardware
                // drawing lacks path clipping; the catch covers platform levels that have no
                // setLayerType.
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }catch(NoSuchMethodError e) {}
        }


        public void setCenter()
        {
            cx = Global.getPx(50);
            cy = Global.getPx(50);
        }


        // clip the button to a rounded rectangle
        @Override
        protected void onDraw(Canvas canvas)
        {
            Path path = new Path();

            RectF r = new RectF(0, 0, this.getWidth(), this.getHeight());
            path.addRoundRect(r, 25, 25, Path.Direction.CW);

            canvas.clipPath(path);
            super.onDraw(canvas);
        }


        public void off()
        {
            Global.getInstance().playClick();
            this.setImageDrawable(null);

            invalidate();
            // The index maps to a letter from char code 97, so index 0 gives
            // all_button_answer_a_normal and index 2 gives all_button_answer_c_normal.
            int theme = Global.getResId("all_button_answer_"+(char)(97+index)+"_normal", R.drawable.class);
            // Shrinks from 1.2 back to 1 over 100 ms, undoing the growth started in on().
            ScaleAnimation a = new ScaleAnimation((float)1.2, 1, (float)1.2, 1, cx, cy);
            a.setFillAfter(true);
            a.setStartTime(0);
            a.setStartOffset(0);
            a.setDuration(100);
            button.startAnimation(a);
            button.setImageResource(theme);

        }


        public void on()
        {
            invalidate();
            this.setImageResource(R.drawable.all_back_button);

            int theme = Global.getResId("all_button_answer_"+(char)(97+index)+"_pressed", R.drawable.class);
            button.setImageResource(theme);
            ScaleAnimation a = new ScaleAnimation(1, (float)1.2, 1, (float)1.2, cx, cy);
            a.setFillAfter(true);
            a.setStartTime(0);
            a.setStartOffset(0);
            a.setDuration(100);
            button.startAnimation(a);
            invalidate();
        }


        /**
         * Tracks a press across events: while pressed, each event checks whether the point is
         * within the view's bounds and toggles the pressed look when it crosses them. Only an up
         * event inside the view answers. Always returns true so this view keeps receiving the rest
         * of the gesture.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            int width = v.getWidth();
            int height = v.getHeight();

            if (pressed)
            {
                // check if inside
                if (x >= 0 && y >= 0 && x <= width && y <= height)
                {
                    // the drag is inside
                    if (! inside)
                    {
                        on();
                    }
                    inside = true;
                }
                else
                {
                    if (inside)
                    {
                        off();
                    }
                    inside = false;
                }
            }

            // A second down event while already pressed does not play on() again.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (! pressed)
                {
                    // new press, turn on
                    inside = true;
                    on();
                    pressed = true;
                }
                pressed = true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (pressed)
                {
                    pressed = false;
                    if (inside)
                    {
                        off();
                        QuizManager.getInstance().answer(index);
                    }
                }
                pressed = false;
            }

            return true;
        }
    }

}
