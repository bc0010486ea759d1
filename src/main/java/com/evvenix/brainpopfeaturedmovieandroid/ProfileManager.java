/*
 * Keeps one shared login state for the app and runs login, remembered login and logout against a
 * web service. login and logout check a busy flag and their input, then build a LoginRequest,
 * whose response handlers write the parsed answer back into this instance's public fields and then
 * notify the caller's LoadCallback. A login answer with login_status 0 starts a second request for
 * account info, which fills blockedTopics and saves the credentials in SharedPreferences for
 * rememberLogin to replay. isLoggingIn keeps login and logout from overlapping; the handlers,
 * cancelRequest, and this class's own success and failure methods reset it.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManager implements LoadCallback {
	
	/**
	 * -1 means no usable status. The server's value 0 means the credentials were accepted and
	 * starts the account-info request; any other value ends the login as a failure.
	 */
	public int login_status;
	public String subscription;
	public String message;
	public String sessionid;
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static ProfileManager instance = null;
	private LoginRequest request = null;
	/**
	 * Set by login and logout before a request starts. While it is true, further login and logout
	 * calls fail at once instead of starting a second request.
	 */
	private boolean isLoggingIn = false;
	
	/**
	 * Replaced with a new list rather than emptied, both on logout and when account info is
	 * loaded.
	 */
	public List<Integer> blockedTopics = new ArrayList<Integer>();
	
	public String userId;
	public boolean loggedIn = false;

    public String accountType;
	
	public static ProfileManager getInstance(){
		if (instance == null){
			instance = new ProfileManager();
		}
		return instance;
	}
	
	/**
	 * Resets session fields to logged-out values and drops the request reference without
	 * cancelling it. blockedTopics, userId and the stored credentials are left as they are.
	 */
	public void clear(){
		this.message = null; 
		this.subscription = null;
		this.sessionid = null;
		this.loggedIn = false;
		this.isLoggingIn = false;
		this.request = null;
		this.accountType = null;
		this.login_status = -1;
	}
	
	/**
	 * Compares int values, so an equal id held in a different Integer object still matches. topic
	 * must not be null.
	 */
	public boolean isTopicBlocked(Integer topic){
		for (int i=0; i<this.blockedTopics.size(); i++){
			if (this.blockedTopics.get(i).intValue() == topic.intValue()) return true;
		}
		
		return false;
	}
	
	/**
	 * Runs one HTTP exchange. ID "Login" or "RememberLogin" calls the login endpoint, and any
	 * other ID calls the logout endpoint; the answer goes into the outer instance and then to
	 * _callback.
	 */
	public class LoginRequest {
		
		private final LoadCallback _callback;
		public String ID;
		public String username;
		public String password;
		private final AsyncHttpClient _client;
		// The HTTP library keeps its response handler only weakly: held here until its answer is handled.
		private AsyncHttpResponseHandler _handler;
		public String _url;
		private boolean _cancelled;
		
		/**
		 * The logout URL uses the outer instance's sessionid as it is when the request is built.
		 * Username and password are only read for the login IDs, so logout passes null for both.
		 */
		LoginRequest(String username, String password, String ID, LoadCallback callback){
			this.ID = ID;
			this._callback = callback;
			this._client = new AsyncHttpClient();
			this.username = username;
			this.password = password;
			
			if (ID.equals("Login") || ID.equals("RememberLogin")){
				try {
					// Both values are URL-encoded as UTF-8. If encoding throws, _url stays null.
					_url = Global.serverUrl("https://fr.videolessons.example/user/mobileLogin.weml?language=fr&mode=ios&username="+URLEncoder.encode(username, "utf-8")+"&password="+URLEncoder.encode(password, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				_url = Global.serverUrl("https://www.videolessons.example/user/mobileLogout.weml?id="+sessionid);
			}
			this._cancelled = false;
		}
		
		/**
		 * Builds the response handler, keeps it in _handler and sends a GET to _url. Results
		 * arrive later, through the handler methods.
		 */
		public void start(){
			// The URL may carry the password, so it is not logged
			Logger.write("BwainPOPLoginLogout", "Starting "+this.ID+" request");
			
			AsyncHttpResponseHandler resp = _handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// Both flags are reset before the cancellation check, so a cancelled request
					// still frees the busy flag.
					ProfileManager.this.isLoggingIn = false;
					ProfileManager.this.loggedIn = false;
					if (_cancelled){
						return;
					}
					
					// Clears local user data but keeps sessionid and the stored credentials, and
					// reports nothing because quickLogout passes no callback.
					if (ID.equals("QuickLogout")){
						ProfileManager.this.loggedIn = false;
						ProfileManager.this.blockedTopics = new ArrayList<Integer>();
						ProfileManager.this.userId = null;
						ProfileManager.this.subscription = null;
						
						return;
					} else if (ID.equals("Logout")){
						ProfileManager.this.blockedTopics = new ArrayList<Integer>();
						ProfileManager.this.loggedIn = false;
						ProfileManager.this.userId = null;
						ProfileManager.this.subscription = null;
						ProfileManager.this.sessionid = null;
						ProfileManager.this.forgetLogin();
						
						if (_callback != null) _callback.success(ID);
						
						return;
					}
					
					Logger.write("BwainPOPLoginLogout", "Login response");
					
					ProfileManager.this.login_status = -1;
					
					JSONObject _result = null;
					
					// A body that is not JSON leaves _result null, which resets every session
					// field below.
					try {
						_result = new JSONObject(response);
					} catch (JSONException e3) {
						e3.printStackTrace();
					}
					
					if (_result == null){
						ProfileManager.this.login_status = -1;
						ProfileManager.this.subscription = null;
						ProfileManager.this.message = null;
						ProfileManager.this.sessionid = null;
						ProfileManager.this.accountType = null;
					} else {
						// Each key is read in its own try, so a missing key nulls only its own
						// field and the rest are still read.
						try {
							ProfileManager.this.login_status = _result.getInt("login_status");
						} catch (JSONException e2) {
							ProfileManager.this.login_status = -1;
						}
						
						try {
							ProfileManager.this.subscription = _result.getString("subscription");
						} catch (JSONException e2) {
							ProfileManager.this.subscription = null;
						}
						
						try {
							ProfileManager.this.message = _result.getString("message");
						} catch (JSONException e2) {
							ProfileManager.this.message = null;
						}
						
						try {
							ProfileManager.this.sessionid = _result.getString("sessionid");
						} catch (JSONException e2) {
							ProfileManager.this.sessionid = null;
						}
						
						try {
							_result.getString("i");
						} catch (JSONException e2) {
						}
						
						try {
                            ProfileManager.this.accountType = _result.getString("account_type");
                        } catch (JSONException e2) {
                            ProfileManager.this.accountType = null;
                        }
					}
					
					Logger.write("BwainPOPLoginLogout", "Login response message: "+ProfileManager.this.message);
					
					if (login_status==0){
			           // Installs a cookie manager that accepts all cookies as the process-wide
			           // default handler, and stores a user_session cookie holding the new session
			           // id. An error while adding the cookie is ignored.
			           CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
			           CookieStore _cookieStore = cookieManager.getCookieStore();
			           CookieHandler.setDefault(cookieManager);
			           HttpCookie cookie = new HttpCookie("user_session", ProfileManager.this.sessionid);
			           cookie.setDomain(".videolessons.example");
			           cookie.setPath("/");
			           cookie.setVersion(0);
			           cookie.setDiscard(true);
			           cookie.setSecure(true);
			           cookie.setValue(ProfileManager.this.sessionid);
			           try {
						   	_cookieStore.add(new URI("https://videolessons.example"), cookie );
			           } catch(Exception e) {
			           }
			           
			           
			           cookieManager.getCookieStore();
			           ProfileManager.this.loggedIn = false;
					   // The same session id is also sent as an explicit Cookie header on the
					   // account-info request.
					   _client.addHeader("Cookie", "user_session="+ProfileManager.this.sessionid);
					   // Assigning the new handler to _handler keeps it referenced until this
					   // second answer is handled.
					   _client.get(EvveNixApp.getContext(), Global.serverUrl("https://www.videolessons.example/api/mobile-login-info"), _handler = new AsyncHttpResponseHandler() {
						   @Override
							public void onSuccess(String response) {
								JSONObject obj = null;
								JSONObject user_info_obj = null;
								JSONObject account_preferences_obj = null;
								// The whole body, user_info and account_preferences are each
								// required. If any is missing, the callback gets failure and
								// loggedIn stays false.
								try {
									obj = new JSONObject(response);

								} catch (JSONException e){
									if (_callback != null) _callback.failure(ID);
									return;
								}

                               try {
                                       user_info_obj = obj.getJSONObject("user_info");

                               } catch (JSONException e){
                                       if (_callback != null) _callback.failure(ID);
                                       return;
                               }

                               try {
                                       account_preferences_obj = obj.getJSONObject("account_preferences");

                               } catch (JSONException e){
                                       if (_callback != null) _callback.failure(ID);
                                       return;
                               }

                               try {
                                       // A non-empty content_units_info fails the login. A missing
                                       // key also fails, because getString throws.
                                       if (user_info_obj.getString("content_units_info").length() > 0) throw new Exception();
                               } catch (Exception e){
                                       if (_callback != null) _callback.failure(ID);
                                       return;
                               }

                               JSONArray blocked_topics_json_arr = null;
                               try {
                                       // A missing blocked_bp_topics entry counts as no blocked
                                       // topics.
                                       blocked_topics_json_arr = account_preferences_obj.getJSONArray("blocked_bp_topics");
                               } catch(Exception e){
                                       blocked_topics_json_arr = new JSONArray();
                               }

                               ProfileManager.getInstance().blockedTopics = new ArrayList<Integer>();

                               // Each entry is read as a string and parsed. Unreadable or
                               // non-numeric entries become 0, and only positive ids are kept; for
                               // example, ["12","x","-3"] gives [12].
                               for (int j=0; j<blocked_topics_json_arr.length(); j++){
                                       String topic_json_obj = "";
                                       try { topic_json_obj = blocked_topics_json_arr.getString(j);} catch (Exception e1) {}

                                       Integer topic_id = 0; try {topic_id = Integer.parseInt(topic_json_obj);}catch(NumberFormatException e){}

                                       if (topic_id > 0) ProfileManager.getInstance().blockedTopics.add(topic_id);
                               }

                               try {
                                       obj.getBoolean("my-evvenix");
                               } catch (JSONException e){
                               }


                               // loggedIn becomes true only after all the checks above pass. The
                               // credentials are then saved so that rememberLogin can replay them.
                               loggedIn = true;
                               ProfileManager.getInstance().saveUsernameAndPassword(username, password);
                               trackLogin(subscription);

                               if (_callback != null) _callback.success(ID);
                       }
							
						@Override
	                    public void onFailure(Throwable e, String response) {
							super.onFailure(e, response);
							loggedIn = false;
							ProfileManager.this.login_status = -1;
							if (_callback != null) _callback.failure(ID);
	                    }
					});
					
					} else {
						// Any non-zero status clears the session fields.
						ProfileManager.this.loggedIn = false;
						ProfileManager.this.subscription = null;
						ProfileManager.this.sessionid = null;
						
						// loggedIn was set false at the start of this handler, so a caller reached
						// here receives failure.
						if (_callback != null){
							if (loggedIn){
				        		ProfileManager.getInstance().saveUsernameAndPassword(username, password);
				        		trackLogin(subscription);
								
								String _agent = "Language: "+Global.language;

								_agent += " | OS: "+System.getProperty("os.version")+" ("+android.os.Build.VERSION.INCREMENTAL+") | ";
								_agent += "API: "+android.os.Build.VERSION.SDK_INT+" | ";
								_agent += "Device: "+android.os.Build.DEVICE+" | ";
								_agent += "Model: "+android.os.Build.MODEL+" | ";
								_agent += "Product: "+android.os.Build.PRODUCT;
				        		if (_callback != null) _callback.success(ID);
				        	} else {
				        		if (_callback != null) _callback.failure(ID);
				        	}
						}
					}
					
				}

				@Override
		        public void onFailure(Throwable e) {
					Logger.write("BwainPOPLoginLogout", "Failed "+ID+" with error"+e);
					
					ProfileManager.this.isLoggingIn = false;
					ProfileManager.this.loggedIn = false;
					ProfileManager.this.userId = null;
					ProfileManager.this.subscription = null;

					ProfileManager.this.login_status = -1;
					ProfileManager.this.message = null; 
					ProfileManager.this.sessionid = null;
					
					if (_cancelled){
						return;
					}
					
					if (_callback != null) _callback.failure(ID);
		        }
			};
			
			_client.get(EvveNixApp.getContext(), this._url, resp);
		}
		
		/**
		 * Cancels the client's pending requests, allowing them to be interrupted. _cancelled makes
		 * any handler that still runs return before it reaches the callback.
		 */
		public void cancel(){
			Logger.write("BwainPOPLoginLogout", "Trying to cancel login");
			this._client.cancelRequests(EvveNixApp.getContext(), true);
			this._cancelled = true;
		}
        
        /**
         * Called with the subscription after a successful login; its body is empty.
         */
        public void trackLogin(String subscription) {}
	}

    /**
     * Returns the saved username, or null if none is stored.
     */
    public String getUsername(){
        SharedPreferences preferences = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0);

        String _username = preferences.getString("username", null);
        return _username;

    }
    
    /**
     * commit writes synchronously. These are the values rememberLogin reads back.
     */
    public void saveUsernameAndPassword(String username, String password){
    	SharedPreferences preferences = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0);
		SharedPreferences.Editor editor = preferences.edit();
		    
		editor.putString("username", username);
		editor.putString("password", password);

		Logger.write("BwainPOPLoginLogout", "Saving user credentials for "+username+".");

		
		// Save the changes.
		editor.commit();
    }
    
    /**
     * Replays the stored credentials through login with the ID "RememberLogin" and returns login's
     * result. If either value is missing, it returns false without calling the callback.
     */
    public boolean rememberLogin(LoadCallback callback){
    	Logger.write("BwainPOPLoginLogout", "rememberLogin: isLoggingIn = "+isLoggingIn);
    	
    	SharedPreferences preferences = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0);
    	
    	String _username = preferences.getString("username", null);
    	String _password = preferences.getString("password", null);

    	if (_username!=null && _password!=null){
    		return login(_username, _password, callback, "RememberLogin");
    	}
    	
    	Logger.write("BwainPOPLoginLogout", "No user credentials saved.");
    	
    	return false;
    }
    
    /**
     * Called after a successful Logout and when login gets an empty username or password.
     */
    public void forgetLogin(){
    	SharedPreferences preferences = EvveNixApp.getContext().getSharedPreferences(Global.EvveNixPreferences, 0);
		SharedPreferences.Editor editor = preferences.edit();
		    
		editor.remove("username");
		editor.remove("password");
		
		editor.commit();
    }
    
    /**
     * Runs only while a session id is held. It clears local user data at once, then sends a logout
     * request with no callback, without setting isLoggingIn, and replaces the current request
     * reference.
     */
    public void quickLogout(){
		if (this.sessionid != null){
			this.loggedIn = false;

			this.userId = null; 
			this.subscription = null;
			this.accountType = null;
			
	    	Logger.write("BwainPOPLoginLogout", "Doing quick logout");
			
			this.request = new LoginRequest(null, null, "QuickLogout", null);
	    	this.request.start();
    	}
	}
    
    /**
     * Fails at once while a login or logout is pending. Otherwise it marks the instance busy and
     * sends a Logout request.
     */
    public void logout(LoadCallback callback){
		if (this.isLoggingIn){
			if (callback != null) callback.failure("Logout");
		} else {
			this.isLoggingIn = true;
			
	    	this.request = new LoginRequest(null, null, "Logout", callback);
	    	this.request.start();
		}
	}

	public boolean login(String username, String password, LoadCallback callback){
    	return login(username, password, callback, "Login");
    }

	/**
	 * Resets loggedIn, then rejects the call if a request is pending, a credential is empty, or
	 * there is no network. Each rejection sets message, calls failure with requestName and returns
	 * false. True means only that a request started; the outcome arrives through the callback.
	 */
	public boolean login(String username, String password, LoadCallback callback, String requestName){
    	this.loggedIn = false;
    	
    	if (this.isLoggingIn){
    		this.message = "Already trying to log in";
    		if (callback != null) callback.failure(requestName);
    		return false;
    	}
    	
    	if (Global.isEmpty(username) || Global.isEmpty(password)) {
			if (Global.isEmpty(username)){
				this.message = Global.getStr("TEXT_ERROR_NO_USERNAME_PASSWORD");
			} else if (Global.isEmpty(password)){
				this.message = Global.getStr("TEXT_ERROR_NO_USERNAME_PASSWORD");
			}
			
			// Empty credentials also erase any stored ones, so rememberLogin will not retry them.
			this.forgetLogin();
			
			if (callback != null) callback.failure(requestName);
			
			return false;
		} else {
			if (!Global.haveNetworkConnection()){
				this.message = Global.getStr("TEXT_ERROR_NO_CONNECTION");
				if (callback != null) callback.failure(requestName);
				return false;
			} else {
				this.isLoggingIn = true;
				
		    	this.request = new LoginRequest(username, password, requestName, callback);
		    	this.request.start();
		    	return true;
			}
		}
    }
    
    /**
     * Clears the busy flag only when a request exists, so a new login can start right away.
     */
    public void cancelRequest(){
    	if (request != null){
    		request.cancel();
    		this.isLoggingIn = false;
    	}
    }

	/**
	 * Marks the instance logged in and free. These two methods have this effect only when the
	 * instance is passed as a request's callback.
	 */
	@Override
	public void success(String ID) {
		this.loggedIn = true;
		this.isLoggingIn = false;
	}

	@Override
	public void failure(String ID) {
		this.loggedIn = false;
		this.isLoggingIn = false;
	}
}
