/*
 * Drives a custom control bar for a VideoView. addControls builds the rows of buttons, seek bars
 * and time labels and passes them to setUIElements, which wires the listeners and hides
 * everything. rshow and rhide toggle all those views, tell the controller interface, and paint or
 * clear the black backgrounds of the row containers found three parents above the volume icon. One
 * Handler refreshes the seek bar and labels about once a second while playing and fires the
 * fade-out; a second Handler polls the music stream volume every second while shown.
 * setControllerInterface must come before setUIElements, because setUIElements calls rhide, which
 * calls the interface.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Formatter;
import java.util.Locale;

public class EvveNixMediaController {
	private EvveNixSeekBar _seekBar,_volSeekBar;
	private TextView _endTime,_currentTime;
	private ImageButton _pauseButton,_fullscreenButton;
	private boolean _isDragging;
	private VideoView _player;
	private View _shadow,_shadow2;
	private ImageView _volButton;
	/**
	 * Last music-stream volume index pushed to the volume bar; -1 never matches a real index, so
	 * the first updateVolume always positions the bar.
	 */
	private int _lastVolumeSetting=-1;
	/**
	 * Milliseconds the controls stay up after a show before FADE_OUT hides them.
	 */
	private final static int sDefaultTimeout = 3000;
	private final static int FADE_OUT = 1;
	private EvveNixControllerInterface _controllerInterface=null;
	/**
	 * Used only to schedule the _checkVolume polling runnable, separate from _handler's progress
	 * and fade messages.
	 */
	private final Handler _timer = new Handler();
	public boolean allowShow=false;
	
	/**
	 * UI elements stay null until setUIElements runs, so most methods null-check them.
	 */
	public EvveNixMediaController(Context context, VideoView player){
		_context=context;
		_player=player;
	}
	
	/**
	 * Swapping players refreshes the play/pause graphic immediately; it does nothing if
	 * setUIElements has not run yet.
	 */
	public void setVideoView(VideoView player){
		_player=player;
		updatePausePlay();
	}
	
	/**
	 * Picks the icon from the ratio of current to maximum volume, e.g. 7 of 15 gives 0.467, which
	 * falls in the middle band and shows icon 2. It uses _volButton and _volSeekBar unchecked, so
	 * it needs setUIElements first.
	 */
	private void updateVolume(){
		AudioManager audioManager=(AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
		float maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(volume==0){
        	_volButton.setImageResource(R.drawable.all_volume_icon_0);
        }
        else{
        	float v=volume/maxVolume;
        	if(v<.33){
        		_volButton.setImageResource(R.drawable.all_volume_icon_1);
        	}else if(v<.66){
        		_volButton.setImageResource(R.drawable.all_volume_icon_2);
        	}else{
        		_volButton.setImageResource(R.drawable.all_volume_icon_3);
        	}
        }
        // The bar moves only when the index differs from the last one recorded; a user drag
        // records its own value first, so polling does not pull the thumb back.
        if(_lastVolumeSetting!=volume){
        	_volSeekBar.setProgress(volume/maxVolume);
        	_lastVolumeSetting=(int)volume;
        }
	}
	
	public void setControllerInterface(EvveNixControllerInterface bpopci){
		_controllerInterface=bpopci;
	}
	
	/**
	 * Marking the controller as showing before rhide makes rhide do its full pass, so the freshly
	 * built controls start hidden with volume state already synced.
	 */
	public void setUIElements(EvveNixSeekBar seekBar, TextView currentTime,TextView endTime, ImageButton pauseButton, 
								ImageButton fullscreenButton,View shadow,EvveNixSeekBar volSeekBar,
								View shadow2,ImageView volButton){
		_seekBar=seekBar;
		_currentTime=currentTime;
		_endTime=endTime;
		_pauseButton=pauseButton;
		_fullscreenButton=fullscreenButton;
		_shadow2=shadow2;
		_volSeekBar=volSeekBar;
		_volButton=volButton;
		_fullscreenButton.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			_controllerInterface.fullscreen();
		}});
		_seekBar.setOnSeekBarChangeListener(_seekBarListener);
		_volSeekBar.setOnSeekBarChangeListener(_volSeekBarListener);
		_shadow=shadow;
		_pauseButton.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
			togglePause();
		}});
		_isShowing=true;
		rhide();
		updateVolume();
	}
	
	/**
	 * Returns the playback position in ms, or 0 with no player or during a drag so the thumb is
	 * not moved under the user's finger. Progress is a 0..1 fraction, e.g. position 30000 of
	 * duration 120000 gives 0.25; the secondary progress is the buffer percentage scaled to
	 * roughly 0..1.
	 */
	private int setProgress() {
		if (_player == null || _isDragging) {
			return 0;
		}
		int position = _player.getCurrentPosition();
		int duration = _player.getDuration();
		if (_seekBar != null) {
			if (duration > 0) {
				_seekBar.setProgress(((float)position)/duration);
				
				int percent = _player.getBufferPercentage();
				_seekBar.setSecondaryProgress(percent/100f+.001f);
			}

			// Refresh the buffered amount on every update
			int percent = _player.getBufferPercentage();
			_seekBar.setSecondaryProgress(percent/100f-.001f);
			Logger.write("Secondy = "+percent*10);
			}

		if (_endTime != null)
			_endTime.setText(stringForTime(duration));
		if (_currentTime != null)
			_currentTime.setText(stringForTime(position));
		
		return position;
		}
	
	/**
	 * Example: 3725000 ms is 3725 s, giving 1:02:05; 65000 ms has no hours and gives 01:05.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;

		// The Formatter appends to the shared builder, so clearing it first keeps earlier results
		// out of the returned string.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}
	
	private final Context _context;
	 StringBuilder mFormatBuilder = new StringBuilder();
	    Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	    /**
	     * Shows the pause graphic while playing and the play graphic otherwise.
	     */
	    public void updatePausePlay() {
			

	        if (_pauseButton == null)
	            return;

	        if (_player.isPlaying())
	            _pauseButton.setBackgroundResource(R.drawable.all_button_pause);
	        else
	        	_pauseButton.setBackgroundResource(R.drawable.all_button_play);
	    }

	    /**
	     * Focus returns to the pause button after the toggle.
	     */
	    public void togglePause(){
    		doPauseResume();
    		if(_pauseButton!=null)
    			_pauseButton.requestFocus();
    	}
    	/**
    	 * Pausing shows the controls with timeout 0, which cancels the fade so they stay up while
    	 * paused; resuming uses the default 3 s fade.
    	 */
    	public void doPauseResume(){
    		if(_player.isPlaying()){
    			_player.pause();
    			show(0);
    		}else{
    			_player.start();
    			show();
    		}
    		updatePausePlay();
    	}
    	public void hide(){
    		rhide();
    	}
    	/**
    	 * Acts only when showing. Removing the SHOW_PROGRESS message and the volume runnable stops
    	 * both loops until the next show.
    	 */
    	public void rhide() {
    		Logger.write("BwainPOPVideo","hide()!?!?!");
            if (_isShowing) {
                try {
                    _handler.removeMessages(SHOW_PROGRESS);
                    _timer.removeCallbacks(_checkVolume);
                    _controllerInterface.hide();
                    if(_pauseButton!=null)_pauseButton.setVisibility(View.INVISIBLE);
                    if(_endTime!=null)_endTime.setVisibility(View.INVISIBLE);
                    if(_currentTime!=null)_currentTime.setVisibility(View.INVISIBLE);
                    if(_seekBar!=null)_seekBar.setVisibility(View.INVISIBLE);
                    if(_fullscreenButton!=null)_fullscreenButton.setVisibility(View.INVISIBLE);
                    if(_shadow!=null)_shadow.setVisibility(View.INVISIBLE);
                    if(_volSeekBar!=null)_volSeekBar.setVisibility(View.INVISIBLE);
                    if(_shadow2!=null)_shadow2.setVisibility(View.INVISIBLE);
                    if(_volButton!=null)_volButton.setVisibility(View.INVISIBLE);
                    // Walks volButton, then volumeButtonHolder, then layoutB, up to the vertical
                    // layout built in addControls; its children 1, 2 and 3 are the seek row, the
                    // volume row and the bottom pad (child 0 is the weighted top filler).
                    if(_volButton!=null){
                    	if(_volButton.getParent()!=null){
                    		if(_volButton.getParent().getParent()!=null){
                    			
                    			
                    			if(_volButton.getParent().getParent().getParent()!=null){
                    					LinearLayout topLayout=(LinearLayout)_volButton.getParent().getParent().getParent();
                    					LinearLayout topRow=((LinearLayout)topLayout.getChildAt(1));
                    					LinearLayout bottomRow=((LinearLayout)topLayout.getChildAt(2));
                    					FrameLayout bottomPad=((FrameLayout)topLayout.getChildAt(3));
                    					topRow.setBackgroundDrawable(null);
        	                        	bottomRow.setBackgroundDrawable(null);
        	                        	bottomPad.setBackgroundDrawable(null);
        	                        	Logger.write("All is good");
                    			}else{Logger.write("Last is null");}
                    		}else{Logger.write("Second parent null");}
                    	}else{Logger.write("First parent null");}
                    }else{Logger.write("Volbutton is null");}
                } catch (IllegalArgumentException ex) {
                	// The failure is only logged; _isShowing still becomes false below.
                	Logger.write("BwainPOPVideo","MediaController already removed");
                }
                _isShowing = false;
            }
        }
    	/**
    	 * Starts true so the rhide inside setUIElements actually runs.
    	 */
    	private boolean _isShowing=true;
    	public boolean isShowing(){
    		return _isShowing;
    	}
		/**
		 * show and rshow are aliases that use the default timeout.
		 */
		public void show() {
			rshow();
		}
    	
    	
    	public void rshow() {
    		rshow(sDefaultTimeout);
    	}
    	public void show(int timeout) {
    		rshow(timeout);
    		}
    	/**
    	 * The block below runs only when hidden. The progress refresh, play/pause graphic,
    	 * progress kick and fade reset after it run on every call, so calling this while shown
    	 * restarts the countdown.
    	 */
    	public void rshow(int timeout) {
    		Logger.write("BwainPOPVideo","SHOW?!");
    		if(!_isShowing){
    		setProgress();
    			
            if (_pauseButton != null)
                _pauseButton.requestFocus();
            // Volume polling starts half a second after the controls appear and then repeats every
            // second.
            _timer.postDelayed(_checkVolume, 500);
            updateVolume();
            _controllerInterface.show();
           
            _isShowing = true;
            if(_pauseButton!=null)_pauseButton.setVisibility(View.VISIBLE);
            if(_endTime!=null)_endTime.setVisibility(View.VISIBLE);
            if(_currentTime!=null)_currentTime.setVisibility(View.VISIBLE);
            if(_seekBar!=null)_seekBar.setVisibility(View.VISIBLE);
            if(_fullscreenButton!=null)_fullscreenButton.setVisibility(View.VISIBLE);
            if(_shadow!=null)_shadow.setVisibility(View.VISIBLE);
            if(_volSeekBar!=null)_volSeekBar.setVisibility(View.VISIBLE);
            if(_shadow2!=null)_shadow2.setVisibility(View.VISIBLE);
            if(_volButton!=null)_volButton.setVisibility(View.VISIBLE);
            if(_volButton!=null){
            	// Same three-parent walk as rhide; here the rows get a black background while
            	// visible, replacing the border color addControls gave the seek row.
            	LinearLayout topLayout=(LinearLayout)_volButton.getParent().getParent().getParent();
            	LinearLayout topRow=((LinearLayout)topLayout.getChildAt(1));
            	LinearLayout bottomRow=((LinearLayout)topLayout.getChildAt(2));
            	FrameLayout bottomPad=((FrameLayout)topLayout.getChildAt(3));
            	topRow.setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            	bottomRow.setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            	bottomPad.setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.black));
            }
    		}
	  		updatePausePlay();
            _handler.sendEmptyMessage(SHOW_PROGRESS);
            Message msg = _handler.obtainMessage(FADE_OUT);
            // A timeout of 0 leaves no FADE_OUT pending, so the controls stay until hidden
            // explicitly.
            if (timeout != 0) {
                _handler.removeMessages(FADE_OUT);
                _handler.sendMessageDelayed(msg, timeout);
            }else{
            	_handler.removeMessages(FADE_OUT);
            }
        }
    	private static final int SHOW_PROGRESS = 2;
    	
    	/**
    	 * Runs on the thread that created the controller; FADE_OUT hides, SHOW_PROGRESS refreshes
    	 * and reschedules itself.
    	 */
    	private final Handler _handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int pos;
                switch (msg.what) {
                    case FADE_OUT:
                        rhide();
                        break;
                        
                    case SHOW_PROGRESS:
                        pos = setProgress();
                        if (!_isDragging && _isShowing && _player.isPlaying()) {
                            msg = obtainMessage(SHOW_PROGRESS);
                            // The delay lands the next tick on the next whole second of playback,
                            // e.g. position 12345 waits 655 ms. The loop ends when dragging,
                            // hidden or paused, and rshow or a finished drag restarts it.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
	                        }
                        break;
                }
            }
        };
    	private final EvveNixSeekBar.OnSeekBarChangeListener _seekBarListener = new EvveNixSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(EvveNixSeekBar bar) {
                // A one-hour timeout keeps the controls up for the whole drag.
                rshow(3600000);
                
                // Set after the show so that show's progress refresh still runs; afterwards
                // setProgress returns early and the progress loop is cancelled.
                _isDragging = true;
                _handler.removeMessages(SHOW_PROGRESS);
            }

            @Override
            public void onProgressChanged(EvveNixSeekBar bar, float progress, boolean fromuser) {
                if (!fromuser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                // Seeks on every move, not only on release, e.g. progress 0.5 of a 200000 ms video
                // seeks to 100000.
                long newposition = (long) (_player.getDuration() * progress);
                _player.seekTo( (int) newposition);
                if (_currentTime != null)
                    _currentTime.setText(stringForTime( (int) newposition));
            }

            @Override
            public void onStopTrackingTouch(EvveNixSeekBar bar) {
                // Clearing the flag first lets setProgress update again, then the normal 3 s fade
                // and the progress loop resume.
                _isDragging = false;
                setProgress();
                updatePausePlay();
                
                rshow(sDefaultTimeout);

                _handler.sendEmptyMessage(SHOW_PROGRESS);
            }
        };
    	private final EvveNixSeekBar.OnSeekBarChangeListener _volSeekBarListener = new EvveNixSeekBar.OnSeekBarChangeListener() {
    		@Override
    		public void onStartTrackingTouch(EvveNixSeekBar bar) {
    			// Keeps the controls visible while the volume thumb is held.
    			rshow(3600000);
    		}

    		@Override
    		public void onProgressChanged(EvveNixSeekBar bar, float progress, boolean fromuser) {
    			AudioManager audioManager=(AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
    			float maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    			// The fraction is truncated to a whole index, e.g. 0.5 of maximum 15 gives 7.
    			int newVolume=(int)(maxVolume*progress);
    			Logger.write("BwainPOPVideo","Changed vol to "+newVolume);
    			// Recorded before the system call so the next poll sees a matching value and
    			// leaves the bar alone.
    			_lastVolumeSetting=newVolume;
    			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_VIBRATE);
    		}

    		@Override
    		public void onStopTrackingTouch(EvveNixSeekBar bar) {
    			// Restores the normal fade once the volume drag ends.
    			rshow(sDefaultTimeout);
    		}
    	};
    	private final Runnable _checkVolume = new Runnable(){
    		@Override
    		public void run(){
    			updateVolume();
    			// Removing any pending copy before reposting keeps a single instance queued; rhide
    			// removes it to stop polling.
    			_timer.removeCallbacks(_checkVolume);
    			_timer.postDelayed(_checkVolume,1000);
    
    		}
    	};
    	/**
    	 * Starts false, so toggleController does nothing until setEnabled(true) is called.
    	 */
    	private boolean _enabled=false;
    	public void setEnabled(boolean enabled){
    		if(_pauseButton!=null)_pauseButton.setEnabled(enabled);
    		if(_seekBar!=null)_seekBar.setEnabled(enabled);
    		_enabled=enabled;
    	}
    	/**
    	 * Flips between shown, with the default fade, and hidden, but only while enabled.
    	 */
    	public void toggleController(){
    		Logger.write("BwainPOPVideo","Trying to toggle controls, state = "+_isShowing);
    		if(_enabled){
    			if(_isShowing)rhide();
    			else rshow(sDefaultTimeout);
    		}
    	}
    	
    	// Builds the controller views in code and hands them to the controller
    	public static void addControls(Context c,int videoLayoutId,EvveNixMediaController mc,int fullscreenButtonDrawableId){
    		// The context must be an Activity and the id must name a RelativeLayout, or these
    		// casts throw.
    		RelativeLayout videoLayout=(RelativeLayout)((Activity)c).findViewById(videoLayoutId);
    		// Child order here, a weighted filler then the seek row, the volume row and the pad,
    		// is the index order rshow and rhide rely on.
    		LinearLayout topLayout=Global.getLinearLayout(c,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,0,LinearLayout.VERTICAL);
    		FrameLayout lPad=Global.getFrameLayout(c,ViewGroup.LayoutParams.FILL_PARENT,0,1);
    		LinearLayout layoutB=Global.getLinearLayout(c,ViewGroup.LayoutParams.FILL_PARENT,Global.getPx(50),0,LinearLayout.HORIZONTAL);
    		LinearLayout layoutT=Global.getLinearLayout(c,ViewGroup.LayoutParams.FILL_PARENT,Global.getPx(70),0,LinearLayout.HORIZONTAL);
    		FrameLayout pad=Global.getFrameLayout(c,ViewGroup.LayoutParams.FILL_PARENT,Global.getPx(55),0);
    		pad.setTag("ControlsBottomPad");
    		videoLayout.addView(topLayout);
    		topLayout.addView(lPad);
    		topLayout.addView(layoutT);
    		topLayout.addView(layoutB);
    		topLayout.addView(pad);
    		
    		RelativeLayout volumeButtonHolder = Global.getRelativeLayout(c,
    				Global.getPx(255),
    				ViewGroup.LayoutParams.FILL_PARENT, 0);
    		RelativeLayout volumeBarHolder = Global.getRelativeLayout(c,
    				Global.getPx(155),
    				ViewGroup.LayoutParams.FILL_PARENT, 0);
    		RelativeLayout volumeSpacer = Global.getRelativeLayout(c,
    				Global.getPx(190),
    				ViewGroup.LayoutParams.FILL_PARENT, 0);
    		RelativeLayout pauseHolder = Global.getRelativeLayout(c,
    				Global.getPx(140),
    				ViewGroup.LayoutParams.FILL_PARENT, 0);
    		RelativeLayout seekBarHolder = Global.getRelativeLayout(c,
    				Global.getPx(320),
    				ViewGroup.LayoutParams.FILL_PARENT, 0);
    		RelativeLayout fullscreenHolder = Global.getRelativeLayout(c,
    				Global.getPx(140),
    				ViewGroup.LayoutParams.FILL_PARENT, 0);
    		
    		EvveNixSeekBar seekBar = new EvveNixSeekBar(c, 320, 70, 13, 20);
    		EvveNixSeekBar volSeekBar = new EvveNixSeekBar(c, 155, 50, 6, 10);
    		
    		ImageView volButton = new ImageView(c);
    		volButton.setImageResource(R.drawable.all_volume_icon_3);
    		volButton.setTag("VolumeIcon");
    		Global.setPosition(volButton, 200, 5, 40, 40);
    		
    		ImageButton fullscreenButton = new ImageButton(c);
    		// When fullscreen is off, the button is sized 0 by 0 with no background but is still
    		// created, because setUIElements attaches a click listener to it unchecked.
    		if(Global.fullscreenEnabled){
    			Global.setPosition(fullscreenButton, 70, 15, 40, 40);
    			fullscreenButton.setBackgroundResource(fullscreenButtonDrawableId);
    		}else{
    			Global.setPosition(fullscreenButton, 70, 15, 0, 0);
    			fullscreenButton.setBackgroundDrawable(null);
    		}
    		fullscreenButton.setScaleType(ImageView.ScaleType.FIT_XY);
    		fullscreenButton.setTag("FullscreenButton");
    		
    		ImageButton pauseButton = new ImageButton(c);
    		Global.setPosition(pauseButton, 30, 15, 40, 40);
    		pauseButton.setScaleType(ImageView.ScaleType.FIT_XY);
    		
    		TextView currentTime = new TextView(c);
    		currentTime.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.white));
    		Global.setPosition(currentTime, 95, 0, 60, 70);
    		currentTime.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    		currentTime.setTypeface(Global.interstate_black_condensed);
    		currentTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(15));
    		
    		TextView endTime = new TextView(c);
    		endTime.setTextColor(EvveNixApp.getContext().getResources().getColor(R.color.white));
    		Global.setPosition(endTime, 5, 0, 70, 70);
    		endTime.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    		endTime.setTypeface(Global.interstate_black_condensed);
    		endTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(15));
    		
    		// Flexible gaps that keep the control rows centered
    		FrameLayout leftGapB=new FrameLayout(c);
    		leftGapB.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.FILL_PARENT,1));
    		FrameLayout rightGapB=new FrameLayout(c);
    		rightGapB.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.FILL_PARENT,1));
    		FrameLayout leftGapT=new FrameLayout(c);
    		leftGapT.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.FILL_PARENT,1));
    		FrameLayout rightGapT=new FrameLayout(c);
    		rightGapT.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.FILL_PARENT,1));
    		
    		layoutB.addView(leftGapB);
    		layoutB.addView(volumeButtonHolder);
    		layoutB.addView(volumeBarHolder);
    		layoutB.addView(volumeSpacer);
    		layoutB.addView(rightGapB);
    		layoutT.addView(leftGapT);
    		layoutT.addView(pauseHolder);
    		layoutT.addView(seekBarHolder);
    		layoutT.addView(fullscreenHolder);
    		layoutT.addView(rightGapT);
    		layoutT.setBackgroundColor(EvveNixApp.getContext().getResources().getColor(R.color.border));
    		seekBarHolder.setGravity(Gravity.CENTER);
    		volumeBarHolder.setGravity(Gravity.CENTER);
    		// This nesting, from icon to holder to layoutB to topLayout, is the three-parent chain
    		// rshow and rhide walk.
    		volumeButtonHolder.addView(volButton);
    		volumeBarHolder.addView(volSeekBar);
    		pauseHolder.addView(pauseButton);
    		pauseHolder.addView(currentTime);
    		seekBarHolder.addView(seekBar);
    		seekBarHolder.setClipChildren(false);
    		fullscreenHolder.addView(fullscreenButton);
    		fullscreenHolder.addView(endTime);
    		// Both shadow views are passed as null, so the visibility code skips them.
    		mc.setUIElements(seekBar, currentTime, endTime, pauseButton, fullscreenButton, null, volSeekBar, null, volButton);
	}
    	
    	public void toggleMediaControlsVisibility(){
    	}
    }
