/*
 * Builds one list cell as a LinearLayout holding a single RelativeLayout that fills it. addText
 * and addIcon place views inside that frame at margin offsets, with sizes and offsets scaled
 * through Global.getWH and Global.getPx. Each view gets an id from the caller, and setText and
 * setIcon later find views by those ids to fill in text or start an image load. The frame must
 * stay child 0, because every add method reaches it through getChildAt(0).
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemCellLayout extends LinearLayout
{
    ItemCellLayout (Context context, int width, int height, int hWeight) {

        super(context);

        // hWeight is this cell's layout weight inside its parent LinearLayout.
        this.setLayoutParams(new LayoutParams(Global.getWH(width), Global.getWH(height), hWeight));

        RelativeLayout frame = new RelativeLayout(context);
        frame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.addView(frame);
    }

    /**
     * Same as the full addText, with the text vertically centered inside its label.
     */
    public void addText(Context context, int leftMargin, int topMargin, int width, int height, String text, int textSize, Typeface face, int textStyle, int textColor, int id) {

        addText(context, leftMargin, topMargin, width, height, text, textSize, face, textStyle, textColor, id, Gravity.CENTER_VERTICAL);

    }

    /**
     * The id must belong to a label added with addText. Otherwise findViewById returns null and
     * setText throws.
     */
    public void setText (String text, int id) {

        TextView label = (TextView) findViewById(id);
        label.setText(text);
    }

    public void setIcon (String url, int imageId, int progressId) {

        View imageView = findViewById(imageId);
        View progressBar = findViewById(progressId);

        // AQuery shows the progress view while the image at url loads and hides it when done; both
        // caches are turned off.
        Global.getInstance().aq.id(imageView).progress(progressBar).image(url, false, false);
    }

    /**
     * Each label sits in its own LinearLayout, sized width by height at the given margins, which
     * centers the label vertically. gravity only aligns the text inside the label, and the label
     * spans the wrapper's width. textColor is a color resource id, not a color value, and textSize
     * is scaled by Global.getPx and applied in pixels.
     */
    public void addText(Context context, int leftMargin, int topMargin, int width, int height, String text, int textSize, Typeface face, int textStyle, int textColor, int id, int gravity) {

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(Global.getWH(width), Global.getWH(height));
        parentParams.leftMargin = Global.getPx(leftMargin);
        parentParams.topMargin = Global.getPx(topMargin);

        LinearLayout parent = new LinearLayout(context);
        parent.setLayoutParams(parentParams);
        parent.setGravity(Gravity.CENTER_VERTICAL);

        TextView label = new TextView(context);
        label.setTypeface(face, textStyle);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(textSize));
        label.setGravity(gravity);
        label.setLayoutParams(buttonParams);
        label.setId(id);
        label.setTextColor(EvveNixApp.getContext().getResources().getColor(textColor));
        label.setText(text);

        parent.addView(label);
        ((ViewGroup)this.getChildAt(0)).addView(parent);
    }

    public void addIcon(Context context, int leftMargin, int topMargin, int width, int height, int id, int progressId) {

        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.all_evvenix_progress_indeterminate));
        progress.setVisibility(View.VISIBLE);

        ImageView iv = new ImageView(context);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(Global.getWH(width), Global.getWH(height));
        // The spinner is half the icon's size and offset by a quarter of its width and height,
        // which centers it over the icon. For an 80 by 80 icon the spinner is 40 by 40, placed 20
        // in from the left and top.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(Global.getWH(width)/2, Global.getWH(height)/2);

        buttonParams.leftMargin = Global.getPx(leftMargin);
        buttonParams.topMargin = Global.getPx(topMargin);

        progressParams.leftMargin = Global.getPx(leftMargin) + (Global.getPx(width)/4);
        progressParams.topMargin = Global.getPx(topMargin) + (Global.getPx(height)/4);

        iv.setLayoutParams(buttonParams);
        progress.setLayoutParams(progressParams);

        iv.setId(id);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        // The spinner is added after the image, so RelativeLayout draws it on top.
        progress.setId(progressId);

        ((ViewGroup)this.getChildAt(0)).addView(iv);
        ((ViewGroup)this.getChildAt(0)).addView(progress);
    }
}
