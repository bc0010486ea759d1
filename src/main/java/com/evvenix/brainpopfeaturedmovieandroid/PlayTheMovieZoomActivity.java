/*
 * Plays a topic movie, or the about-us movie, full screen, resuming from the playback time saved
 * in the current history item. onCreate builds a tokenised URL, starts playback and keeps a
 * loading overlay up until the player is prepared. Once prepared, a timer saves the position into
 * the history item every second. onPause records the position and whether the movie was playing,
 * and onResume seeks back and restarts from those values. Finishing, by completion, back, the
 * error dialog or a touch outside the video, always goes through onBackPressed, which picks the
 * next screen from the history.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class PlayTheMovieZoomActivity extends Activity implements EvveNixControllerInterface, LoadCallback {

	EvveNixMediaController mediaController;
	VideoView videoView;
	ContextDataMovie data;
	public AlertDialog error_dialog;
	
	/**
	 * Playback position in milliseconds captured in onPause; onResume seeks to it and
	 * loadingChecker measures movement against it.
	 */
	int position = 0;

	// progress checker - controls the loading animation
	public Handler loadingHandler = new Handler();
	public Runnable loadingChecker = new Runnable() 
	{
		public void run() 
		{
			int crntpos = 0;
			if (videoView != null) 
				crntpos = videoView.getCurrentPosition();
			// Hides the overlay once playback has moved more than 100 ms past the saved position
			// while playing, or sits more than 500 ms behind it; otherwise it polls again in 100
			// ms. With position 10000, a current position of 10150 while playing hides it, 9400
			// hides it too (gap 600), and 10050 keeps polling.
			if ((crntpos > position + 100 && videoView.isPlaying()) || position - crntpos > 500)
				showLoadingScreen(false);
			else 
				loadingHandler.postDelayed(loadingChecker, 100);
		}
	}; 
	
	// while loading, all touch events are swallowed in dispatchTouchEvent
	public boolean blockEvents = false;
		
	/**
	 * False until the first onResume has finished, so the controller is not shown on the initial
	 * launch.
	 */
	private boolean didResume = false;
	/**
	 * Repeating save timer created in onPrepared and cancelled in onPause.
	 */
	private Timer updateTime = null;
	/**
	 * Whether the video was playing when the activity paused, read before pause() changes it.
	 */
	private boolean wasPlaying = false;
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.playthemoviezoom_layout);
		
		// stop the kill-app timer while the movie is showing
		ScreenManager.getInstance().stopKillAppTimer();
		// Clears the last-stopped activity record, which onStop sets to this activity and
		// onDestroy clears.
		Global.lastStopped = null;

		videoView = (VideoView) findViewById(R.id.video_view);
		mediaController = new EvveNixMediaController(this, videoView);
		mediaController.setControllerInterface(this);
				
		// Wraps the video container with the custom controls; moveControls later resizes the pad
		// view tagged ControlsBottomPad that lives inside this container.
		EvveNixMediaController.addControls(this, R.id.videoview_container, mediaController, R.drawable.all_button_normalscreen);
		
		ContextDataMovie data = (ContextDataMovie) HistoryManager.getInstance().getCurrentItem();

		Uri video;
		if (data != null) {
			if (data.screen == "about_us_movie")
				video = Uri.parse(ContentManager.getInstance().content.basicContent.aboutUsUrl + "?" + SecurityHandler.getInstance().getToken());
			else
				// top level zoom
				video = Uri.parse(ContentManager.getInstance().content.currentTopic.movieUrl + "?" + SecurityHandler.getInstance().getToken());
		} else
			// top level zoom
			video = Uri.parse(ContentManager.getInstance().content.currentTopic.movieUrl + "?" + SecurityHandler.getInstance().getToken());
		videoView.setVideoURI(video);

		videoView.start();
		
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		
				Logger.write("BwainPOPVideo", "touch event" + event.getAction() + " x = " +  event.getX() + " y = " + event.getY());

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					// Only a press inside a square of Global.getPx(600) from the view's top-left
					// corner toggles the controller; returning true consumes every touch, so none
					// reach onTouchEvent.
					if (event.getX() > 0 && event.getY() > 0 && event.getX() < Global.getPx(600) && event.getY() < Global.getPx(600))
						mediaController.toggleController();
				}
    			return true;
			}
		});
		
		// movie end handler
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				
				if (HistoryManager.getInstance().getCurrentItem() != null)
					((ContextDataMovie) HistoryManager.getInstance().getCurrentItem()).setMovieData(0, true);
				onBackPressed();
				Logger.write("BwainPOP", "Finished playing movie");
			}
		});
		
		// error handler
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
					showError(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_ERROR_MOVIE_PLAYING"));
				} else {
					showError(Global.getStr("TEXT_ALERT_TITLE_ERROR"), Global.getStr("TEXT_ERROR_MOVIE_PLAYING"));
				}
								
				// error happened, stop the loading screen
				showLoadingScreen(false);
				// Keeps the controller disabled after a failure; onPrepared is what enables it.
				mediaController.setEnabled(false);
				// true means we handled it, never ask for onCompletion again
				return true;
			};
		});
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				ContextDataMovie data = (ContextDataMovie) HistoryManager.getInstance().getCurrentItem();
				// Restores the saved time once the player is ready, since a seek made before
				// preparation may be lost.
				if (data != null)
					videoView.seekTo(data.movieTime);

				// initialize and schedule the updateTime timer	
				updateTime = new Timer();
				// First save after 3 s, then every 1 s; TimerTask runs on the Timer's own thread,
				// so the save is posted to the UI thread, where the VideoView is read.
				updateTime.schedule(new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										saveScreenState();
									}
								});
							}
					}, 3000, 1000);
				
				mediaController.setEnabled(true);
				showLoadingScreen(false);
			}
		});
		
		videoView.requestFocus();
		
		// seek both before and after starting, when there is a history item
		if (data != null)
			videoView.seekTo(data.movieTime);
		videoView.start();
		if (data != null)
			videoView.seekTo(data.movieTime);

		// Also sets blockEvents, so every touch is swallowed until onPrepared or onError clears
		// it.
		showLoadingScreen(true);
		
		moveControls(this.getResources().getConfiguration().orientation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		event.getX();
		event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press that no child view consumed, meaning outside the video view, saves the
			// position and leaves the player.
			fullscreen();
		}

		return super.onTouchEvent(event);
	}
	
	// error creator
	public void showError(String title, String message) {
		
		error_dialog = new AlertDialog.Builder(this).setMessage(message).setTitle(title)
			   .setNeutralButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					error_dialog.dismiss();
					onBackPressed();
				}
			}).create();
		error_dialog.show();

	}

	public void showLoadingScreen(boolean value)
	{
		ImageView loading = (ImageView) findViewById(R.id.playthemoviezoom_progressbar);
		
		if (value) {
			blockEvents = true;
			Global.setupLoadingView(loading);
			loading.setVisibility(View.VISIBLE);
			Logger.write("Setting pb position");
		}
		else {

			blockEvents = false;
			loading.clearAnimation();
			loading.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning true marks the event as handled, so no view receives it while loading.
		if (!blockEvents)
			return super.dispatchTouchEvent(ev);
		else
			return true;
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
		Logger.write("BACK PRESSED");
		// Opens the next screen after finish(), so this activity is not kept under it.
		resumeScreen();
	}
	
	public void resumeScreen()
	{
		ScreenManager.getInstance().doSplash = true;
		ContextDataItem data = new ContextDataItem("main_menu", null, true, false);

		// With earlier history and a current item, steps the index back one and lets goForward
		// open that entry; otherwise falls back to the main menu.
		if (HistoryManager.getInstance().historyIndex > 0) {
			
				Logger.write("BwainPOPHistory", "historyIndex = " + HistoryManager.getInstance().historyIndex);
				if (HistoryManager.getInstance().getCurrentItem() != null) {
					HistoryManager.getInstance().historyIndex--;
					ScreenManager.getInstance().goForward(this);
				} else
					ScreenManager.getInstance().gotoScreen(this, data);
		} else
			ScreenManager.getInstance().gotoScreen(this, data);
	}
	
	public void saveScreenState() {
		
		ContextData item;

		if (videoView == null)
			return;
		if ((item = HistoryManager.getInstance().getCurrentItem()) == null)
			return;
		// Only movie history items hold a playback time.
		if (!(item instanceof ContextDataMovie))
			return;
		data = (ContextDataMovie) item;
		// The false flag here, unlike the true on completion, records a partial watch.
		data.setMovieData(videoView.getCurrentPosition(), false);

		Logger.write("BwainPOP", "movieTime in zoom: " + videoView.getCurrentPosition());
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Clears the shared reference only if it still points here, so a newer stopped activity is
		// left alone.
		if (Global.lastStopped == this)
			Global.lastStopped = null;		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		overridePendingTransition(R.anim.quick_in, R.anim.quick_out);
				
		// Marks that no movie preview is active and stops the kill-app timer while the movie is on
		// screen again.
		ScreenManager.getInstance().moviePreview = false;
		ScreenManager.getInstance().stopKillAppTimer();
		
		// we only want to do this on second and other resumes (on first it's yet empty and makes it look awkward)
		if (didResume)
			mediaController.show();

		// Playback restarts only if it was running at pause; the loading screen stays up until the
		// loadingChecker sees the position move.
		if (wasPlaying) {
			mediaController.updatePausePlay();
			
			videoView.seekTo(position);
			showLoadingScreen(true);
			loadingHandler.postDelayed(loadingChecker, 100);
			
			videoView.start();
		} else {
			videoView.seekTo(position);
			mediaController.hide();
		}
		
		didResume = true;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();

		loadingHandler.removeCallbacks(loadingChecker);
		
		// release and stop the updateTimer
		if (updateTime != null)
			updateTime.cancel();
		updateTime = null;
		wasPlaying = videoView.isPlaying();
		// Reset first so a failure in pause or getCurrentPosition leaves position at 0 and not a
		// stale value.
		position = 0;
		try {
			videoView.pause();
			position = videoView.getCurrentPosition();			
		} catch (Exception e) { }
		
		// Only when the activity is merely going to the background: starts the kill-app timer and
		// leaves the controller visible in its paused state.
		if (!isFinishing()) {			
			ScreenManager.getInstance().startKillAppTimer(this);
			mediaController.show(0);
			mediaController.updatePausePlay();
		}

	}

	@Override
	public void success(String data) {
		// A login callback result: clears the overlay and reports the outcome in a toast.
		showLoadingScreen(false);
		
		String msg;
		Logger.write("BwainPOPLoginLogout", "Success: " + data);
		msg = Global.getStr("TEXT_SUCCESSFUL_LOGIN_AGAIN");
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void failure(String data) {
		showLoadingScreen(false);
		
		String msg;
		Logger.write("BwainPOPLoginLogout", "Failure: " + data);
		// Appends the profile manager's message, or a generic unknown-error string when it is
		// null.
		msg = Global.getStr("TEXT_ERROR_COULD_NOT_LOG_BACK_IN") + (ProfileManager.getInstance().message != null ? ProfileManager.getInstance().message : Global.getStr("error_unknown_nessage"));
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		
		if (this.isFinishing()) {
			// Playback is released only when the activity is really closing; a plain stop keeps
			// the player for onResume.
			videoView.stopPlayback();
			Logger.write("BwainPOPLife", "onStop and finishing: " + this);
		} else
			Logger.write("BwainPOPLife", "onStop: " + this);
		
		Global.lastStopped = this;
		// Records which activity stopped last, and when, for code outside this class.
		Global.lastStoppedTime = System.currentTimeMillis();
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void fullscreen() {
		// Saves the position before leaving, because the timer may not have run since the last
		// seek.
		saveScreenState();
		onBackPressed();
	}
	
	public void moveControls(int orientation) {
		
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.videoview_container);
		LinearLayout.LayoutParams lp;
		FrameLayout view = (FrameLayout) bg.findViewWithTag("ControlsBottomPad");
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait gives the controls a 230-unit bottom pad, other orientations 25, both
			// through Global.getPx, with no layout weight.
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Global.getPx(230), 0.0f);
			view.setLayoutParams(lp);
		} else {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Global.getPx(25), 0.0f);
			view.setLayoutParams(lp);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration cfg) {
		
		// Saves the position before the configuration change is handled, then resizes the pad for
		// the new orientation.
		saveScreenState();
		super.onConfigurationChanged(cfg);
		moveControls(cfg.orientation);
	}
}
