/*
 * Shows the free movies as one horizontally scrolling strip of seven subject cells, each holding
 * three movie slots, so 21 movies in all, indexed as cell*3+slot. Each cell builds its static
 * header, backgrounds and titles up front. A slot's preview and icon views are only created, and
 * their downloads only started, when scrolling brings that slot near the visible position. Each
 * slot keeps its own load state, which stops repeat downloads while one is running or done.
 * Touching a preview or its bottom bar shows a delayed pressed state, and lifting inside opens the
 * movie screen for that slot.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * The activity owns the AQuery instance, the seven cells and the scroll view, and maps global
 * movie indices 0..20 to a cell and slot.
 */
public class FreeMoviesActivity extends EvveNixActivity {
	
	/**
	 * One subject's block, 1568 design pixels wide and 638 high, holding three 520-wide slots at a
	 * 524 stride, so a 4-pixel gap separates slots.
	 */
	public class FreeMoviesCell extends RelativeLayout{
	
		/**
		 * Load states kept per slot in imageLoaded; only LOADING and SUCCESS stop a new load, so
		 * FAILED and IDLE slots are fetched again.
		 */
		public static final int SUCCESS = 0;
		public static final int FAILED = 1;
		public static final int LOADING = 2;
		public static final int IDLE = 3;
		
		public boolean blockLoaded = false;
		/**
		 * Load state of each slot's preview image only; the icon download is not tracked here.
		 */
		public int[] imageLoaded = new int[3];
		
		/**
		 * One preview download callback per slot, each forwarding to docallback with its own slot
		 * number.
		 */
		private final BitmapAjaxCallback[] callbacks = new BitmapAjaxCallback[3];
		
		private ImageView[] moviePreviews = new ImageView[3];
		private ProgressBar[] moviePreviewProgressBars = new ProgressBar[3];
		private ImageView[] icons = new ImageView[3];
		private ProgressBar[] iconProgressBars = new ProgressBar[3];
		private View[] backs = new View[3];
		private ImageView[] bottomBackDisks = new ImageView[3];
		private View[] bottomBacks = new View[3];
		private View[] screenshotCovers = new View[3];
		private TextView[] titles = new TextView[3];
		
		private final ImageView headerIcon;
		private final TextView headerTitle;
		
		public int index;
		
	    /**
	     * Runs the delayed pressed-state runnables; removeCallbacksAndMessages(null) clears every
	     * pending one in this cell, not just one slot's.
	     */
	    Handler timerHandler = new Handler();
	    
	    /**
	     * True between a touch-down inside a slot and either its 200 ms pressed-state runnable
	     * firing or the touch leaving, lifting or being cancelled.
	     */
	    boolean waiting = false;
		
		Context context;
		
