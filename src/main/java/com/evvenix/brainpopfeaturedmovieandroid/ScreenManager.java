/*
 * Turns a screen request into a loaded Android activity and keeps the navigation history in step
 * with it. A request from gotoScreen, goForward, goBack or the UI-thread variants goes through
 * gotoScreenInternal. That step may swap in the main menu when the content index needs loading,
 * and may ask the user to confirm leaving. gotoScreenInternalFinal then picks the activity class
 * and starts any content load under a timeout. loadSuccess or loadFailed ends the request,
 * updating history by stackDirection and starting an activity or showing an error. Static fields
 * hold the single request in flight, and a separate timer can finish the last stopped activity and
 * end the process.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public final class ScreenManager {

	private static ScreenManager instance;
	/**
	 * Request held back while the main menu loads the content index; loadSuccess replays it with
	 * intentionDirection.
	 */
	public ContextData intentionData = null;
	public int intentionDirection = DirectionNew;	
	/**
	 * Tells loadSuccess and loadFailed how to change history: append a new entry, step forward or
	 * step back.
	 */
	public int stackDirection = DirectionNew;
	public boolean doSplash = false;
    public boolean moviePreview = false;
    /**
     * Set true just before each startActivity in this class; nothing here clears it.
     */
    public boolean startingNewScreen = false;
    /** Set by reloadSelf until its load ends, so that a failed reload gives back its history step. */
    private boolean reloading = false;
	/**
	 * Wall-clock milliseconds written by setExitTimestamp; 0 until it is called.
	 */
	public long exitAppTimestamp = 0;

    public static final int DirectionNew = 0;
	public static final int DirectionForward = 1;
	public static final int DirectionBackward = 2;
	
	/**
	 * The Handler fields use the no-argument constructor, which binds to the Looper of the
	 * constructing thread, so the first call must come from a thread that has one.
	 */
	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}
	
	public String getType() {
		return _contextData.screen;
	}
	
	public void setExitTimestamp() {
		exitAppTimestamp = System.currentTimeMillis();
	}
	
	/**
	 * Milliseconds a content load may run before timeoutRunnable fails it (20000 = 20 s); read
	 * each time the timeout is armed.
	 */
	public static int TIMEOUT_INTERVAL = 20000;
	
	/**
	 * True from the start of gotoScreenInternal until the request is declined, fails or succeeds;
	 * while set, new requests and reloads return at once.
	 */
	public static boolean _request_pending = false;
	private static ContextData _contextData;
	public static String _requested_activity = null;
	/**
	 * Context that started the current request; the success and failure paths start activities
	 * from it and then set it to null.
	 */
	public static Context caller;

	private final Handler timeoutHandler = new Handler();
	
	/**
	 * Cancels the content load and fails the request, which clears _request_pending so a later
	 * loadSuccess starts nothing.
	 */
	private final Runnable timeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			ContentManager.getInstance().cancel();
			loadFailed(Global.getStr("TEXT_CONNECTION_ERROR_TIMEOUT"));			
		}
	};
	
	public ScreenManager() {

	}
	
	/**
	 * Posted by the OnUi variants after they store the target in the static fields.
	 */
	private final Runnable gotoScreen = new Runnable() {
		
		@Override
		public void run() {
			gotoScreenInternal(caller, _contextData);
		}
	};

	/**
	 * Only reads the next entry; the history index moves when loadSuccess handles
	 * DirectionForward.
	 */
	public void goForward(Context context) {
		ContextData nextData = HistoryManager.getInstance().getNextContextData();
		if(nextData == null)
			return;
		_contextData = nextData;
		
		stackDirection = ScreenManager.DirectionForward;
		gotoScreenInternal(context, nextData);		
	}

	public void goBack(Context context) {	
		ContextData nextData = HistoryManager.getInstance().getPreviousContextData();
		if(nextData == null)
			return;
		_contextData = nextData;
		
		stackDirection = ScreenManager.DirectionBackward;
		gotoScreenInternal(context, nextData);
	}

	public void gotoScreenOnUi(Context context, String screen) {
		gotoScreenOnUi(context, new ContextData(screen));		
	}

	/**
	 * The context must be an Activity, since it is cast to post to its UI thread.
	 */
	public void gotoScreenOnUi(Context context, ContextData contextData) {		
		stackDirection = ScreenManager.DirectionNew;
		_contextData = contextData;
		caller = context;
		((Activity)caller).runOnUiThread(gotoScreen);		
	}

	public void goBackOnUi(Context context) {
		ContextData nextData = HistoryManager.getInstance().getPreviousContextData();
		if(nextData == null)
			return;
		_contextData = nextData;
		
		stackDirection = ScreenManager.DirectionBackward;
		caller = context;
		((Activity)caller).runOnUiThread(gotoScreen);		
	}

	public void gotoScreen(Context context, String screen) {
		gotoScreen(context, new ContextData(screen));
	}
	
	public void gotoScreen(Context context, ContextData contextData) {
		stackDirection = ScreenManager.DirectionNew;
		gotoScreenInternal(context, contextData);
	}
	
	/**
	 * Steps the history index back one so goForward re-enters the current item as a forward move,
	 * reloading it without adding a new history entry. While a request is pending the reload is
	 * dropped; if it fails, loadFailed steps the index forward again.
	 */
	public void reloadSelf(Context context) {
		if (_request_pending)
			return;
		HistoryManager.getInstance().getCurrentItem();
		HistoryManager.getInstance().historyIndex--;
		reloading = true;
		getInstance().goForward(context);
	}

	private void gotoScreenInternal(Context context, ContextData contextData) {
		Logger.write("BwainPOPTest", "Goto screen " + contextData.screen);
		// A request arriving while another is pending is dropped, not queued.
		if (_request_pending) {
			return;
		}

		_request_pending = true;
		_contextData = contextData;
		caller = context;
		_requested_activity = null;
		Logger.write("Going to screen " + contextData.screen);
		// Cleared on every entry, so a deferred request is replayed once per main-menu load.
		intentionData = null;
		intentionDirection = ScreenManager.DirectionNew;
		// If the content index is not loaded or has expired, then load the Main Menu first
		String nextScreen = _contextData.screen;
		// Reduces to "index not loaded or not fresh". Example: index loaded but stale, target
		// browse_movies: the main menu loads instead and the target is not kept. Index never
		// loaded, same target: the target and its direction are saved, the main menu loads, and
		// loadSuccess replays the target.
		if (!ContentManager.getInstance().isIndexFresh() && ContentManager.getInstance().indexLoaded
				|| !ContentManager.getInstance().indexLoaded) {
			Logger.write("Reloading main menu");
			ContentManager.getInstance().invalidIndex = true;
			if (!ContentManager.getInstance().indexLoaded && !_contextData.screen.equalsIgnoreCase("main_menu")) {
				// Copied before stackDirection is forced to DirectionNew below, so a replayed back
				// or forward move keeps its direction.
				intentionDirection = stackDirection;
				intentionData = _contextData;
			}
			// If reloading the main menu, then reload the main menu regardless of the stack direction;
			// as the item of the featured topic, which the main menu's buttons copy.
			_contextData = new ContextDataItem("main_menu", null, true, false);
			// DirectionNew is also what lets loadSuccess find intentionData and replay it.
			stackDirection = ScreenManager.DirectionNew;
		}
		

		if(caller instanceof EvveNixActivity){
			final EvveNixActivity bpa = (EvveNixActivity) caller;
			// AUTOTEST skips the confirmation so automated runs do not stop at a dialog.
			if(!bpa.canLeave() && !Global.getInstance().AUTOTEST){
				// _request_pending stays true while the dialog is up, so other navigation is
				// dropped until the user answers.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
			            	//Yes button clicked 
			            	bpa.showLoadingScreen(true);
			            	bpa.saveScreenState();
			            	gotoScreenInternalFinal();
			                break;
	
			            // Declining gives back the pending slot and unblocks events; the request
			            // is dropped.
			            case DialogInterface.BUTTON_NEGATIVE:
			                //No button clicked
			                bpa.blockEvents = false;
			                bpa.cancelLeave();
			                _request_pending  = false;
			                break;
			            }
			        }
			    };
			    DialogInterface.OnCancelListener cancelClickListener = new DialogInterface.OnCancelListener() {
			        @Override
			        public void onCancel(DialogInterface dialog) {
			            Logger.write("onCancel");
		            	bpa.blockEvents = false;
		                bpa.cancelLeave();
		                _request_pending  = false;
			        }
			    };
			    AlertDialog.Builder builder = new AlertDialog.Builder(bpa);
			    // Events stay blocked until a dialog button or cancel runs.
			    bpa.blockEvents = true;
			    bpa.tryingLeave();
			    builder.setMessage(bpa.leaveDescription())
			    		.setIcon(Global.getLanguageDrawable("icon"))
			    		.setPositiveButton(Global.getStr("TEXT_ALERT_BUTTON_YES"), dialogClickListener)
			    		.setTitle(bpa.leaveTitle())
			    		.setNegativeButton(Global.getStr("TEXT_ALERT_BUTTON_NO"), dialogClickListener)
			    		.setOnCancelListener(cancelClickListener);
			   
			    AlertDialog dialog = builder.create();
			    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			    dialog.show();
			}else{
				bpa.blockEvents = true;
				bpa.showLoadingScreen(true);
				bpa.saveScreenState();
				gotoScreenInternalFinal();
			}
		}else{
			gotoScreenInternalFinal();
		}
		
		
	}

	


	/**
	 * Screens that need a content load start it and return with the request still pending; the
	 * rest reach loadSuccess at once.
	 */
	private void gotoScreenInternalFinal() {
		Logger.write("Starting gotoScreenInternalFinal");
		// Snapshot that loadFailed restores through reloadState; both outcomes later purge it.
		ContentManager.getInstance().saveState();
		
		String nextScreen = _contextData.screen;
		if (!Global.haveNetworkConnection()) {
			loadFailed(Global.getStr("TEXT_ERROR_NO_CONNECTION"));
			return;
		}
		// Removing first keeps a single timeout queued.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_INTERVAL);
		
		if (_contextData.screen == "browse_movies") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.BrowseMoviesActivity";
		}
		if (_contextData.screen == "see_your_scores") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.SeeYourScoresActivity";
		}
		if (_contextData.screen == "more_evvenix") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.MoreEvveNixActivity";
		}
		if (_contextData.screen == "about_us_movie") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.PlayTheMovieActivity";
		}
		if (_contextData.screen == "free_movies") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.FreeMoviesActivity";
		}
		if (_contextData.screen == "upgrade") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.UpgradeActivity";
		}
		
		// Browse units screen
		if (_contextData.screen == "browse_units") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.BrowseUnitsActivity";

			ContextDataItem data = (ContextDataItem) _contextData;
			// Set the current subject and load its units
			ContentManager.getInstance().content.setCurrentSubject(data.item.subjectIndex);
			ContentManager.getInstance().loadCurrentSubjectUnitsPlist();
	
			return;
		}
		
		// Browse topics screen
		if (_contextData.screen == "browse_topics") {
			_requested_activity =  "com.evvenix.brainpopfeaturedmovieandroid.BrowseTopicsActivity";
		
			// Set the current subject and the current unit whose topics we need

			ContextDataItem data = (ContextDataItem) _contextData;
			ContentManager.getInstance().content.setCurrentUnit(data.item);
			ContentManager.getInstance().content.setCurrentSubject(data.subject);
			ContentManager.getInstance().loadCurrentUnitTopicsPlist();
			return;
		}	
		
		if (_contextData.screen == "search"){
			_requested_activity =  "com.evvenix.brainpopfeaturedmovieandroid.SearchTopicsActivity";
			
			ContextDataSearch data = (ContextDataSearch) _contextData;
			
			ContentManager.getInstance().loadSearchTerms(data.searchKeyword);
			return;
		}
		
		if (_contextData.screen == "main_menu") {
			ContentManager.getInstance().content.setCurrentTopicToFeatured();
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.MainMenuActivity";
			ContentManager.getInstance().loadIndexPlist();
			return;
		}

		// No return: nothing below matches, so featured_movie reaches loadSuccess at once and
		// meets the blocked-topic check there.
		if (_contextData.screen == "featured_movie") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.PlayTheMovieActivity";
			// Load currently featured topic as current topic
			ContentManager.getInstance().content.setCurrentTopicToFeatured();			
		}
		
		if (_contextData.screen == "related_movies" || _contextData.screen == "todays_movies") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.RelatedMoviesActivity";
			ContextDataItem data = (ContextDataItem) _contextData;
			// Load the topic of the item tapped
			ContentManager.getInstance().loadTopicFromData(data);
			return;
		}	
		
		// Example: not logged in, item not featured, canWatch false gives MoviePreviewActivity;
		// logged in gives PlayTheMovieActivity whatever the item.
		if (_contextData.screen == "play_the_movie") {
			ContextDataItem data = (ContextDataItem) _contextData;
			if (ProfileManager.getInstance().loggedIn) {
				// Proceed to the movie
				_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.PlayTheMovieActivity";
			} else {
				// Not logged in
				if (data.isFeatured) {
					// Proceed to movie
					_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.PlayTheMovieActivity";
				}
				else if (!data.isFeatured) {
					if (ContentManager.getInstance().content.canWatch(data.item.name)) {
						// Proceed
						_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.PlayTheMovieActivity";
					}
					else {
						// Preview the movie
						_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.MoviePreviewActivity";
					}
				}
			}
			ContentManager.getInstance().loadTopicFromData(data);
			return;
		}	
	
		if (_contextData.screen == "take_the_quiz") {
			_requested_activity = "com.evvenix.brainpopfeaturedmovieandroid.TakeTheQuizActivity";
			ContextDataItem data = (ContextDataItem) _contextData;
			ContentManager.getInstance().loadTopicFromData(data);
			return;			
		}
		
		// An unmatched screen leaves _requested_activity null, so loadSuccess only clears the
		// pending request.
		loadSuccess();
		
	}
	
	public void loadFailed() {
		loadFailed(Global.getStr("TEXT_COULD_NOT_LOAD_SCREEN_MESSAGE"));
	}
	
	/**
	 * Restores the content state saved for this load and clears the pending flag before choosing
	 * where to report the error.
	 */
	public void loadFailed(String error) {
		timeoutHandler.removeCallbacks(timeoutRunnable);
		ContentManager.getInstance().cancel();
		ContentManager.getInstance().reloadState();
		ContentManager.getInstance().purgeState();
		_request_pending = false;
		// Read then cleared so the mark covers this failure only.
		boolean reloaded = reloading;
		reloading = false;
		// If the caller is a EvveNix activity and we're not going to the Main Menu (or the Main Menu itself failed), show the error on the caller and return instead of starting the MainMenuActivity
		if ((caller instanceof EvveNixActivity)&& !_contextData.screen.equals("main_menu")
				|| (_contextData.screen.equals("main_menu") && caller instanceof MainMenuActivity)) {
			final EvveNixActivity cpb = (EvveNixActivity) caller;
			cpb.showLoadingScreen(false);
			cpb.showErrorOnUi(Global.getStr("TEXT_ALERT_TITLE_ERROR"), error);
			cpb.doTest();
			// A failed reload, or a failed main-menu reload from the main menu itself, still
			// advances the history index.
			if (reloaded || _contextData.screen.equals("main_menu") && caller instanceof MainMenuActivity) {
				HistoryManager.getInstance().goForward();
			}
			caller = null;
			return;
		}
		Logger.write("BwainPOP", "ScreenManager.loadFailed: " + error);		
		// Only a failing main menu opens an activity here; any other screen from a non-EvveNix
		// caller ends with the error only logged.
		if (_contextData.screen.equals("main_menu")) {
			Intent intent = new Intent(caller, MainMenuActivity.class);
			Logger.write("BwainPOP", "Starting Main Menu (with error)");
			// History changes as it would on success, so the failed main menu still takes its
			// place in history.
			switch (stackDirection) {
			case ScreenManager.DirectionNew:
				HistoryManager.getInstance().addToHistory(_contextData);
				break;
			case ScreenManager.DirectionForward:
				HistoryManager.getInstance().goForward();
				break;
			case ScreenManager.DirectionBackward:
				HistoryManager.getInstance().goBack();
				break;
			}
			startingNewScreen = true;
			caller.startActivity(intent);
		}
		caller = null;
	}
	
	public void loadSuccess() {		
		// Checked first, so a blocked topic fails through loadFailed, which clears the pending
		// flag, and its activity never starts.
		if (_contextData.screen == "play_the_movie" || _contextData.screen == "take_the_quiz" || _contextData.screen == "featured_movie") {
			int topicID = ContentManager.getInstance().content.currentTopic.topicID;
			if (ProfileManager.getInstance().isTopicBlocked(topicID)) {
				loadFailed("We're sorry you don't have access to this movie. Please talk to your EvveNix admin for more information.");
				return;
			}
		}
		
		timeoutHandler.removeCallbacks(timeoutRunnable);
		reloading = false;
		ContentManager.getInstance().purgeState();
		Logger.write("BwainPOPTest", "Successfully loaded screen " + _contextData.screen);
		Logger.write("BwainPOP", "ScreenManager.loadSuccess!");
		// A success arriving after a timeout or failure finds the flag cleared and starts nothing.
		if (_request_pending) {
			_request_pending = false;
			if (_requested_activity != null) {
				Intent intent = null;
				try {
					intent = new Intent(caller, Class.forName(_requested_activity));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				Logger.write("BwainPOP", "Starting " + _requested_activity);
				switch (stackDirection) {
				case ScreenManager.DirectionNew:
					// The main menu loaded only to bring in the index, so it is neither added to
					// history nor started, and the held request runs in its place.
					if (intentionData != null) {
						stackDirection = intentionDirection;
						gotoScreenInternal(caller, intentionData);
						return;
					}
					HistoryManager.getInstance().addToHistory(_contextData);
					break;
				case ScreenManager.DirectionForward:
					HistoryManager.getInstance().goForward();
					break;
				case ScreenManager.DirectionBackward:
					HistoryManager.getInstance().goBack();
					break;
				}
				startingNewScreen = true;
				caller.startActivity(intent);
			}
		}
		caller = null;
	}
	
	/**
	 * Goes to the splash screen without clearing history, unlike restartTheApp.
	 */
	public void resetApp(Activity activity) {
		Global.lastStopped = null;
		Intent intent = new Intent(activity, SplashActivity.class);
	    activity.finish();
	    activity.startActivity(intent);
	}
		
	/**
	 * Weak so a pending kill timer does not keep a stopped activity reachable.
	 */
	private WeakReference<Activity> stoppedActivity;
	
	/**
	 * Skipped during a purchase. Each call posts another kill without removing earlier ones;
	 * stopKillAppTimer removes every queued one.
	 */
	public void startKillAppTimer(Activity activity) {
		if (PurchaseManager.getInstance().isPurchasing==true) {
			return;
		}
		stoppedActivity = new WeakReference<Activity>(activity);
		Logger.write("Starting countdown for killing app");
		killAppHandler.postDelayed(killAppRunnable, Global.killAppTimeInterval);
	}
	
	/**
	 * Zero delay still runs the kill on a later pass of the handler's looper, not inside this
	 * call.
	 */
	public void killTheApp(Activity activity) {
		stoppedActivity = new WeakReference<Activity>(activity);
		killAppHandler.postDelayed(killAppRunnable, 0);
	}
	
	/**
	 * Unlike resetApp, also finishes the last stopped activity, clears history and sets
	 * isRestarting before the splash starts.
	 */
	public void restartTheApp(Activity activity) {
		if (Global.lastStopped != null) {
			Global.lastStopped.finish();	
		}		
		activity.finish();
		  
		Intent intent = new Intent(activity, SplashActivity.class);
		Global.lastStopped = null;
		Global.isRestarting = true;
		HistoryManager.getInstance().clear();
		
		activity.startActivity(intent);
	}	
	public void stopKillAppTimer() {
		stoppedActivity = null;
		killAppHandler.removeCallbacks(killAppRunnable);
	}
	
	private final Handler killAppHandler = new Handler();

	
	/**
	 * Finishes the stopped activity if it is still reachable, marks the app not started, then ends
	 * the process.
	 */
	private final Runnable killAppRunnable = new Runnable() {
			
		@Override
		public void run() {
			
			Logger.write("Trying to kill app...");
			
			if (stoppedActivity != null && stoppedActivity.get() != null) {
				// Finish the last stopped activity
				stoppedActivity.get().finish();
			}
		    
			Global.isStarted = false;
			Logger.write("Calling System.exit(0)...");
			Process.killProcess(Process.myPid());
		    System.exit(0);
		}
	};	
}
