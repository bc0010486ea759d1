/*
 * Lays out the items held by ContentManager as a grid of two-cell rows, each row a LinearLayout
 * holding two ItemCellLayout cells with an icon, a loader and a title. getCount and getView both
 * take the row count from the size of the shared item list, and getView fills the rows past the
 * last item with empty dark cells. Cells holding an item get a touch listener that delays the
 * pressed highlight and restores the striped background when the press ends. On release it finds
 * the item by its displayed title and opens a screen that depends on the adapter type. Icons load
 * through the AQuery instance until clearAQuery drops it.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class EvveNixAdapter extends BaseAdapter {

	/**
	 * Adapter type, fixed in the constructor: Units draws smaller icons (58 at offset 17 rather
	 * than 80 at 7) and opens browse_topics with the current subject, while Topics and Search both
	 * open play_the_movie and differ only in the last ContextDataMovie flag.
	 */
	public final static int AdapterTypeUnits = 0;
	public final static int AdapterTypeTopics = 1;
	public final static int AdapterTypeSearch = 2;
	
	private final int type;
    private final Context mContext;
    private AQuery aq;

    public EvveNixAdapter(Context c, int typeInt)
    {
        mContext = c;
        aq = new AQuery(c);
        type = typeInt;
    }
    
    /**
     * After this call getView still sets titles, backgrounds and listeners but requests no images,
     * so recycled rows keep empty icons.
     */
    public void clearAQuery()
    {
    	aq = null;
    }

    /**
     * Rows are the item count divided by two, rounded up: 7 items give 3 + 1 = 4 rows, which is
     * raised to the minimum of 6, and 13 items give 7 rows.
     */
    public int getCount() {
    	int itemAmount = ContentManager.getInstance().content.items.size();
    	int rowCount = (itemAmount / 2) + (itemAmount %2);
        return (rowCount < 6 ? 6 : rowCount);
    }

    public Object getItem(int position) { return null; }

    public long getItemId(int position) { return 0; }

    /**
     * A single listener instance serves every item cell, so its waiting flag and handler are
     * shared by all cells.
     */
    private final View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

    	// Created along with the adapter, so the delayed highlight runs on that thread's looper.
    	private Handler timerHandler = new Handler();
    	// True from an ACTION_DOWN inside the cell until the delayed highlight runs or the gesture
    	// ends or leaves the cell.
    	private boolean waiting = false;
    	
    	@Override
    	public boolean onTouch(final View view, MotionEvent event) {

    		final float x = event.getX(); 
    		final float y = event.getY(); 

    		Logger.write("Event, code = "+event.getAction());

    		if(view instanceof ItemCellLayout == false)
    		{
    			return false;
    		}
    		
    		final ItemCellLayout cell = (ItemCellLayout)view;
    		Rect rect = new Rect(); 
    		cell.getLocalVisibleRect(rect);
    		// Event coordinates are local to the cell, so they are compared with its local visible
    		// rectangle to tell whether the finger is still over it.
    		boolean isInside = rect.contains((int)x, (int)y);

    		Logger.write("Event, code = "+event.getAction());

			// A press inside posts the pressed background after 100 ms instead of setting it at
			// once, and returning true keeps the rest of the gesture coming to this listener.
			if(event.getAction() == MotionEvent.ACTION_DOWN && isInside)
			{
				waiting = true;
	    		Runnable code = new Runnable(){
					public void run(){
		    			cell.setBackgroundResource(R.drawable.all_table_background_pressed);
			    		waiting = false;
					}
				};
				timerHandler.postDelayed(code, 100);

				return true;
			}
			else
			{
	    		// While the highlight is still pending, a move outside the cell, an UP or a CANCEL
	    		// clears the flag and removes the pending runnable. A move that stays inside
	    		// returns at once without touching the background.
	    		if(waiting)
	    		{
	    			if(isInside == false)
	    			{
	    				waiting = false;
	    			}
	    			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
	    			{
	    				waiting = false;
	    			}

	    			if(waiting != false)
	    			{
	    				return true;
	    			}
	    			timerHandler.removeCallbacksAndMessages(null);
	    		}


	    		// On DOWN or MOVE the background follows the finger, pressed inside and the stored
	    		// stripe shade outside. Any other action restores the shade, read from the tag
	    		// (null is medium, otherwise light).
	    		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
	    		{
	    			if(isInside)
	    			{
		    			cell.setBackgroundResource(R.drawable.all_table_background_pressed);
	    			}
	    			else
	    			{
	    				if(cell.getTag()==null)
	    				{
	    					cell.setBackgroundResource(R.drawable.all_table_background_medium);
	    				}
	    				else
	    				{
	    					cell.setBackgroundResource(R.drawable.all_table_background_light);
	    				}
	    			}
	    			
	    		}
				else if(cell.getTag()==null)
				{
					cell.setBackgroundResource(R.drawable.all_table_background_medium);
				}
				else
				{
					cell.setBackgroundResource(R.drawable.all_table_background_light);
				}

	    		// Only ACTION_UP goes on to the click sound and navigation, and it does so whether
	    		// or not the release lies inside the cell.
	    		if(event.getAction() != MotionEvent.ACTION_UP)
	    		{
	    			return true;
	    		}
	    		
	    		Global.getInstance().playClick();

	    		// The title text view has id Global.Text, set by addText in getView; the item is looked up
	    		// by its displayed title.
	    		TextView textField = (TextView)view.findViewById(Global.Text);
	    		if (textField == null) return false;
	    		Item item;
	    		ContextDataMovie contextData;
	    		// The text passed to the lookup is the upper-cased title that getView wrote into
	    		// the cell. A title with no matching item returns false without navigating, and
	    		// the next screen gets a new Item built from the found item's name, icon URL and
	    		// data URL.
	    		switch (type) {
	    		case AdapterTypeUnits:
	    			item = ContentManager.getInstance().content.getItemWithName(textField.getText().toString());
	    			if (item == null) return false;
	    			contextData = new ContextDataMovie("browse_topics", new Item(item.name, item.iconUrl, item.dataUrl), false, true);
	    			contextData.subject = ContentManager.getInstance().content.currentSubject;
	    			ScreenManager.getInstance().gotoScreen(mContext, contextData);
	    			break; 
	    		case AdapterTypeTopics:
	    			item = ContentManager.getInstance().content.getItemWithName(textField.getText().toString());
	    			if (item == null) return false;
	    			contextData = new ContextDataMovie("play_the_movie", new Item(item.name, item.iconUrl, item.dataUrl), false, true);
	    			ScreenManager.getInstance().gotoScreen(mContext, contextData);
	    			break;
	    		case AdapterTypeSearch:
	    			item = ContentManager.getInstance().content.getItemWithName(textField.getText().toString());
	    			if (item == null) return false;
	    			contextData = new ContextDataMovie("play_the_movie", new Item(item.name, item.iconUrl, item.dataUrl), false, false);
	    			ScreenManager.getInstance().gotoScreen(mContext, contextData);
	    			break;
	    		}
	    	
			}

    		return false;
    	}
    };

    /**
     * Repeats the lookup and navigation of the touch listener's ACTION_UP path, written as a click
     * listener.
     */
    private final View.OnClickListener handleUnits = new View.OnClickListener() {
		public void onClick(View view) {

    		Global.getInstance().playClick();

    		TextView textField = (TextView)view.findViewById(Global.Text);
    		if (textField == null) return;
    		Item item;
    		ContextDataMovie contextData;
    		switch (type) {
    		case AdapterTypeUnits:
    			item = ContentManager.getInstance().content.getItemWithName(textField.getText().toString());
    			if (item == null) return;
    			contextData = new ContextDataMovie("browse_topics", new Item(item.name, item.iconUrl, item.dataUrl), false, true);
    			contextData.subject = ContentManager.getInstance().content.currentSubject;
    			ScreenManager.getInstance().gotoScreen(mContext, contextData);
    			break; 
    		case AdapterTypeTopics:
    			item = ContentManager.getInstance().content.getItemWithName(textField.getText().toString());
    			if (item == null) return;
    			contextData = new ContextDataMovie("play_the_movie", new Item(item.name, item.iconUrl, item.dataUrl), false, true);
    			ScreenManager.getInstance().gotoScreen(mContext, contextData);
    			break;
    		case AdapterTypeSearch:
    			item = ContentManager.getInstance().content.getItemWithName(textField.getText().toString());
    			if (item == null) return;
    			contextData = new ContextDataMovie("play_the_movie", new Item(item.name, item.iconUrl, item.dataUrl), false, false);
    			ScreenManager.getInstance().gotoScreen(mContext, contextData);
    			break;
    		}
    	
		}
	};

	/**
	 * Caches the title, icon and loader views of the left (1) and right (2) cell of a row, so
	 * recycled rows skip the view lookups.
	 */
	static class ViewHolder {
	    public TextView t1;
	    public TextView t2;
	    public ImageView i1;
	    public ImageView i2;
	    public ProgressBar p1;
	    public ProgressBar p2;
	}	

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		LinearLayout layout;
		boolean recycled = false;
        
        if (convertView == null)   // if it's not recycled, initialize some attributes
        {             
        	layout = new LinearLayout(mContext);
        	
        	// Each row is 90 units high after Global.getPx conversion, and its two cells are
        	// created 300 wide.
        	layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Global.getPx(90)));

        	ItemCellLayout cell1 = new ItemCellLayout(mContext, 300, AbsListView.LayoutParams.FILL_PARENT, 1);
        	int iconOffset, iconDimension;
        	// Icons differ by type, but the title sits at x 97 with width 188 in both layouts.
        	if (type == AdapterTypeUnits) {
	        	iconOffset = 17;
	        	iconDimension = 58;
        	}
        	else {
	        	iconOffset = 7;
	        	iconDimension = 80;
        	}
        	cell1.addIcon(mContext, iconOffset, iconOffset, iconDimension, iconDimension, Global.Image, Global.Loader);
        	cell1.addText(mContext, 97, 0, 188, 90, "", 18, Global.interstate_black_condensed, Typeface.NORMAL, R.color.units_topics, Global.Text);

        	ItemCellLayout cell2 = new ItemCellLayout(mContext, 300, AbsListView.LayoutParams.FILL_PARENT, 1);
        	cell2.addIcon(mContext, iconOffset, iconOffset, iconDimension, iconDimension, Global.Image, Global.Loader);
        	cell2.addText(mContext, 97, 0, 188, 90, "", 18, Global.interstate_black_condensed, Typeface.NORMAL, R.color.units_topics, Global.Text);
        	
        	layout.addView(cell1);
        	layout.addView(cell2);
        	
        	holder = new ViewHolder();
        	// Both cells use the same ids, so each view is looked up inside its own child to keep
        	// the left and right views apart.
        	holder.t1 = (TextView)layout.getChildAt(0).findViewById(Global.Text);
        	holder.i1 = (ImageView)layout.getChildAt(0).findViewById(Global.Image);
        	holder.p1 = (ProgressBar)layout.getChildAt(0).findViewById(Global.Loader);
        	holder.t2 = (TextView)layout.getChildAt(1).findViewById(Global.Text);
        	holder.i2 = (ImageView)layout.getChildAt(1).findViewById(Global.Image);
        	holder.p2 = (ProgressBar)layout.getChildAt(1).findViewById(Global.Loader);
        	
        	layout.setTag(holder);
        }
        else
        {
        	recycled = true;
        	layout = (LinearLayout) convertView;
        }
        
        holder = (ViewHolder) layout.getTag();
        TextView textField1 = holder.t1;
    	ImageView imageField1 = holder.i1;
    	ProgressBar progressField1 = holder.p1;
    	TextView textField2 = holder.t2;
    	ImageView imageField2 = holder.i2;
    	ProgressBar progressField2 = holder.p2;

        // If any cached view is missing, the row is returned without being filled.
        if(textField1 == null || imageField1 == null || progressField1 == null
        || textField2 == null || imageField2 == null || progressField2 == null)
        {
        	return layout;						
        }

        // A recycled row still shows the previous bitmaps, so they are cleared and the loaders
        // shown again before the new images are requested.
        if(recycled)
        {
			imageField1.setImageBitmap(null);
			imageField2.setImageBitmap(null);
			progressField1.setVisibility(View.VISIBLE);
			progressField2.setVisibility(View.VISIBLE);
        }

        ItemCellLayout cell1 = (ItemCellLayout)layout.getChildAt(0);
        ItemCellLayout cell2 = (ItemCellLayout)layout.getChildAt(1);
        
    	// choose what to display (0 = medium cell, 1 = light cell, 2 = empty dark cell)
    	int item1mode = 0, item2mode = 0;
    	
        int itemAmount = ContentManager.getInstance().content.items.size();
    	// Index of the last row that holds items: 7 items give 4 rows and index 3, while an empty
    	// list gives -1, which makes every row empty.
    	int totalPositionCount = (itemAmount / 2) + (itemAmount % 2) - 1;

    	// Full rows alternate shades in a checkerboard: even rows are medium-left and light-right,
    	// odd rows the reverse.
    	if (position < totalPositionCount) {
    		if (position % 2 == 0) {
    			item1mode = 0;
    			item2mode = 1;
    		}
    		else {
    			item1mode = 1;
    			item2mode = 0;
    		}
    	}
    	
    	// With an odd item count the last row shows one item on the left, shaded by row parity,
    	// and an empty right cell. For example, with 7 items row 3 shows item 6 in a light cell.
    	if (position == totalPositionCount) {
    		if (itemAmount % 2 == 1) {
    			item1mode = (position % 2 == 0 ? 0 : 1);
    			item2mode = 2;
    		}
    		else if (position % 2 == 0) {
    			item1mode = 0;
    			item2mode = 1;
    		}
    		else {
    			item1mode = 1;
    			item2mode = 0;
    		}
    	}

    	if (position > totalPositionCount) {
			item1mode = 2;
			item2mode = 2;
    	}
    	
    	// The tag records the shade the touch listener restores (true for light, null for medium).
    	// Empty cells lose their listener, icon, loader and title, so a recycled row shows nothing
    	// from before.
    	switch (item1mode) {
    	case 1:
        	cell1.setBackgroundResource(R.drawable.all_table_background_light);
        	cell1.setTag(true);
    		break;
    	case 0:
        	cell1.setBackgroundResource(R.drawable.all_table_background_medium);
        	cell1.setTag(null);
    		break;
    	case 2:
        	cell1.setBackgroundResource(R.drawable.all_table_background_dark);
        	cell1.setOnTouchListener(null);
        	imageField1.setImageDrawable(null);
        	progressField1.setVisibility(View.INVISIBLE);
        	textField1.setText("");
    		break;
    	}

    	switch (item2mode) {
    	case 1:
        	cell2.setBackgroundResource(R.drawable.all_table_background_light);
        	cell2.setTag(true);
    		break;
    	case 0:
        	cell2.setBackgroundResource(R.drawable.all_table_background_medium);
        	cell2.setTag(null);
    		break;
    	case 2:
        	cell2.setBackgroundResource(R.drawable.all_table_background_dark);
        	cell2.setOnTouchListener(null);
        	imageField2.setImageDrawable(null);
        	progressField2.setVisibility(View.INVISIBLE);
        	textField2.setText("");
    		break;
    	}

    	if (position <= totalPositionCount) {
	        // Row n shows items 2n and 2n+1, so row 2 shows items 4 and 5. The right item is read
	        // only when its cell is not empty, which keeps the last row of an odd list inside the
	        // list's bounds.
	        String item1Title = ContentManager.getInstance().content.items.get(position * 2).name;
        	String item1ImageUrl = ContentManager.getInstance().content.items.get(position * 2).iconUrl;
	        if(aq != null)
	        {
	        	// AQuery loads the URL into the icon while showing the loader and fades the image
	        	// in, with memory and file caching turned off.
	        	aq.id(imageField1).progress(progressField1).image(item1ImageUrl, false, false, 0, 0, null, AQuery.FADE_IN, 1.0f);
	        }
	        textField1.setText(item1Title.toUpperCase());
	        // Listeners are attached only to cells with items; an empty cell has its listener removed.
	        cell1.setOnTouchListener(this.itemTouchListener);

	        if (item2mode != 2) {
	        	String item2Title = ContentManager.getInstance().content.items.get((position * 2) + 1).name;
	        	String item2ImageUrl = ContentManager.getInstance().content.items.get((position * 2) + 1).iconUrl;
		        textField2.setText(item2Title.toUpperCase());
		        if(aq != null)
		        {
		        	aq.id(imageField2).progress(progressField2).image(item2ImageUrl, false, false, 0, 0, null, AQuery.FADE_IN, 1.0f);
		        }
		        cell2.setOnTouchListener(this.itemTouchListener);
	    	}
    	
	    }
		
        return layout;
    }
}
