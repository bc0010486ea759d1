/*
 * Shows the units of the current subject. onCreate builds the header in code from a
 * language-specific subject image, the subject's icon, and its upper-cased name in a
 * subject-specific typeface and size. It then binds an EvveNixAdapter in mode 0 to the list.
 * localTest, used by automated test runs, either defers to the base test or opens browse_topics
 * for a random item of the current content. onStop clears the adapter's query work only when the
 * activity is finishing.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BrowseUnitsActivity extends EvveNixActivity {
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

        loadContent(R.id.browseunits_layout, R.layout.browseunits_layout);

        listView = (ListView)findViewById(R.id.browseunits_listview);
        LinearLayout.LayoutParams listLayout = (LinearLayout.LayoutParams)listView.getLayoutParams();
        listView.setLayoutParams(listLayout);

        RelativeLayout header = (RelativeLayout) findViewById(R.id.browseunits_header);
        int subjectId = ContentManager.getInstance().content.currentSubject;

        header.setBackgroundColor(getResources().getColor(R.color.browserunits_header));

        ImageView subjectImage = new ImageView(this);
        subjectImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // This view is sized to the whole header and added first, so the icon and text added later
        // draw over it.
        Global.setPosition(subjectImage, 0, 0, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        subjectImage.setImageResource(Global.getLanguageDrawable("header_subject_units"));
        header.addView(subjectImage);

        ImageView subjectIcon = new ImageView(this);
        subjectIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        Global.setPosition(subjectIcon, 25, 24, 45, 45);
        subjectIcon.setImageResource(Global.getIconForSubject(subjectId));
        header.addView(subjectIcon);

        RelativeLayout textContainer = new RelativeLayout(this);
        // The text area starts at x = 25 + 45 + 25 = 95, right of the 45-wide icon at x 25 plus
        // the same gap again.
        Global.setPosition(textContainer, 25 + 45 + 25, 0, 505, 94);
        textContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        header.addView(textContainer);

        TextView headerText = new TextView(this);
        headerText.setTypeface(UISpecs.browseUnitsHeaderTypefaceForSubject(subjectId), Typeface.NORMAL);
        // The font size goes through Global.getPx and is applied as raw pixels, so TextView adds
        // no density scaling of its own.
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(UISpecs.browseUnitsHeaderFontSizeForSubject(subjectId)));
        headerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerText.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerText.setTextColor( EvveNixApp.getContext().getResources().getColor(R.color.browseunits_header_text) );
        headerText.setBackgroundColor( EvveNixApp.getContext().getResources().getColor(R.color.browserunits_header) );
        headerText.setText(Global.getSubjectName(subjectId).toUpperCase());
        textContainer.addView(headerText);

        LinearLayout.LayoutParams headerLayout = (LinearLayout.LayoutParams)header.getLayoutParams();

        header.setLayoutParams(headerLayout);

        EvveNixAdapter adapter = new EvveNixAdapter(this, 0);
        listView.setAdapter(adapter);
    }

    @Override
    public int localTest() {
        // sometimes back to home screen
        int choice = 0 + Global.getRndInt()%8;
        // A remainder of 0 out of 8 returns to the base test; the other seven go on to pick an
        // item.
        if (choice == 0)
            return super.localTest();

        // choose random item
        int index = 0 + Global.getRndInt() % ContentManager.getInstance().content.items.size();

        // get movie
        String name = ContentManager.getInstance().content.items.get(index).name;
        // The index is drawn modulo content.items.size(), so an empty list divides by zero and
        // throws ArithmeticException. The chosen item is then looked up again by name, and its
        // name, icon and data URLs are copied into a new Item for browse_topics.
        Item sItem = ContentManager.getInstance().content.getItemWithName(name);

        // create class with data
        ContextDataMovie movieData =
                new ContextDataMovie("browse_topics", new Item(sItem.name, sItem.iconUrl, sItem.dataUrl), false, true);

        didTest( "Selected unit " + name );
        ScreenManager.getInstance().gotoScreen(this, movieData);

        return 0;
    }

    @Override
    public int getInitialDelay ( ) {
        // Gives the same range as the subject menu, 1000 to 5950 for a nonnegative draw.
        int t = 1000+(Global.getRndInt()%100)*50;
        return t;
    }

    /**
     * Stop event
     */
    @Override
    public void onStop ( ) {
        super.onStop();

        // get adapter
        EvveNixAdapter adapter = (EvveNixAdapter)listView.getAdapter();
        if (isFinishing())
            adapter.clearAQuery();
    }
}