		/**
		 * Reads freeMovies entries i*3 to i*3+2 and the subject name and icon for i, so the
		 * content list must hold at least 21 movies.
		 */
		protected FreeMoviesCell(int i, Context ctxt){
		
			super(ctxt);
			
			context = ctxt;
			
			index = i;
			
			// Cells sit side by side at a 1572 stride (1568 wide plus a 4 gap); cell 2 starts at x
			// = 3144.
			Global.setPosition(this, index*1568+index*4, 0, 1568, 638);
			
			headerIcon = new ImageView(context);
			
			headerTitle = new TextView(context);
			headerTitle.setTypeface(Global.interstate_black,Typeface.NORMAL);
			headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(70));
			headerTitle.setGravity(Gravity.CENTER_VERTICAL);
			headerTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			headerTitle.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.freemovies_header));
			headerTitle.setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.header));
			String title =  Global.getSubjectName(index);
			title = title.toUpperCase();
			// The leading spaces push the text right so it does not run under the 100-pixel header
			// icon placed at x = 30.
			headerTitle.setText("       "+title);
			Global.setPosition(headerTitle, 0, 0, 1568, 136);
			addView(headerTitle);
			int iconID = Global.getIconForSubject(index);
			
			Global.setPosition(headerIcon, 30, 18, 100, 100);
			headerIcon.setImageResource(iconID);
			headerIcon.setScaleType(ScaleType.FIT_XY);
			addView(headerIcon);
			
			for (int j = 0; j < 3; j++){
				
				backs[j] = new View(context);
				Global.setPosition(backs[j], 524*j, 130+10, 520, 390);
				backs[j].setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.header));
				addView(backs[j]);
				
				LinearLayout linLayout2 = Global.getLinearLayout(context, 100, 100, 0, LinearLayout.HORIZONTAL);
				linLayout2.setGravity(Gravity.CENTER_VERTICAL);
				
				bottomBacks[j] = new View(context);
				Global.setPosition(bottomBacks[j], 524*j, 534, 520, 104);
				bottomBacks[j].setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.free_back));
				addView(bottomBacks[j]);
				
				bottomBackDisks[j] = new ImageView(context);
				Global.setPosition(bottomBackDisks[j], 12+524*j, 552, 74, 74);
				bottomBackDisks[j].setImageResource(R.drawable.all_background_free_movies_disk);
				bottomBackDisks[j].setScaleType(ScaleType.FIT_XY);
				addView(bottomBackDisks[j]);
				
				titles[j] = new TextView(context);
				titles[j].setTypeface(Global.interstate_black,Typeface.NORMAL);
				titles[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(34));
				titles[j].setGravity(Gravity.CENTER_VERTICAL);
				titles[j].setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				titles[j].setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.freemovies_title));
				title =  ContentManager.getInstance().content.freeMovies.get(index*3+j).title;
				title = title.toUpperCase();
				titles[j].setText(title);
				linLayout2.addView(titles[j]);
				
				Global.setPosition(linLayout2, 97+524*j, 534, 408, 104);
				addView(linLayout2);
				
				// No preview exists yet; the slot waits for loadImage to create its views.
				imageLoaded[j] = IDLE;
				
			}
			
		}
		
		/**
		 * Detaches the view, then recycles its bitmap; release tolerates a null view.
		 */
		public void clearImage(ImageView iv){
			
			removeView(iv);
			release(iv);
			
		}
		
		/**
		 * Recycles the downloaded bitmaps, removes the resource images shared with other screens
		 * without recycling them, and nulls the arrays, so the cell must not load or be touched
		 * again afterwards.
		 */
		public void clear(){
			for (int i = 0; i < 3; i++){
				
				clearImage(icons[i]);
				clearImage(moviePreviews[i]);
				removeView(bottomBackDisks[i]);
				
				if (screenshotCovers[i] != null)
					screenshotCovers[i].setBackgroundColor(0);
				
				callbacks[i] = null;
				
			}
			
			backs = null;
			moviePreviews = null;
			moviePreviewProgressBars = null;
			icons = null;
			iconProgressBars = null;
			bottomBacks = null;
			bottomBackDisks = null;
			titles = null;
			
			removeView(headerIcon);
			
		}
		
		/**
		 * Marks the slot LOADING before building it, so scroll events arriving before the callback
		 * do not start a second download.
		 */
		public void loadImage(int i){
			
			if (imageLoaded[i] == LOADING || imageLoaded[i] == SUCCESS){
				return;	
			}
			
			imageLoaded[i] = LOADING;
			
			setImageData(i);
			
			
		}
		
		/**
		 * Runs when a slot's preview download finishes, receiving the slot number from the
		 * callback that setImageData built.
		 */
		public void docallback(String url, ImageView iv, Bitmap bm, AjaxStatus status, int i){
			
			// With no target view the bitmap has nowhere to go, so it is recycled at once.
			if (iv == null){
				Logger.write("BwainPOPBitmapManager","iv was null for "+url);
				if (bm != null){
					Logger.write("BwainPOPBitmapManager","bm is being recycled "+url);
					bm.recycle();
				}
				return;
			}
			
			Logger.write("BwainPOPBitmapManager","FreeMovies: callback for "+url+" with status "+status.getCode()+
					" bitmap = "+bm+" iv = "+iv+
					" index = "+index+","+i);
			
			if (status.getCode() == 200){
				if (moviePreviews[i] != null) {
					imageLoaded[i] = SUCCESS;
					
					int w = Global.getPx(520);
					int h = Global.getPx(390);
					
					// On screens where 520 design pixels map to fewer real pixels, the bitmap is
					// downscaled to the slot size and the original recycled; otherwise it is shown
					// as delivered.
					if (w < 520){
						Logger.write("BwainPOPBitmapManager","Resizing bitmap to "+w+", "+h);
						
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm , w, h, true);
						
						moviePreviews[i].setImageBitmap(scaledBitmap);
						
						bm.recycle();
					}
					else {
						moviePreviews[i].setImageBitmap(bm);
					}
					
				}
				if (moviePreviewProgressBars[i] != null) {
					moviePreviewProgressBars[i].setVisibility(View.GONE);
				}
			}
			else {
				//loading failed
				
				imageLoaded[i] = FAILED;
				// The slot is left FAILED with its views removed, so the next loadImage for it
				// rebuilds the views and retries.
				releaseImageData(i);
				
			}
		}
		
		public void unloadImage(int i){
		}

		/**
		 * Detaches all of a slot's load-time views and recycles the preview and icon bitmaps; the
		 * arrays still point at the detached preview, icon and cover.
		 */
		public void releaseImageData(int i){
			
			removeView(moviePreviews[i]);
			removeView(moviePreviewProgressBars[i]);
			removeView(icons[i]);
			removeView(iconProgressBars[i]);
			removeView(screenshotCovers[i]);
			
			release(moviePreviews[i]);
			release(icons[i]);
			
			moviePreviewProgressBars[i] = null;
			iconProgressBars[i] = null;
			
			if (Global.MANUAL_GC){
				System.gc();
			}
					
		}
		
		/**
		 * Assumes any drawable set on the view is a BitmapDrawable; the bitmap is recycled, so it
		 * must not be drawn again.
		 */
		public void release(ImageView iv){
		    if (iv == null) return;
		    BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
		    if (drawable == null) return;
		    Bitmap bitmap = drawable.getBitmap();
		    if (bitmap == null) return;
		    bitmap.recycle();
		}
		
		/**
		 * Creates the slot's preview, touch cover and progress views, then starts both downloads;
		 * called once per load attempt from loadImage.
		 */
		public void setImageData(final int i){
			
			switch(i){
			
				case 0:
					callbacks[0] = new BitmapAjaxCallback(){
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
							docallback(url, iv, bm, status, 0);
						}
					};
					break;
				case 1:
					callbacks[1] = new BitmapAjaxCallback(){
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
							docallback(url, iv, bm, status, 1);
						}
					};
					break;
				case 2:
					callbacks[2] = new BitmapAjaxCallback(){
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
							docallback(url, iv, bm, status, 2);
						}
					};
					break;
					
			}
			
			moviePreviews[i] = new ImageView(context);
			Global.setPosition(moviePreviews[i], 0+524*i, 130+10, 520, 390);
			addView(moviePreviews[i]);
				
			// A transparent view stacked above the preview that both receives touches and is
			// tinted to show the pressed state.
			screenshotCovers[i] = new View(context);
			Global.setPosition(screenshotCovers[i], 0+524*i, 130+10, 520, 390);
			screenshotCovers[i].setBackgroundColor(0);
			addView(screenshotCovers[i]);
			
			// Shared by the cover and the bottom bar of slot i, so touching either behaves the
			// same.
			OnTouchListener otl = new OnTouchListener(){
				
				@Override
				public boolean onTouch(View v, MotionEvent event){
					
		            float x = event.getX();
		            float y = event.getY();
		            
		            Logger.write("Event, code = "+event.getAction());
		            
		            Rect touchedRect = new Rect();
		            v.getLocalVisibleRect(touchedRect);
		            boolean contained = touchedRect.contains((int)x, (int)y);
		            
		            Logger.write("Event, code = "+event.getAction());

		            // Returning true here keeps the following move and up events coming to this
		            // listener.
		            if (event.getAction() == MotionEvent.ACTION_DOWN && contained){
		            	
		            	//show the pressed state only after a short delay
		            	waiting = true;
		            	Runnable r = new Runnable(){
		        			public void run(){
		        				screenshotCovers[i].setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.free_image_pressed));
		    					bottomBacks[i].setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.free_back_pressed));
		    					waiting = false;
		    				}
		        			
		        		};
		        		
		        		timerHandler.postDelayed(r, 200);
		        		
		        		return true;
		        		
		            }
		            
		            
		            
		            // Quick tap trace: down starts waiting; up inside clears waiting, cancels the
		            // runnable, resets the colours and then opens the movie below.
		            if (waiting){
		            	
		            	if (!contained){
		            		waiting = false;
		            	}
		            	      	
		            	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
		            		waiting = false;
		            	}
		            	
		            	if (waiting) return true;
		            	
		            	// Cancels the pending pressed-state runnable so it cannot tint the slot
		            	// after the touch has ended or left.
		            	timerHandler.removeCallbacksAndMessages(null);

		            }
		            
		            
		            // Once the delay has passed, the pressed tint follows whether the finger is
		            // still inside the visible area.
		            if ((event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) && contained){
		            	
			            screenshotCovers[i].setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.free_image_pressed));
						bottomBacks[i].setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.free_back_pressed));
		            
		            }
		            else {
		            	
		            	screenshotCovers[i].setBackgroundColor(0);
						bottomBacks[i].setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.free_back));
		            }
		            
		            // Reached only after the pressed state has been reset above, so the slot
		            // returns to normal colours before navigating.
		            if (event.getAction() == MotionEvent.ACTION_UP && contained){
		            	Global.getInstance().playClick();
		            	gotoTopic(index*3+i);
		            	
		            	return false;
		            }
		            
					return true;
				}
			};
			
			screenshotCovers[i].setOnTouchListener(otl);
			bottomBacks[i].setOnTouchListener(otl);
				
			moviePreviewProgressBars[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			Drawable pd = getResources().getDrawable(R.drawable.all_evvenix_progress_indeterminate);
	        moviePreviewProgressBars[i].setIndeterminateDrawable(pd);
	        Global.setPosition(moviePreviewProgressBars[i], 246+524*i, 316, 40, 40);
	        addView(moviePreviewProgressBars[i]);

			// Downloads the preview with memory and file caching turned off, reporting through
			// this slot's callback.
			aq.id(moviePreviews[i]).progress(moviePreviewProgressBars[i]).image(ContentManager.getInstance().content.freeMovies.get(index*3+i).moviePreviewIconUrl,
					  false, false, 0, 0,
					  callbacks[i]);
			
			Logger.write("BwainPOPBitmapManager", "Loading image "+ContentManager.getInstance().content.freeMovies.get(index*3+i).moviePreviewIconUrl);
			
			icons[i] = new ImageView(context);
			Global.setPosition(icons[i], 9+524*i, 536+10, 80, 80);
			addView(icons[i]);
			
			iconProgressBars[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			pd = getResources().getDrawable(R.drawable.all_evvenix_progress_indeterminate);
	        iconProgressBars[i].setIndeterminateDrawable(pd);
	        Global.setPosition(iconProgressBars[i], 29+524*i, 556+10, 40, 40);
	        addView(iconProgressBars[i]);
			
			// The icon loads with its own spinner and no callback, so its result does not change
			// imageLoaded.
			aq.id(icons[i]).progress(iconProgressBars[i]).image(ContentManager.getInstance().content.freeMovies.get(index*3+i).iconUrl, false, false);
			
		}
		
	}
	
	/**
	 * Forwards every scroll change to the activity's scrolling, which loads images near the new
	 * position.
	 */
	public class EvveNixHorizontalScrollView extends HorizontalScrollView{
		public EvveNixHorizontalScrollView(Context context) {
			super(context);
		}

		public EvveNixHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public EvveNixHorizontalScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		@Override
	     protected void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
	        scrolling(currentX, currentY, oldX, oldY);
	        super.onScrollChanged(currentX, currentY, oldX, oldY);
	    }
	}
	
	private AQuery aq;
	private FreeMoviesCell[] list = new FreeMoviesCell[7];
	private EvveNixHorizontalScrollView sv;
	private RelativeLayout listView;
	
	/**
	 * Four values per subject for seven subjects, 28 entries; replaced in full by positions_mx for
	 * the Mexican language.
	 */
	private final int[] positions = new int[]{
			33,36, 941, 129,
			39,34, 1599, 134,
			43,42, 938, 122,
			58,37, 695, 133,
			35,42, 1428, 122,
			55,42, 878, 122,
			38,36, 2008, 136,
	};
	
	private final int[] positions_mx = new int[]{
			33,15, 912, 160,
			33,15, 1878, 159,
			33,15, 1460, 159,
			33,15, 812, 159,
			33,15, 1299, 159,
			33,15, 1551, 159,
			33,15, 1783, 159,
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	aq = new AQuery(this);
    	
    	setHeader("free_movies");
    	setButton(0, "main_menu");
    	setButton(1, "more_evvenix");
    	setButton(2, "browse_movies");
    	setButton(3, "search");
    	
    	final boolean isMexican = Global.isLanguage(Global.LanguageMexican);
    	
    	if (isMexican){
    		// 84/3 is 28, the length of both arrays, so every entry is copied.
    		for (int i = 0 ; i < 84/3; i++){
    			positions[i] = positions_mx[i];
    		}
    	}
    	
    	
    	loadContent(R.id.freemovies_layout, R.layout.freemovies_layout);
    	
    	LinearLayout ll = (LinearLayout) findViewById(R.id.freemovies_layout);
    	
		sv = new EvveNixHorizontalScrollView(this);
		sv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		sv.setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.border));
		
		sv.setFadingEdgeLength(0);
		
		ll.addView(sv);
		
		// Seven 1572-wide cells minus the gap after the last, so the content ends flush with cell
		// 6.
		listView = Global.getRelativeLayout(this, Global.getPx(1572*7)-Global.getPx(4), Global.getPx(638), 0);
		sv.addView(listView);
    	
    	for (int i = 0; i < 7; i++){
    		list[i] = new FreeMoviesCell(i,this);
    		listView.addView(list[i]);
    	}
		
		// No scroll event occurs at start-up, so this loads the first visible slots directly.
		scrolling(0,0,0,0);
		
		
	}

	
	/**
	 * Converts a scroll offset to a global movie index and loads that movie and its neighbours,
	 * reading only scrollX.
	 */
	public void scrolling(int scrollX, int scrollY, int oldX, int oldY) {

		// Adding half a slot makes the chosen slot switch at a slot's middle. At a scale of 1,
		// scrollX 1000 becomes 1262, giving cell 0, slot 1262/524 = 2, index 2, so movies 1 to 3
		// load.
		scrollX = scrollX + Global.getPx(262);
		
		//index of the movie under the offset scroll position
		int groupNum = scrollX/Global.getPx(1572);
    	int slotInGroup = ((scrollX % Global.getPx(1572))/Global.getPx(524));
    	int index = groupNum*3+slotInGroup;
		
		// Indices outside 0..20 are ignored by loadImage and unloadImage, so edge positions need
		// no checks here.
		unloadImage(index-2);
		loadImage(index-1);
		loadImage(index);
		loadImage(index+1);
		unloadImage(index+2);

	}

	/**
	 * Before the base loading screen appears, every per-slot spinner is hidden.
	 */
	@Override
	public void showLoadingScreen(boolean toShow){
		if (toShow){
			for (int j = 0 ; j < 7; j++){
				for (int i = 0 ; i < 3; i++){
					if (list[j].moviePreviewProgressBars[i] != null){
						list[j].moviePreviewProgressBars[i].setVisibility(View.GONE);
					}
					if (list[j].iconProgressBars[i] != null){
						list[j].iconProgressBars[i].setVisibility(View.GONE);
					}
				}
				
			}
			
		}
		
		super.showLoadingScreen(toShow);
		
	}
	
	/**
	 * Splits a global index into cell and slot: movie 7 is cell 2, slot 1.
	 */
	public void loadImage(int i){
		
		if (i < 0 || i > 20){
			return;
		}
		
		list[i/3].loadImage(i % 3);
		
	}
	
	public void unloadImage(int i){

		if (i < 0 || i > 20){
			return;
		}
		
		list[i/3].unloadImage(i % 3);
		
	}
	
	/**
	 * Cells are cleared only when the activity is finishing; a merely stopped screen keeps its
	 * loaded images.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if (this.isFinishing()){
		
			aq = null;
			
			for (int i = 0; i < 7; i++){
				list[i].clear();
			}
			
			list = null;
		
		}
	
	}
	
	/**
	 * Saves this screen's state first, then opens the movie screen for the given global index,
	 * flagged as coming from free movies.
	 */
	public void gotoTopic(int index){
	
		Content.Topic topic = ContentManager.getInstance().content.freeMovies.get(index);
	
		saveScreenState();
		ContextDataMovie cd = new ContextDataMovie("play_the_movie", new Item(topic.title, topic.iconUrl, topic.dataUrl), false, false);
		cd.cameFromFreeMovies = true;
		ScreenManager.getInstance().gotoScreen(this, cd);
	}
	
	/**
	 * When the second random value modulo 8 is zero the base test runs; otherwise a random movie
	 * among the 21 is opened and 0 is returned.
	 */
	@Override
	public int localTest(){
		int randomNumber = Global.getRndInt() % 21;
		int otherRandom = Global.getRndInt() % 8;
		if (otherRandom == 0){
			return super.localTest();
		}
		else {
			didTest("Going to topic "+ContentManager.getInstance().content.freeMovies.get(randomNumber).title);
			gotoTopic(randomNumber);
		}
		return 0;
	}
	
}
