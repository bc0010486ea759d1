/*
 * Supplies rows for a high-score list, showing stored scores newest first, with each row
 * displaying topic icon, date, topic, name and a percentage. The list always has at least five
 * rows, and rows past the stored scores are blank "ghost" rows with a plain background. Rows are
 * recycled through convertView, and icons are fetched through AQuery into each row's image view
 * with a spinner.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

public class HighScoreAdapter extends BaseAdapter{

	private final Context mContext;
	private AQuery aq;
	
	public HighScoreAdapter(Context c){
		aq = new AQuery(c);
		mContext = c;
	}

	public void clearAQuery(){
		aq = null;
	}
	
	@Override
	public int getCount() {
		int c = HighScoreManager.getInstance().highScores.size();
		if (c < 5) c = 5;
		return c;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		boolean newCreated = true;
		
		if (convertView == null){
			//create new from scratch
			row = new LinearLayout(mContext);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Global.getPx(90)));		
			
			// The child ids given here are the ones looked up below.
			ItemCellLayout cl = new ItemCellLayout(mContext, 600,ViewGroup.LayoutParams.FILL_PARENT,1);
			cl.addIcon(mContext, 100, 10, 70, 70, Global.Image, Global.Loader);
			cl.addText(mContext, 19, 0, 80, 90, "", 20, Global.interstate_black_condensed, Typeface.NORMAL, R.color.highscore_tabletext, Global.TextDate);
			cl.addText(mContext, 184, 0, 167, 90, "", 20, Global.interstate_black_condensed, Typeface.NORMAL, R.color.highscore_tabletext, Global.Text);
			cl.addText(mContext, 368, 0, 145, 90, "", 20, Global.interstate_black_condensed, Typeface.NORMAL, R.color.highscore_tabletext, Global.TextName);
			cl.addText(mContext, 519, 0, 60, 90, "", 20, Global.interstate_black_condensed, Typeface.NORMAL, R.color.highscore_tabletext, Global.TextScore);
			
			row.addView(cl);
			
		}
		else {
			//reuse an existing one
			row = (LinearLayout)convertView;
			newCreated = false;
		}
		
		ItemCellLayout cl = (ItemCellLayout)row.getChildAt(0);
		TextView name = (TextView)(row.getChildAt(0).findViewById(Global.TextName));
		TextView topic = (TextView)(row.getChildAt(0).findViewById(Global.Text));
		TextView date = (TextView)(row.getChildAt(0).findViewById(Global.TextDate));
		TextView score = (TextView)(row.getChildAt(0).findViewById(Global.TextScore));
		ImageView iv = (ImageView)row.getChildAt(0).findViewById(Global.Image);
		ProgressBar pb = (ProgressBar)row.getChildAt(0).findViewById(Global.Loader);
		
		// A recycled row may still show another score's icon, so it is cleared and its spinner
		// shown again before the new load.
		if (!newCreated){
			iv.setImageBitmap(null);
			pb.setVisibility(View.VISIBLE);
		}
		
		name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		date.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		topic.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		score.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		
		final int size = HighScoreManager.getInstance().highScores.size();
		
		boolean ghost = position >= size;
		
		// Even and odd rows alternate light and dark, with ghost rows using the plain background
		// variant.
		switch(position % 2){
		case 0:
				if (ghost) cl.setBackgroundResource(R.drawable.all_scores_background_light);
				else cl.setBackgroundResource(R.drawable.all_scores_table_bar_light);
				break;
		case 1:
				if (ghost) cl.setBackgroundResource(R.drawable.all_scores_background_dark);
				else cl.setBackgroundResource(R.drawable.all_scores_table_bar_dark);
				break;
		}
		
		if (position < size){
			// Reads the list from the end, so with three scores row 0 shows the last entry, index
			// 2.
			HighScoreManager.HighScore hs = HighScoreManager.getInstance().highScores.get(size-position-1);
			
			Logger.write("SETTING IMAGE");
			// Adding the row position makes each row's request URL different, even for rows
			// sharing a topic.
			aq.id(iv).progress(pb).image(hs.topic.iconUrl+"?"+position,false, false);
			
			name.setText(hs.name.toUpperCase());
			topic.setText(hs.topic.name.toUpperCase());
			// A non-positive total falls back to 10; a score of 7 out of 20 shows "35%".
			float total = hs.totalScore > 0 ? hs.totalScore : 10;
			score.setText((int)(((float)hs.score)*100.0f/total)+"%");
			date.setText(hs.date.toUpperCase());
		}
		else {
			name.setText("");
			date.setText("");
			topic.setText("");
			score.setText("");
			iv.setImageDrawable(null);
			pb.setVisibility(View.GONE);
		}
		
		return row;
	}

}
