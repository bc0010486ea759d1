/*
 * Singleton that drives the app's network loading: each load method records a loading type, clears
 * the failure flag, queues named PlistLoader requests in _requests and starts them. Each loader
 * fetches its URL, parses the body into an NSDictionary (search requests keep the raw text) and
 * reports back through success or failure with its own name. success moves the finished loader's
 * data into content, and once the queue is empty it may queue preview images in _preloaders, whose
 * completion comes back as success("Preloading") and ends in ScreenManager.loadSuccess. Any
 * failure cancels requests and preloads and sets _didFail, so late callbacks are ignored until the
 * next load method resets it.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.androidquery.AQuery;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

// ------------------------------------------------------------------------------------
// This will contain a hierarchy of data objects
// ------------------------------------------------------------------------------------

public class ContentManager implements LoadCallback, ImagePreloadingHandler {

    private static ContentManager instance;
	
	private boolean _didFail; // set once a request failed or loading was cancelled
	/**
	 * Selects which branch of success handles a finished request; every load method sets it before
	 * queuing anything.
	 */
	private int _loadingType;
	public boolean indexLoaded = false;
	/**
	 * Day number (clock plus a fixed offset, divided by a day's milliseconds) stored when the main
	 * menu preloading succeeds; isIndexFresh compares against it.
	 */
	public long indexLoadedTime = 0;
	/**
	 * While true, loadIndexPlist fetches the index and featured topic again; it is cleared only
	 * when the main menu preloading succeeds.
	 */
	public boolean invalidIndex = true;
	
	/**
	 * Receives the outcome of the standalone search from loadSearchResults; when null, results are
	 * still stored in content but nobody is told.
	 */
	public LoadCallback searchCallback;
	
	/**
	 * AQuery built fresh by each startPreloading call and set back to null once preloads are
	 * assigned, cancelled or all ready.
	 */
	public AQuery aq = null;
	/**
	 * _preloaders stays null until the first image is queued, so it is created here on demand.
	 */
	private void checkArray() {
		if(_preloaders == null) {
			_preloaders = new ArrayList<ImagePreloader>();
		}
	}
	/**
	 * Only queues the image; nothing is fetched until startPreloading runs.
	 */
	public void addToPreloading(String url) {
		checkArray();
		Logger.write("EduVideoBitmapManager", "AQuery: adding " + url + " to queue of size " + _preloaders.size());
    	_preloaders.add(new ImagePreloader(ScreenManager.caller, url, this));
	}
	/**
	 * Starts every unassigned preloader with one shared AQuery. With no list or an empty list it
	 * reports success at once through handlePreloadingResult; if every entry is already assigned,
	 * handlePreloadingResult judges their current states instead.
	 */
	private void startPreloading() {
		Logger.write("EduVideoBitmapManager", "AQuery: starting preloading");
		aq = new AQuery(ScreenManager.caller);
		boolean started=false;
		if(_preloaders != null) {
			if(_preloaders.size() == 0) {
				handlePreloadingResult();
				return;
			}
			for(int i = 0; i < _preloaders.size(); i++) {
				if(_preloaders.get(i).assigned == false) {
					_preloaders.get(i).load(aq);
					started = true;
				}
			}
		} else {
			handlePreloadingResult();
			return;
		}
		if(!started) {
			handlePreloadingResult();
		}
	}
	
	/**
	 * Hands the given context to every preloader not yet assigned; getBitmapForUrl later finds
	 * images only through this context.
	 */
	public void assignPreloaded(Context context) {
		Logger.write("EduVideoBitmapManager", "AQuery: assigning context " + context + " to all unassigned images");
		int retrieved = 0;
		if(_preloaders != null) {
			for(int i = _preloaders.size()-1; i > -1; i--) {
				if(_preloaders.get(i).assigned == false) {
					_preloaders.get(i).assign(context);
					retrieved++;
				}
			}
			aq = null;
		}
		Logger.write("EduVideoBitmapManager", "AQuery: assigned " + retrieved);
	}
	/**
	 * Releases and drops only unassigned preloaders, walking from the end so removals do not shift
	 * entries still to be visited; assigned images stay.
	 */
	private void cancelPreloading() {
		Logger.write("EduVideoBitmapManager", "AQuery: cancelling preloading images that might still be loading");
		if(_preloaders != null) {
			for(int i = _preloaders.size()-1; i > -1; i--) {
				ImagePreloader p = _preloaders.get(i);
				Logger.write("EduVideoBitmapManager", "check: "+p.url+"iv: "+p.iv+" a: "+p.assigned+" c: "+p.getContext());
				
				if(_preloaders.get(i).assigned == false) {
					_preloaders.get(i).release();
					_preloaders.remove(i);
				}
			}
			aq = null;
		}
	}
	/**
	 * Drops every preloader whose release(context) reports true; iterating backwards keeps the
	 * remaining indexes valid while removing.
	 */
	public void cancelPreloaded(Context context) {
		Logger.write("EduVideoBitmapManager", "AQuery: cancelling preloaded images for " + context);
		int removed = 0;
		if(_preloaders != null) {
			for(int i = _preloaders.size()-1; i > -1; i--) {
				ImagePreloader p = _preloaders.get(i);
				Logger.write("EduVideoBitmapManager", "check: "+p.url+"iv: "+p.iv+" a: "+p.assigned+" c: "+p.getContext());
				
				if(p.release(context)) {
					_preloaders.remove(i);
					removed++;
				}
			}
			aq = null;
		}
		Logger.write("EduVideoBitmapManager", "AQuery: removed " + removed);
	}
	/**
	 * Returns the bitmap of the first preloader whose URL matches ignoring case and whose assigned
	 * context equals the given one; null when none matches or no list exists.
	 */
	public Bitmap getBitmapForUrl(String url, Context context) {
		Bitmap b = null;
		if(_preloaders == null)
			return b;
		for(int i = 0; i < _preloaders.size(); i++) {
			ImagePreloader p = _preloaders.get(i);
			if(p.url.equalsIgnoreCase(url)) {
				if(p.getContext() != null) {
					if(p.getContext().equals(context)) {
						b = p.bitmap;
						break;
					}
				}
			}
		}
		return b;
	}
	/**
	 * Registered as handler with each ImagePreloader and also called directly by startPreloading.
	 * State 0 counts toward the ready total and state 2 aborts the whole load;
	 * success("Preloading") fires only when every entry is ready, so otherwise it returns and
	 * waits for a later call.
	 */
	public void handlePreloadingResult() {
		if(_preloaders != null) {
			int ready = 0;
			for(int i = 0; i < _preloaders.size(); i++) {
				if(_preloaders.get(i).state == 0) {
					ready++;
				}
				if(_preloaders.get(i).state == 2) {
					// cancelPreloading removes entries from _preloaders, so the loop ends at the
					// first failure.
					cancelPreloading();
					failure("Preloading");
					return;
				}
			}
			if(ready == _preloaders.size()) {
				aq = null;
				success("Preloading");
				// tutto finito
			}
		} else {
			aq = null;
			success("Preloading");
		}
	}
	
	/**
	 * Builds the day number exactly as success does for indexLoadedTime: if the index was stored
	 * on day 19000, any moment of day 19000 gives true and day 19001 gives false.
	 */
	public boolean isIndexFresh() {
		long c = (System.currentTimeMillis()+25200000L);
		c/=(24*60*60*1000);
		
		Logger.write("Current day = "+ c + " indexLoadedTime = "+indexLoadedTime+" indexLoaded = "+indexLoaded);
		
		return c<=indexLoadedTime;
	}
	
    /**
     * Lazily creates the one shared instance on first call.
     */
    public static ContentManager getInstance() {
 	   if (instance == null) {
 		      instance = new ContentManager();
 	   }
 	   return instance;
   }

    protected ContentManager() {
    }

    /**
     * Marks the load as failed so any callback still arriving is ignored, then stops requests and
     * unassigned preloads; the next load method clears the flag.
     */
    public void cancel(){
    	_didFail = true;
    	cancelAllRequests();
    	cancelPreloading();
    }
    /**
     * Called with a request name when a loader finishes, or directly by load methods and
     * preloading. The loader is fetched before removal because its parsed data is read below, and
     * removal lets _requests.isEmpty() show when the last sibling request is done.
     */
    public void success(String lr) {
    	
    	if(_didFail) {
    		return;
    	}
    	PlistLoader pl = getRequest(lr);
    	removeRequest(lr);
    	
    	Logger.write("Network call success: " + lr + " loadingType = " + _loadingType + " _requests.size() = " + _requests.size());
    	
    	// Login completes whatever the current loading type is.
    	if(lr.equals("Login")) {  // Login done
    		ScreenManager.getInstance().loadSuccess();
    		return;
    	}
    	
    	switch(_loadingType) {
    	
	    	// loadSearchTerms may queue both SearchTerms and SearchResults; loadSuccess waits
	    	// until both are gone from _requests.
	    	case Global.loadingSearchTerms:
	    		// search request successfully loaded
	    		if(lr.equals("SearchTerms")) {
		    		if(pl == null) {
			    		failure(lr);
			    		return;
		    		}
		    		content.setSearchTerms(pl.result);
	    		}
	    		if(lr.equals("SearchResults")) {
		    		if(pl == null) {
			    		failure(lr);
			    		return;
		    		}
		    		if(!content.setSearchResults(pl.result)) {
		    			ScreenManager.getInstance().loadFailed(Global.getStr("TEXT_ERROR_NO_CONNECTION"));
		    			return;
		    		}
	    		}
	    		if(_requests.isEmpty()) {
	    			// lanciamo l'evento di onLoadDataSuccess
	    			ScreenManager.getInstance().loadSuccess();
	    		}
	    		break;
    	
    		// Only one SearchResults request is queued in this mode, so its outcome goes straight
    		// to searchCallback without ScreenManager.
    		case Global.loadingSearchResults:
	    		// search request successfully loaded
	    		if(pl == null) {
	    			if(searchCallback != null) {
	    				searchCallback.failure(lr);
	    			}
		    		return;
	    		}
	    		if(content.setSearchResults(pl.result)) {
	    			if(searchCallback != null) {
	    				searchCallback.success(lr);
	    			}
	    		} else {
	    			if(searchCallback != null) {
	    				searchCallback.failure(lr);
	    			}
	    		}
	    		return;
    	
	    	// Index and Topic finish in either order; whichever arrives second finds _requests
	    	// empty and starts preloading the current topic's preview icon, whose completion
	    	// re-enters here as Preloading. The IndexTopicAlreadyLoaded shortcut from
	    	// loadIndexPlist matches neither name and goes straight to that preloading.
	    	case Global.loadingMainMenuPlists:
	    		// initial load request successfully loaded
		    	if(lr.equals("Preloading")) {
			    	indexLoaded = true;
			    	invalidIndex = false;
			    	// Stores the day number read by isIndexFresh, using the same offset and
			    	// division.
			    	long c = (System.currentTimeMillis()+25200000L)/(24*60*60*1000);
			    	indexLoadedTime=c;
			    	
			    	ScreenManager.getInstance().loadSuccess();
			    	return;
	    		}
	    		if(lr.equals("Index")) {
		    		if(pl == null) {
		    			failure(lr);
			    		return;
		    		}
		    		if(pl.dictionary == null) {
		    			failure(lr);
		    			return;
		    		}
		    		// carichiamo i dati delle materie
		    		content.setIndexData(pl.dictionary);
	    		}
	    		
	    		if(lr.equals("Topic")) {
	    			if(pl == null) {
		    			failure(lr);
		    			return;
		    		}
	    			if(pl.dictionary == null) {
	    				failure(lr);
	    				return;
	    			}
	    			content.featuredTopic.setData(pl.dictionary);
	    			content.featuredTopic.isFeatured = true;
	    			content.setCurrentTopicToFeatured();
	    		}
	    		
	    		if(_requests.isEmpty() && !lr.equals("Preloading")) {
		    		// immagine preview per resto del padre:
		    		addToPreloading(content.currentTopic.moviePreviewIconUrl);
					startPreloading();
		    	}
	    		break;
	    		
	    	// pl is null when loadTopicFromData called success without queuing a loader, so
	    	// setData is skipped then.
	    	case Global.loadingCurrentTopic:
	    		if(lr.equals("Preloading")) {
		    		// immagine preview riprodotta
		    		ScreenManager.getInstance().loadSuccess();
		    		return;
		    	}
	    		// singolo topic selezionato
	    		if(pl != null) {
	    			content.currentTopic.setData(pl.dictionary);
	    		}
	    		// Preview preloading runs only for logged-out users on the movie screen; the quiz
	    		// screen loads the quiz and starts preloading, and any other screen finishes at
	    		// once.
	    		if(ScreenManager.getInstance().getType().equals("play_the_movie") && !ProfileManager.getInstance().loggedIn) {
	    			// immagine preview per resto del padre:
		    		addToPreloading(content.currentTopic.moviePreviewIconUrl);
		    		startPreloading();
	    		} else if(ScreenManager.getInstance().getType().equals("take_the_quiz")) {
	    			content.currentTopic.loadQuiz();
	    			startPreloading();
	    		} else {
	    			ScreenManager.getInstance().loadSuccess();
	    		}
	    		break;
	    		
	    	// Units and Topics loads queue a single request, so the first success ends the load
	    	// whatever its name.
	    	case Global.loadingUnitsPlists:
	    		// unità di una determinata materia
	    		if(pl == null) {
		    		failure(lr);
		    		return;
	    		}
	    		content.setUnitListData(pl.dictionary);
	    		ScreenManager.getInstance().loadSuccess();
	    		break;
	    		
	    	case Global.loadingTopicsPlist:
	    		// topics di una determinata unita'
	    		if(pl == null) {
		    		failure(lr);
		    		return;
	    		}
	    		content.setTopicListData(pl.dictionary);
	    		ScreenManager.getInstance().loadSuccess();
	    		break;
    	}
    }

    /**
     * Cancels everything and clears _requests, so sibling requests still in flight are dropped. A
     * SearchResults failure of the standalone search (loadingSearchResults) goes only to searchCallback.
     */
    public void failure(String causeRequest) {
    	cancelPreloading();
    	_didFail = true;
    	
    	Logger.write("Network call failed: " + causeRequest + " loadingType = " + _loadingType + " _requests.size() = " + _requests.size());
    	cancelAllRequests();
    	if(causeRequest.equalsIgnoreCase("SearchResults") && _loadingType == Global.loadingSearchResults) {
    		if(searchCallback != null) {
				searchCallback.failure(causeRequest);
			}
    	} else {
        	ScreenManager.getInstance().loadFailed();
    	}
    }

    /**
     * One named HTTP GET whose result stays on the object (dictionary or result) until success
     * reads it through getRequest. Each loader owns its own AsyncHttpClient, so cancelling on it
     * affects only this loader's call.
     */
    private class PlistLoader {
    	PlistLoader(Context context, String url, String requestName, LoadCallback callback) {
    		ID = requestName;
    		_callback = callback;
    		_client = new AsyncHttpClient();
    		// Timeout of 120000 ms, two minutes.
    		_client.setTimeout(120000);
    		_context = context;
    		_url = url;
    		_cancelled = false;
    	}
    	
    	public void start() {
    		// A missing client, URL or context fails synchronously, reaching
    		// ContentManager.failure while startAllRequests is still looping.
    		if (_client == null || this._url == null || this._context == null){
				_callback.failure(ID);
			} else {
				Logger.write("Starting network call to "+this._url+" from context "+_context);
                this._client.get(this._context, this._url, _handler = new AsyncHttpResponseHandler() {
	                public void onSuccess(String response) {
	                	// A cancelled loader ignores late answers, so a dropped request cannot
	                	// revive a failed load.
	                	if(_cancelled) {
	                		return;
	                	}
	                	try {
	                		if(PlistLoader.this.ID.equals("SearchTerms") || PlistLoader.this.ID.equals("SearchResults")) {
	                			result = response;
	                		} else {
	                			// A parse error or a root that is not a dictionary lands in the
	                			// catch with dictionary still null, which the next check reports
	                			// as failure.
	                			dictionary = (NSDictionary) PropertyListParser.parse(response.getBytes());
	                		}
	                	} catch(Exception e) {
	                		e.printStackTrace();
	                	}
	                	
	                	// Plist requests fail on a null dictionary; the two search requests fail
	                	// only on a null body.
	                	if(dictionary == null && (!PlistLoader.this.ID.equals("SearchTerms")) && (!PlistLoader.this.ID.equals("SearchResults"))){
	                		if(_callback != null)
	                			_callback.failure(ID);
	                	} else {
	                		if(response == null) {
	                			if(_callback != null)
	                				_callback.failure(ID);
	                		} else {
	                			if(_callback != null)
	                				_callback.success(ID);
	                		}
	                	}
	                }
	                public void onFailure(Throwable statusCode) {
	                	if(_cancelled) {
	                		return;
	                	}
	                	Logger.write("Failed " + _url + " with error" + statusCode);
	                	if(_callback != null)
	                		_callback.failure(ID);
	                } 
                });
			}	
    	}
    	
    	public void cancel() {
    		Log.v("EduVideo", "Trying to cancel all connections from context " + this._context);
    		// Cancels, with interruption, the requests this client made for the context, then
    		// marks the loader so pending callbacks are dropped.
    		_client.cancelRequests(_context, true);
    		_cancelled = true;
    	}

    	private final AsyncHttpClient _client;
        // The HTTP library keeps its response handler only weakly: held here until its answer is handled.
        private AsyncHttpResponseHandler _handler;
        private final LoadCallback _callback;
        /**
         * Request name used as lookup key by getRequest and removeRequest and passed to the
         * callbacks, where success dispatches on it.
         */
        public String ID;
        private final String _url;
        private final Context _context;
        public NSDictionary dictionary;
        private boolean _cancelled;
        public String result;
    }

    public void saveState() {
    	Logger.write("Saving current content state 'content' into 'savedContent'.");
    	content.save(savedContent);
    }
    public void reloadState() {
    	// Sets content = savedContent;
    	Logger.write("Loading content state 'savedContent' into current content state 'content'.");
    	content.load(savedContent);
    }
    public void purgeState() {
    	Logger.write("Purging 'savedContent' to save memory.");
    	savedContent.purge();
    }

    /**
     * While the index is invalid both plists are requested together; otherwise the
     * IndexTopicAlreadyLoaded shortcut goes through success and only preloads the preview icon.
     */
    public void loadIndexPlist() {
    	// Load the index.
    	_loadingType = Global.loadingMainMenuPlists;
    	_didFail = false;

    	Context context = EvveNixApp.getContext();

    	// Load the index if it hasn't been loaded yet.
    	if(invalidIndex) {
    		addRequest(new PlistLoader(context, DeviceManager.getIndexPlist(), "Index", this));
    		addRequest(new PlistLoader(context, DeviceManager.getFeaturedPlist(), "Topic", this));
    		startAllRequests();
    	} else {
    		success("IndexTopicAlreadyLoaded");
    	}
    }

    /**
     * Queues up to two requests: the encoded keyword search when text is given, and the keyword
     * list while it is still empty and a network is available. With blank text and nothing to
     * fetch it reports success at once, and startAllRequests then runs on an empty queue.
     */
    public void loadSearchTerms(String requestedText) {
		_loadingType = Global.loadingSearchTerms;
    	_didFail = false;

    	Context context = EvveNixApp.getContext();

		// Previous items are cleared before the new search is queued.
		content.items.clear();

    	// If the requested text isn't blank, load the search results.
		if(!Global.isEmpty(requestedText)) {
    		String encodedText = "";
			try {
				// If encoding throws, the keyword stays empty and the search is still sent.
				encodedText = URLEncoder.encode(requestedText, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Logger.write("Starting to search for " + encodedText);
    		addRequest(new PlistLoader(context, Global.serverUrl(String.format("https://www.eduvideo.example/idevice/search_%1$s.weml?language=fr", (DeviceManager.useiPadPlists ? "ipad" : "iphone"))+"&keyword=" + encodedText), "SearchResults", this));
    	}

		// If we haven't loaded the searched terms, load them.
		if(content.searchTerms.size() == 0 && Global.haveNetworkConnection()) {
			Logger.write("Loading keyword list now");
			addRequest(new PlistLoader(context, Global.serverUrl("https://fr.eduvideo.example/movie_names_keywords.txt"), "SearchTerms", this));
		} else if(Global.isEmpty(requestedText)) {
			// Si se pidió sin buscar nada, asumimos como si se hubiese cargado exitoso.
			ScreenManager.getInstance().loadSuccess();
		}
		startAllRequests();
    }

    /**
     * Looks up the units URL at index content.currentSubject, so that index must be valid in
     * subjects.
     */
    public void loadCurrentSubjectUnitsPlist() {
    	// Load the units of the current subject.
    	_loadingType = Global.loadingUnitsPlists;
    	_didFail = false;

    	Logger.write("Starting to read the current subject: " + Global.getSubjectName(content.currentSubject));

    	Context context = EvveNixApp.getContext();
    	addRequest(new PlistLoader(context, content.subjects.get(content.currentSubject).unitsUrl, "Units", this));
    	startAllRequests();
    }

    /**
     * Reads content.currentUnit, which must be set before this call.
     */
    public void loadCurrentUnitTopicsPlist() {
    	// Load the topics of current unit.
    	_loadingType = Global.loadingTopicsPlist;
    	_didFail = false;

    	Logger.write("Starting to read the current unit: " + content.currentUnit.name);

    	Context context = EvveNixApp.getContext();
    	addRequest(new PlistLoader(context, content.currentUnit.dataUrl, "Topics", this));
    	startAllRequests();
    }
    
    /**
     * For a normal topic whose URL differs from the current one, a false result from
     * setCurrentTopic fetches the data as CurrentTopic; otherwise, and when the URL already
     * matches, success("CurrentTopic") runs with no loader queued. Featured topics take the local
     * branch, which preloads the preview on the movie screen even when logged in.
     */
    public void loadTopicFromData(ContextDataItem data) {
    	// Load the data for the selected topic.
    	_loadingType = Global.loadingCurrentTopic;
    	_didFail = false;
    	
    	if(data.item != null) {
    		Logger.write("Starting to read the current topic: " + data.item.name);
    	} else if(data.isFeatured) {
    		Logger.write("Featured topic! Already read");
    	}
    	Context context = EvveNixApp.getContext();
    	
    	if(!data.isFeatured) {
    		Logger.write("Testing " + data.item.dataUrl + " against " + content.currentTopic.dataUrl);
    		if(!data.item.dataUrl.equalsIgnoreCase(content.currentTopic.dataUrl)) {
    			if(!content.setCurrentTopic(data)) {
    		    	addRequest(new PlistLoader(context, content.currentTopic.dataUrl, "CurrentTopic", this));
    		    	startAllRequests();
    		    	
    	    	} else {
    	    		success("CurrentTopic");
    	    	}
    		} else {
    			success("CurrentTopic");
    		}
        	
    	} else { // featured topic
    		// settato su content dal success di prima
    		content.setCurrentTopicToFeatured();
    		if(ScreenManager.getInstance().getType().equals("play_the_movie")) {
    			// immagine preview per resto del padre:
	    		addToPreloading(content.currentTopic.moviePreviewIconUrl);
	    		startPreloading();
    		} else if(ScreenManager.getInstance().getType().equals("take_the_quiz")) {
    			// A missing quiz or question list fails the load before loadQuiz is called.
    			if(content.currentTopic.quiz == null) {
    				failure("Couldn't load quiz.");
    				return;
    			}
    			if(content.currentTopic.quiz.questions == null) {
    				failure("Couldn't load questions");
    				return;
    			}
    			content.currentTopic.loadQuiz();
    			startPreloading();
    		} else {
    			ScreenManager.getInstance().loadSuccess();
    		}
    	}
    }

    /**
     * Standalone search whose outcome reaches searchCallback rather than ScreenManager.
     */
    public void loadSearchResults(Context v, String queryText) {
    	// Load the search results.
    	_loadingType = Global.loadingSearchResults;
    	_didFail = false;

    	Context context = EvveNixApp.getContext();

		String enc="";
		try {
			enc = java.net.URLEncoder.encode(queryText, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.write("Starting to do a search for " + enc);
		String query = Global.serverUrl(String.format("https://www.eduvideo.example/idevice/search_%1$s.weml?language=fr", (DeviceManager.useiPadPlists ? "iphone" : "iphone")) + "&keyword=" + enc);
    	addRequest(new PlistLoader(context, query, "SearchResults", this));
		startAllRequests();
    }
    
    /**
     * Size is read on every pass, so a synchronous failure that clears _requests ends the loop.
     */
    private void startAllRequests(){
    	for (int i = 0; i < _requests.size(); i++) {
			_requests.get(i).start();
    	}
    }
    
    /**
     * Cancels each loader and empties the queue, so later success calls find no loader and isEmpty
     * checks see nothing pending.
     */
    private void cancelAllRequests(){
    	for (int i = 0; i < _requests.size(); i++) {
			_requests.get(i).cancel();
    	}
    	_requests.clear();
    }

    private void addRequest(PlistLoader l){
    	_requests.add(l);
    }
    
    /**
     * Removes only the first loader with that name.
     */
    private void removeRequest(String reqName){
    	for (int i = 0; i < _requests.size(); i++) {
			if(_requests.get(i).ID.equals(reqName)) {
				_requests.remove(i);
				return;
			}
    	}
    }
    
    /**
     * Returns the first loader with that name, or null when it was never queued or is already
     * removed.
     */
    private PlistLoader getRequest(String reqName){
    	PlistLoader r = null;
    	for (int i = 0; i < _requests.size(); i++) {
			 r = _requests.get(i);
			 if(r.ID.equals(reqName)) {
				return r;
			}
    	}
    	return null;
    }

    /**
     * Loaders of the current load in insertion order; emptied one by one by success or all at once
     * by cancelAllRequests.
     */
    private final ArrayList<PlistLoader> _requests = new ArrayList<PlistLoader>();

    /**
     * Live data used by the screens; savedContent is the single saved slot used by saveState,
     * reloadState and purgeState.
     */
    public Content content = new Content();
    private final Content savedContent = new Content();
    /**
     * Null until addToPreloading first runs; entries outlive a load until cancelled or released.
     */
    public ArrayList<ImagePreloader> _preloaders = null;
}
