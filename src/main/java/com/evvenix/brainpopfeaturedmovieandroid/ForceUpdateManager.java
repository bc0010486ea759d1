/*
 * Fetches the app-update description from the server and records a download link when the
 * published version code is newer than the installed one. getInstance lazily creates one shared
 * manager. getForcedUpdateInformation rejects overlapping fetches through the static isSending
 * flag and refuses when offline. Otherwise it starts a ForceUpdateRequest, whose asynchronous
 * handler clears isSending, parses the JSON, sets the manager's link and reports to the
 * LoadCallback under the tag ForceUpdate.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdateManager {
	public static final String	TAG				= "ForceUpdateManager";

	private static ForceUpdateManager	instance	= null;
	/**
	 * Set just before a request starts. Both response paths clear it, even for a cancelled
	 * request, so a new fetch can begin.
	 */
	private static boolean				isSending	= false;
	private ForceUpdateRequest			request		= null;
	
	/**
	 * Set only when the response calls for an update, and then possibly to null if the response
	 * carries no link.
	 */
	public String link = null;

	public static ForceUpdateManager getInstance() {
		if ( instance == null ) {
			instance = new ForceUpdateManager();
			instance.init();
		}
		return instance;
	}

	private void init() {}

	public void getForcedUpdateInformation(LoadCallback callback) {
		// A call while a fetch is in flight, or with no network, fails at once instead of waiting;
		// the callback may be null.
		if ( isSending ) {
			if ( callback != null ) {
				callback.failure("ForceUpdate");
			}
			return;
		}
		if ( !Global.haveNetworkConnection() ) {
			if ( callback != null ) {
				callback.failure("ForceUpdate");
			}
			return;
		}
		isSending = true;
		request = new ForceUpdateRequest(callback);
		request.start();
	}

	public class ForceUpdateRequest {
		private final LoadCallback		_callback;
		private final AsyncHttpClient	_client;
		// The HTTP library keeps its response handler only weakly: held here until its answer is handled.
		private AsyncHttpResponseHandler _handler;
		public String _url;
		public String _deviceInfo = null;
		private boolean _cancelled;

		ForceUpdateRequest(LoadCallback callback) {
			this._callback = callback;
			this._client = new AsyncHttpClient();
			_url = Global.serverUrl("https://www.evvenix.com/idevice/app_update.json");
			this._cancelled = false;
		}

		public void start() {
			Logger.write("BwainPOPLoginLogout", "Starting ForceUpdateRequest to " + _url);
			_client.get(EvveNixApp.getContext(), _url, _handler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					isSending = false;
					// isSending is cleared first, so a cancelled request still frees the slot but
					// reports nothing.
					if ( _cancelled ) {
						return; // We cancelled this request, bail
					}
					
					try {
						JSONObject jobj = new JSONObject(response);
						String link = null;
						String currentVersion = null;
						int currentVersionCode;
						
						try {
							link = jobj.getString("fmAndroidFR");
						} catch ( JSONException jeLink ) {
							link = null;
							// not mandatory
						}
						try {
							currentVersion = jobj.getString("fmAndroidFRVersion");
						} catch ( JSONException jeVersion ) {
							currentVersion = null;
						}
						try {
							// If the package lookup fails, the installed version counts as 0, so
							// any positive published version asks for an update.
							currentVersionCode = EvveNixApp.getContext().getPackageManager().getPackageInfo(EvveNixApp.getContext().getPackageName(), 0).versionCode;
						} catch ( PackageManager.NameNotFoundException ex ) {
							currentVersionCode = 0;
						}

						// without a required version the link is always taken
						boolean needsUpdate = true;
						if ( currentVersion != null ) {
							// A version string that is not an integer parses as 0. Example:
							// published "12" against installed 10 gives needsUpdate true, while
							// "abc" gives 0 > 10, false.
							int fmNum = 0;
							try {
	                            fmNum = Integer.parseInt(currentVersion);
                            } catch ( Exception e ) {
    	                        fmNum = 0;
                            }
							needsUpdate = fmNum > currentVersionCode;
						}

						if ( needsUpdate ) {
							// Written on the shared instance. When no update is needed, an earlier
							// link is left as it was.
							ForceUpdateManager.getInstance().link = link;
						}
					} catch ( JSONException jex ) {
						jex.printStackTrace();
						if ( _callback != null ) {
							_callback.failure("ForceUpdate");
						}
						return;
					}
					if ( _callback != null ) {
						_callback.success("ForceUpdate");
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Logger.write("BwainPOPLoginLogout", "Failed sending ForceUpdateRequest with error" + error);
					isSending = false;
					if ( _cancelled ) {
						return; // We cancelled this request, bail
					}

					// On a network failure every Global upgrade field is reset to its no-upgrade
					// value before the callback runs.
					Global.shouldUpgrade = false;
		            Global.upgradeCount = 0;
		            Global.upgradeToVersion = 0;
		            Global.upgradeMessage = null;
		            Global.upgradeUrl = null;
		            Global.upgradeToVersionName = null;
		            Global.forceUpgrade = false;

					if ( _callback != null ) {
						_callback.failure("ForceUpdate");
					}
				}
			});
		}

		/**
		 * Cancels this request's own client and marks it cancelled, so a response arriving later
		 * returns before touching the callback or the link.
		 */
		public void cancel() {
			Logger.write("BwainPOPLoginLogout", "Trying to cancel ForceUpdateRequest");
			_client.cancelRequests(EvveNixApp.getContext(), true);
			this._cancelled = true;
		}
	}
}
