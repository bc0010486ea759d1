/*
 * Shows the topics of the unit held in ContentManager's current content. onCreate loads the layout
 * and builds a back control from the generic subject icon with the current subject's icon on top.
 * It then fills a header cell with the unit's icon and name, and binds an EvveNixAdapter in mode 1
 * to the list. The back control draws its own pressed image through a touch listener, and on
 * release it calls backToUnits, which reopens browse_units for the current subject. onStop clears
 * the adapter's query work only when the activity is finishing.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;

public class BrowseTopicsActivity extends EvveNixActivity {
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHeader("browse_movies");
        setButton(0, "main_menu");
        setButton(1, "featured_movie");
        setButton(2, "browse_movies");
        setButton(3, "search");

        loadContent(R.id.browsetopics_layout, R.layout.browsetopics_layout);

        listView = (ListView)findViewById(R.id.browsetopics_listview);
        LinearLayout.LayoutParams listLayout = (LinearLayout.LayoutParams)listView.getLayoutParams();
        listView.setLayoutParams(listLayout);

        RelativeLayout backButton = (RelativeLayout)findViewById(R.id.browsetopics_backbutton);
        final ImageView back = new ImageView(this);
        back.setScaleType(ImageView.ScaleType.FIT_XY);
        // The base icon fills 94 by 94, and the subject icon is placed at 25,25 with size 45 so
        // that it lands near the centre; it is added second so it draws on top.
        Global.setPosition(back, 0, 0, 94, 94);
        back.setImageResource(Global.getResId("all_icon_subject", R.drawable.class));

        int subjectId = ContentManager.getInstance().content.currentSubject;
        ImageView subjectIcon = new ImageView(this);
        subjectIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        Global.setPosition(subjectIcon, 25, 25, 45, 45);
        subjectIcon.setImageResource(Global.getIconForSubject(subjectId));

        backButton.addView(back);
        backButton.addView(subjectIcon);

        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float positionX = event.getX();
                float positionY = event.getY();

                Rect viewRect = new Rect();
                view.getLocalVisibleRect(viewRect);
                // event.getX and getY are relative to the view, and getLocalVisibleRect reports
                // the visible area in the view's own coordinates, so the two can be compared
                // directly.
                boolean insideView = viewRect.contains((int)positionX, (int)positionY );

                boolean clicked = false;
                // ACTION_MASK strips the pointer-index bits. Down and move keep the pressed image
                // while the finger stays inside. Up counts as a click only if it ends inside, and
                // it then resets the image. Any other action, such as cancel, only resets the
                // image.
                switch(event.getAction()&MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        clicked = insideView;
                        insideView = false;
                        break;

                    default:
                        insideView = false;
                        break;
                }
                if (insideView)
                    back.setImageResource(Global.getResId("all_icon_subject_pressed", R.drawable.class));
                else
                    back.setImageResource(Global.getResId("all_icon_subject", R.drawable.class));
                if (clicked) {
                    Global.getInstance().playClick();
                    backToUnits();
                }
                // Returning true claims the whole gesture, which keeps the move and up events
                // coming after the down.
                return true;
            }
        });

        LinearLayout header = (LinearLayout)findViewById(R.id.browsetopics_header);
        final ItemCellLayout cellLayout = new ItemCellLayout(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        cellLayout.addIcon(this, 18, 17, 58, 58, Global.Image, Global.Loader);
        // The text starts at x = 18 + 62 + 17 = 97, to the right of the 58-wide icon at x 18; it
        // starts empty and gets its real text below.
        cellLayout.addText(this, 18 + 62 + 17, 0, 395, 94, "",
                UISpecs.browseTopicsHeaderFontSize(), Global.interstate_black_condensed, Typeface.NORMAL, R.color.unit_name, Global.Text);

        String headerText;

        // The name is compared ignoring case. For that one unit the upper-cased name is shown
        // alone; any other name is put into the localized header template, so a unit named Volcans
        // fills the template with VOLCANS.
        if (!ContentManager.getInstance().content.currentUnit.name.equalsIgnoreCase("FILMS GRATUITS")) {
            headerText = String.format(Global.getStr("TEXT_UNITS_TOPICS_HEADER_TITLE_ANDROID"), (ContentManager.getInstance().content.currentUnit.name).toUpperCase());
        } else {
            headerText = (ContentManager.getInstance().content.currentUnit.name).toUpperCase();
        }

        cellLayout.setText(headerText, Global.Text);
        cellLayout.setIcon(ContentManager.getInstance().content.currentUnit.iconUrl, Global.Image, Global.Loader);
        cellLayout.setBackgroundResource(R.drawable.all_unit_header);
        header.addView(cellLayout);

        EvveNixAdapter adapter = new EvveNixAdapter(this, 1);
        listView.setAdapter(adapter);

        listView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);

    }

    // Save state of screen
    @Override
    public void saveScreenState() {
        // do nothing for this screen
    }

    /**
     * Stop event
     */
    @Override
    public void onStop ( ) {
        super.onStop();

        // get adapter
        EvveNixAdapter adapter = (EvveNixAdapter)listView.getAdapter();
        // clearAQuery runs only when the activity is finishing, not on a plain stop, so a screen
        // the user comes back to keeps its adapter state.
        if (isFinishing())
            adapter.clearAQuery();
    }

    /**
     * Subject row button whose pressed and normal backgrounds are drawable resources named from
     * the subject and Global.language; setSubject stores the name and rebuilds the look.
     */
    public class SubjectButton extends AppCompatImageButton {
        String _subject;

        public SubjectButton(Context context) {
            super(context);
        }

        public SubjectButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SubjectButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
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
            this.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0, 77.0f));

            // set pressed and normal images
            Drawable pressedDrawable = this.getResources().getDrawable(Global.getResId("button_subject_"+ _subject +"_pressed_"+Global.language, R.drawable.class));
            Drawable normalDrawable = this.getResources().getDrawable(Global.getResId("button_subject_"+ _subject +"_normal_"+Global.language, R.drawable.class));
            // The pressed entry is added before WILD_CARD because the first matching entry wins.
            StateListDrawable buttonStates = new StateListDrawable();
            buttonStates.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            buttonStates.addState(StateSet.WILD_CARD, normalDrawable);
            this.setBackgroundDrawable(buttonStates);

            // disable sound for these buttons
            this.setSoundEffectsEnabled( false );
        }
    }

    /**
     * Back to units action
     *
     */
    public void backToUnits ( ) {
        // create data
        ContextDataItem dataItem =
                new ContextDataItem(
                        "browse_units",
                        new Item(ContentManager.getInstance().content.currentSubject),
                        false, true);
        // Goes back by opening browse_units with an Item built from the subject held in the
        // current content.
        ScreenManager.getInstance().gotoScreen(this, dataItem);
    }
}
