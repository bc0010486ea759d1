/*
 * Drives a search screen. The first letter typed into the text field filters a list of known
 * search terms into its drop-down. A keyword submitted from the keyboard's action key, the search
 * button or a picked suggestion goes to the content manager, which answers through success or
 * failure. Both callbacks clear the busy flag and call processSearchResponse, which either shows a
 * placeholder image or removes it, and reports a keyword that found nothing. The field text and
 * the last completed keyword are read from the current history item on creation and written back
 * in saveScreenState, and a row of subject labels is spaced evenly along the bottom in two passes.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicsActivity extends EvveNixActivity implements TextWatcher, LoadCallback
{
	public ListView listView;
	public EvveNixAdapter adapter ;
	public AutoCompleteTextView autoComplete;
	/**
	 * True from the moment doSearch sends a request until success or failure arrives; the search
	 * button ignores taps while it is set, but the keyboard action does not check it.
	 */
	public boolean searching = false;
	/**
	 * Keyword of the last completed search; it decides whether processSearchResponse reports an
	 * empty result, and it is restored from and saved to the history item.
	 */
	public String lastKeyword;
	/**
	 * Upper-case letter the suggestion adapter was last built for; it starts at 0, so the first
	 * typed letter always builds a list.
	 */
	public char currentLetter = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setHeader("search");
		setButton(0,"main_menu");
		setButton(1,"featured_movie");
		setButton(2,"more_evvenix");
		setButton(3,"browse_movies");
		
		loadContent(R.id.searchtopics_layout, R.layout.searchtopics_layout);
		
		
		this.listView = (ListView)findViewById(R.id.searchtopics_listview);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.listView.getLayoutParams();
		this.listView.setLayoutParams(p);
		
		this.autoComplete = (AutoCompleteTextView)findViewById(R.id.searchtopics_autocomplete);
		Global.setPosition(this.autoComplete, 27, 28, 430, 41);
		
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.all_search_entry);
		
		// The entry background is placed a few units up and left of the text field and added to
		// the header; bringToFront below keeps the field drawn above it.
		Global.setPosition(imageView, 23, 26, 432, 41);
		RelativeLayout mainView = (RelativeLayout)findViewById(R.id.searchtopics_header);
		mainView.addView(imageView);
		
		this.autoComplete.addTextChangedListener(this);
		
		// Starts with no suggestions; loadAdapterWithLetter replaces this adapter once text is
		// entered.
		String [] dummy = new String[]{};
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, dummy); 
		this.autoComplete.setAdapter(a);

		this.autoComplete.bringToFront();
		
		
		ContextDataSearch cd = (ContextDataSearch)HistoryManager.getInstance().getCurrentItem();
		
		
		this.autoComplete.setFocusable(false);
		this.autoComplete.setFocusableInTouchMode(false);
		// setText still fires afterTextChanged, so the suggestions for the saved text's first
		// letter are built here.
		this.autoComplete.setText(cd.searchField);
		this.autoComplete.setFocusable(true);
		this.autoComplete.setFocusableInTouchMode(true);
		this.autoComplete.setTextColor(getResources().getColor(R.color.black));
		
		// Restored before processSearchResponse runs below, so a restored keyword that had no
		// items is reported again.
		this.lastKeyword = cd.searchKeyword;

		
		ImageView bt = (ImageView)findViewById(R.id.searchtopics_searchbutton);
		bt.setImageResource(Global.getLanguageDrawable("button_search_submit"));
		
		this.autoComplete.setSingleLine();
		this.autoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
	            // An actionId of 0 with a key-down event is the hardware Enter key; a keyboard may
	            // also send 0 without an event. Every action is consumed by returning true, searched or not.
	            if ((actionId==EditorInfo.IME_ACTION_UNSPECIFIED && event != null && event.getAction()==KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE || actionId==EditorInfo.IME_ACTION_GO || actionId==EditorInfo.IME_ACTION_SEARCH || actionId==EditorInfo.IME_ACTION_NEXT)
		    	{
		    		// Empty text is silently ignored on this path, whereas the search button
		    		// reaches doSearch, which shows an error for it.
		    		if (!Global.isEmpty(SearchTopicsActivity.this.autoComplete.getText().toString()))
		    		{
		    			SearchTopicsActivity.this.doSearch();
		    			SearchTopicsActivity.this.autoComplete.dismissDropDown();
		    		}
		    	}
		        
		        return true;
		    }
		});
		
		
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() 
		{
		   @Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		   {
		      Logger.write("BwainPOP","yo " + position);
		      
		      // The position indexes whichever adapter is currently set on the field, the one most
		      // recently built by loadAdapterWithLetter.
		      String s = SearchTopicsActivity.this.autoComplete.getAdapter().getItem(position).toString();
		      
		     doSearch(s);
		   }
		};		
		
		this.autoComplete.setOnItemClickListener(listener);	

		 
		bt = (ImageView)findViewById(R.id.searchtopics_searchbutton);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bt.getLayoutParams();
		lp.leftMargin = Global.getPx(466);
		lp.topMargin = Global.getPx(28);
		lp.width = Global.getPx(110);
		lp.height = Global.getPx(38);
		bt.setLayoutParams(lp);
		bt.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Taps during a running search do nothing, not even the click sound.
				if (SearchTopicsActivity.this.searching == false)
				{
					Global.getInstance().playClick();
					doSearch();
				}
			}
		});
		
		this.adapter = new EvveNixAdapter(this,2);
		this.listView.setAdapter(adapter);
		
		// Runs once on creation so the placeholder appears when there is no keyword, and the
		// empty-result message is shown for a restored keyword.
		processSearchResponse();
		
		
		// Focus moves to a dummy layout so the field does not start out focused.
		this.autoComplete.clearFocus();
		((LinearLayout)findViewById(R.id.searchtopics_focusdummy)).requestFocus();

		
		// Subject buttons along the bottom
		
		getResources().getBoolean(R.bool.isTablet);
		
		mainView = (RelativeLayout)findViewById(R.id.searchtopics_mainview);
		
		View tabletNavBackground = new View(this);
		
		// The list takes 600 by 460; below it a 4-high border at 460 and an 86-high subject bar at
		// 464 fill the height to 550.
		Global.setPosition(this.listView, 0, 0, 600,460);
		
		tabletNavBackground.setBackgroundColor(getResources().getColor(R.color.border));
		Global.setPosition(tabletNavBackground, 0, 460, 600, 4);
		mainView.addView(tabletNavBackground);
		
		tabletNavBackground = new View(this);
		tabletNavBackground.setBackgroundColor(getResources().getColor(R.color.subjects_back));
		Global.setPosition(tabletNavBackground, 0, 460+4, 600, 86);
		mainView.addView(tabletNavBackground);
		
		float subjectsTotal =0;
		float x =0;
		float y=0;
		float butGap = 0;
		// Sized for at most eight subjects; both loops index these arrays by subject number.
		float[] butWidths = new float[8];
		LabelButton[] buts = new LabelButton[8];
		
		x = 5;
		y = 503;
		butGap = 0;
		
		// First pass: each label is created with width 0 only to measure its text, and the widths
		// are summed for the spacing below.
		for (int i = 0;i<ContentManager.getInstance().content.subjects.size();i++)
		{
			Typeface interstate_black_compressed = Global.interstate_black_compressed;
			
			String subject = Global.getStr("TEXT_SUBJECT_SHORTNAME_" + i).toUpperCase();
			
			buts[i] = new LabelButton(this);
			buts[i].setTitleAndType(subject, i, Global.getPx((int) x),Global.getPx((int) y),Global.getPx(0), Global.getPx(40), interstate_black_compressed, 18) ;
			
			subjectsTotal+=buts[i].getTextWidth();
			
			butWidths[i] = buts[i].getTextWidth();
			
			mainView.addView(buts[i]);
		}
		
		
		// The leftover width is split into one more gap than there are subjects, giving a gap
		// before, between and after the labels: if getPx(600) is 600 and five labels total 450,
		// each gap is 150 / 6 = 25.
		butGap = (Global.getPx(600)-subjectsTotal)/(1+ContentManager.getInstance().content.subjects.size());
		
		x = butGap;
		for (int i = 0;i<ContentManager.getInstance().content.subjects.size();i++)
		{
			Typeface interstate_black_compressed = Global.interstate_black_compressed;
			String subject = Global.getStr("TEXT_SUBJECT_SHORTNAME_" + i).toUpperCase();
			
			// Here x is already in pixels, so unlike the first pass it is not passed through
			// getPx; the call gets x plus half the label width. With gap 25 and a first width of
			// 80, the first call gets 65 and the next label starts at 25 + 80 + 25 = 130.
			buts[i].setTitleAndType(subject, i,(int) x+(int)(butWidths[i]/2), Global.getPx((int) y),(int)(butWidths[i]), Global.getPx(40), interstate_black_compressed, 18) ;
			
			x+=butWidths[i];
			x+=butGap;
		}

		
	}


	@Override
	public void onStop() 
	{
		super.onStop();
		
		EvveNixAdapter a = (EvveNixAdapter)this.listView.getAdapter();
		
		// The adapter's queries are cleared only when the activity is finishing, not when it is
		// merely stopped behind another screen.
		if (isFinishing())
		{
			a.clearAQuery();
		}		
	}


	/**
	 * Only a non-empty keyword with at least one item hides the placeholder. No keyword shows the
	 * placeholder, and a keyword with no items shows it after an error naming the keyword. The tag
	 * lets a later call find the existing image, so repeated calls add at most one copy.
	 */
	public void processSearchResponse()
	{
		boolean showMoby = true;
		
		if (Global.isEmpty(this.lastKeyword) == false)
		{
			if (ContentManager.getInstance().content.items.size()  == 0)
			{
				error(Global.getStr("TEXT_BUTTON_TITLE_SEARCH"),String.format(Global.getStr("TEXT_SEARCH_RESULTS_NO_RESULTS"),this.lastKeyword));
			}
			else
			{
				showMoby = false;
			}
		}
		
		// Moby placeholder image when there are no results to show
		RelativeLayout mainView = (RelativeLayout)findViewById(R.id.searchtopics_mainview);
		
		ImageView moby = (ImageView)mainView.findViewWithTag("Moby_Search");

		if (showMoby)
		{
			if (moby== null)
			{
				moby = new ImageView(this);
				moby.setImageResource(R.drawable.all_moby_search);
				Global.setPosition(moby, 0, 0, 600, 540);
				moby.setScaleType(ImageView.ScaleType.FIT_XY);
				moby.setTag("Moby_Search");
				mainView.addView(moby);
			}
		}
		else
		{
			if (moby!=null)
			{
				mainView.removeView(moby);
			}
		}
		
		// The keyboard is hidden after every response, and the window's soft input mode is set to
		// hidden as well.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(autoComplete.getWindowToken(),0);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
	}
	
	/**
	 * Searches for whatever text the field currently holds.
	 */
	public void doSearch()
	{
		String search =this.autoComplete.getText().toString();
		doSearch(search);
	}
	
	
	/**
	 * Certain exact words, in any case, run maintenance actions and return without searching; they
	 * are checked before the empty-text test.
	 */
	public void doSearch(String search)
	{
		// Hidden maintenance commands
		if (search.equalsIgnoreCase("RSTRTPP"))
		{
			ScreenManager.getInstance().restartTheApp(this);
			return;
		}
		
		
		if (search.equalsIgnoreCase("DMPDEBUG"))
		{
			// Opens a chooser to send a plain-text message with the device, model, product and
			// memory class.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("plain/text");
			String to = "";
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Device Model Product Information");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Device: " + Build.DEVICE + " Model: " + Build.MODEL + " Product: " + Build.PRODUCT + " Memory class: " + Global.memoryClass);
			startActivity(Intent.createChooser(sendIntent, ""));
			return;
		}
		
		
		search.equalsIgnoreCase("GIMMEMX");
		
		search.equalsIgnoreCase("GIMMEUS");
		
		if (search.equalsIgnoreCase("MEM"))
		{
			toastMemory();
			
			return;
		}


		if (Global.isEmpty(search))
		{
			showErrorOnUi(Global.getStr("TEXT_BUTTON_TITLE_SEARCH"),Global.getStr("TEXT_SEARCH_RESULTS_NO_SEARCH_STRING_ERROR_MESSAGE"));
			return;
		}
		
		
		// The callback is registered before the request so the answer reaches this activity;
		// searching stays true until success or failure resets it.
		ContentManager.getInstance().searchCallback = this;
		this.searching = true;
		
		// The loading screen is hidden again in both success and failure.
		showLoadingScreen(true);
		
		ContentManager.getInstance().loadSearchResults(this, search);

	}


	@Override
	public void success(String id) 
	{
		showLoadingScreen(false);

		this.searching = false;
		
		this.adapter.notifyDataSetChanged();
		
		
		// The keyword is read back from the field after the response, so text edited while loading
		// becomes the recorded keyword.
		this.lastKeyword = autoComplete.getText().toString(); 
		
		processSearchResponse();		
	
		
		doTest();
	}


	@Override
	public void failure(String id) 
	{
		
		showLoadingScreen(false);

		this.searching = false;
		
		// Unlike success, neither the adapter is refreshed nor lastKeyword updated, so the
		// previous keyword is judged against the current items.
		processSearchResponse();
		
		
		doTest();
	}

    
    
    /**
     * Suggestions are rebuilt only when the first letter changes, so typing more characters keeps
     * the same list. The first consecutive run of terms whose first character matches is
     * collected, and the loop stops at the first mismatch after it. This means searchTerms must be
     * grouped by initial letter: with Apple, Ant, Bee, Arc and the letter a, only Apple and Ant
     * are found.
     */
    public void loadAdapterWithLetter(char s)
    {
    	char c = Character.toUpperCase(s);
    	
    	if (this.currentLetter == c)
    	{
    		return;
    	}
    	
    	this.currentLetter = c;
    	
    	List<String> list = ContentManager.getInstance().content.searchTerms;
    	
    	List<String> found = new ArrayList<String>();
    	
        Logger.write("BwainPOP","list size " + list.size());
    	
    	char nc = 0;
    	
    	boolean go = false;
    	
    	// Collect the consecutive run of terms starting with the letter
    	for (int i = 0;i<list.size();i++)
    	{
    		String ss = list.get(i);
    		
    		if (ss != null && ss.equals("") == false)
    		{
    			nc = Character.toUpperCase(ss.charAt(0));
    		}
    		else
    		{
    			// Null or empty terms count as letter 0, so they end a run.
    			nc = 0;
    		}
    		
    		if (c == nc)
    		{
    			found.add(ss);
    			go = true;
    		}
    		else if (go)
    		{
    			break;
    		}
    	}
    	

		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, found); 
		this.autoComplete.setAdapter(a);
    }

    
	@Override
	public void afterTextChanged(Editable s) 
	{
        Logger.write("BwainPOP","changed text" + s);
		
		// Only the first character matters; clearing the field leaves currentLetter and the
		// previous suggestions unchanged.
		if (s.length() > 0)
		{
			char c = s.charAt(0);
			
			loadAdapterWithLetter(c);
		}
		
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	
	@Override
	public void pressedNavButton(String id)
	{
		super.pressedNavButton(id);
	}	
	
	
	@Override
	public void saveScreenState()
	{
		// Saves the field text, the last keyword and the list's vertical scroll for onCreate to
		// restore; the remaining UI values are passed as a fixed 0 and true.
		ContextDataSearch cd = (ContextDataSearch)HistoryManager.getInstance().getCurrentItem();
		cd.setSearchData(this.autoComplete.getText().toString(), this.lastKeyword);
		cd.setUIData(this.listView.getScrollY(), 0, true);
	}
	
	
	@Override
	public int getInitialDelay()
	{
		// For a non-negative getRndInt, (r % 100) is 0 to 99, so the result is 1000 plus a
		// multiple of 50 up to 5950.
		return 1000+(Global.getRndInt() % 100)*50;
	}

	@Override
	public int localTest() 
	{
		// One call in eight by getRndInt defers to the parent. Otherwise the method either
		// searches a random known term or opens a random current result as a movie screen.
		if ((Global.getRndInt() % 8) == 0)
		{
			return super.localTest();
		}
		
		
		if (Global.rnd.nextBoolean())
		{
			
				int randomIndex = Global.getRndInt()%ContentManager.getInstance().content.searchTerms.size();
				String searchTerm = ContentManager.getInstance().content.searchTerms.get(randomIndex);

			
				this.autoComplete.setText(searchTerm);
				doSearch();
		}
		else
		{
			
				if (ContentManager.getInstance().content.items.size() == 0)
				{
					// With no results to open, it waits 1000 instead.
					return delay(1000);
				}
				
				
				int choice = Global.getRndInt()%ContentManager.getInstance().content.items.size();
				
				Item item = ContentManager.getInstance().content.items.get(choice);
				
				
				// A new Item is built from the chosen one's name, icon URL and data URL for the
				// movie screen's context.
				ContextDataMovie cd = new ContextDataMovie("play_the_movie", new Item(item.name,item.iconUrl,item.dataUrl),false,false);
				
				ScreenManager.getInstance().gotoScreen(this, cd);
				
				return 0;
				
		}
		
		return 0;
	}
	
	/**
	 * Image button whose background switches between a pressed and a normal drawable, looked up by
	 * subject and the current language.
	 */
	public class SubjectButton extends AppCompatImageButton
	{
		
		String _subject;
	

		public SubjectButton(Context context) 
		{
			super(context);
		}
		
		public SubjectButton(Context context, AttributeSet attrs)
		{
	        super(context, attrs);
	    }

		public SubjectButton(Context context, AttributeSet attrs, int defStyle)
		{
	        super(context, attrs, defStyle);
	    }
		
		/**
		 * Setting the subject rebuilds the design at once, so it must be set before the button is
		 * shown.
		 */
		public void setSubject(String subject)
		{
			_subject = subject;
			
			setupDesign();
		}
		
		
		public String getSubject()
		{
			return _subject;
		}
		
		
		/**
		 * Drawable names are built as button_subject_<subject>_pressed_<language> and
		 * _normal_<language>. The pressed state is added first because a StateListDrawable uses
		 * the first matching entry, and the wildcard matches every state. The layout params give
		 * full width, zero height and weight 77 for a LinearLayout parent.
		 */
		public void setupDesign()
		{
			this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0,77));
			
			int idPressed = Global.getResId("button_subject_" + _subject+"_pressed_"+Global.language, R.drawable.class);
			Drawable pressedDrawable = getResources().getDrawable(idPressed);

			int idNormal = Global.getResId("button_subject_" + _subject+"_normal_"+Global.language, R.drawable.class);
			Drawable normalDrawable =  getResources().getDrawable(idNormal);
			
	        StateListDrawable buttonStates = new StateListDrawable();
	        int stateF[] = {android.R.attr.state_pressed};
	        buttonStates.addState(stateF, pressedDrawable);
	        buttonStates.addState(StateSet.WILD_CARD, normalDrawable);

	 
	        this.setBackgroundDrawable(buttonStates);
	        
	        this.setSoundEffectsEnabled(false);        
			
		}
    }

}
