/*
 * Shows the high-score screen: header and footer backgrounds chosen for the current language, and
 * a list filled by HighScoreAdapter. It also builds a 600-wide stats cell holding the last,
 * highest and average scores from HighScoreManager.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;

public class SeeYourScoresActivity extends EvveNixActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		 
		setHeader("high_scores");

		setButton(0,"main_menu");
		setButton(1,"featured_movie");
		setButton(2,"browse_movies");
		setButton(3,"search");
		
		loadContent(R.id.seeyourscores_layout, R.layout.seeyourscores_layout);

		LinearLayout imageView = (LinearLayout)findViewById(R.id.seeyourscores_header);
		imageView.setBackgroundResource(Global.getLanguageDrawable("scores_table_headings"));
		imageView = (LinearLayout)findViewById(R.id.seeyourscores_stats);
		imageView.setBackgroundResource(Global.getLanguageDrawable("scores_table_footer"));
		
		
		ListView lv = (ListView)findViewById(R.id.seeyourscores_listview);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)lv.getLayoutParams();
		lv.setLayoutParams(p);
		
		lv.setAdapter(new HighScoreAdapter(this));
		
		LinearLayout stats = (LinearLayout)findViewById(R.id.seeyourscores_stats);
		// score cells: last, highest, average
		
		ItemCellLayout scoresCell;
		
		scoresCell = new ItemCellLayout(this,600,142,0);

		int textColor = R.color.highscore_percentages;
		
		// The three columns sit at x 0, 200 and 400, each 200 wide, so together they fill the
		// cell's 600 width. They share one colour, one font and size 72, and each has its own
		// caption from Global.
		scoresCell.addText(this,0,51,200,80,HighScoreManager.getInstance().getLastScore(),72,Global.interstate_black_condensed,Typeface.NORMAL,textColor,Global.TextLastScore,Gravity.CENTER);
		scoresCell.addText(this,200,51,200,80,HighScoreManager.getInstance().getHighestScore(),72,Global.interstate_black_condensed,Typeface.NORMAL,textColor,Global.TextHighScore,Gravity.CENTER);
		scoresCell.addText(this,400,51,200,80,HighScoreManager.getInstance().getAverageScore(),72,Global.interstate_black_condensed,Typeface.NORMAL,textColor,Global.TextAverageScore,Gravity.CENTER);
		
		stats.addView(scoresCell);

	}


}
