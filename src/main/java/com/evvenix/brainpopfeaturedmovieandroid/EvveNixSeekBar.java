/*
 * A horizontal seek bar drawn from four stacked children: a background bar, a secondary-progress
 * bar, a progress bar and a round thumb. The constructor stores the context and then calls init,
 * which derives all geometry from width, height, bar height and thumb radius and builds the views.
 * setProgress and setSecondaryProgress take a 0..1 fraction; they resize the bars, and setProgress
 * also moves the thumb. The drag listener turns touch moves into such a fraction and reports it to
 * the registered OnSeekBarChangeListener.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Custom seek bar
 *
 * Very specialized seekbar. Consisting of (from background to foreground):
 *
 * * background view
 * * secondary progress view
 * * progress view
 * * seek button
 */
public class EvveNixSeekBar extends RelativeLayout {

    private View _backgroundView, _progressView, _secondaryProgressView;
    private Button _thumb;

    /**
     * Fractions of the bar; dragging keeps them in 0..1, but the setters store whatever value they
     * are given.
     */
    private float _progress, _secondaryProgress;

    /**
     * Layout values in the units Global.setPosition takes, all computed once in init.
     */
    private int _margin, _width, _height, _barX, _barY, _barWidth, _barHeight, _thumbRadius;

    /**
     * Set width, height, bar height, thumb radius
     */
    private void init ( int width, int height, int barHeight, int thumbRadius ) {
        // init base vars
        _progress = 0.0f;
        _secondaryProgress = 0.0f;

        // initial params
        _width = width;
        _height = height;
        _barHeight = barHeight;
        _thumbRadius = thumbRadius;

        // calc position and bar width
        _margin = height/2 - thumbRadius;
        // The thumb centre sits at height/2 and travels from barX to barX + barWidth. Example:
        // width 600, height 40, bar height 4 and radius 12 give margin 8, barWidth 600 - 40 = 560,
        // barX 20 and barY 18.
        _barWidth = width - (_margin+thumbRadius)*2;
        _barX = _margin+thumbRadius;
        _barY = (height-_barHeight)/2;

        // init background view
        _backgroundView = new View(this._context);
        Global.setPosition(_backgroundView, _barX, _barY, _barWidth, _barHeight);
        _backgroundView.setBackgroundColor(_context.getResources().getColor(R.color.seekback));

        // init secondary progress view
        _secondaryProgressView = new View(this._context);
        // Both progress bars start at width 0, and their setters widen them.
        Global.setPosition(_secondaryProgressView, _barX, _barY, 0, _barHeight);
        _secondaryProgressView.setBackgroundColor(_context.getResources().getColor(R.color.seeksecond));

        // init progress view
        _progressView = new View(this._context);
        Global.setPosition(_progressView, _barX, _barY, 0, _barHeight);
        _progressView.setBackgroundColor(_context.getResources().getColor(R.color.seekcolor));

        // setup drag listener
        this.setOnTouchListener(_dragListener);

        // setup thumb
        ShapeDrawable topDot = new ShapeDrawable(new OvalShape());
        topDot.setIntrinsicHeight(_thumbRadius * 2);
        topDot.setIntrinsicWidth(_thumbRadius * 2);
        topDot.getPaint().setColor(_context.getResources().getColor(R.color.white));
        ShapeDrawable bottomDot = new ShapeDrawable(new OvalShape());
        bottomDot.setIntrinsicHeight(_thumbRadius * 2);
        bottomDot.setIntrinsicWidth(_thumbRadius * 2);
        bottomDot.getPaint().setColor(_context.getResources().getColor(R.color.seekcolor));
        Drawable[] layers = {bottomDot, topDot};
        Bitmap output = Bitmap.createBitmap(_thumbRadius * 2, _thumbRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        topDot.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        // strokeWidth is a sixth of the radius but never below 2; radius 12 gives 2, and radius 30
        // gives 5.
        int strokeWidth = (_thumbRadius / 6 < 2) ? (2) : (_thumbRadius / 6);
        bottomDot.setBounds(strokeWidth, strokeWidth, canvas.getWidth() - strokeWidth, canvas.getHeight() - strokeWidth);
        // The full-size white circle is drawn first and the smaller seekcolor circle over it,
        // which leaves a white ring strokeWidth wide.
        topDot.draw(canvas);
        bottomDot.draw(canvas);
        canvas.save();

        BitmapDrawable thumbDrawable = new BitmapDrawable(_context.getResources(), output);


        _thumb = new Button(_context);
        // The thumb is not clickable, so it does not consume the touches that drive this layout's
        // drag listener.
        _thumb.setClickable(false);
        StateListDrawable states = new StateListDrawable();
        states.addState(StateSet.WILD_CARD, thumbDrawable);
        _thumb.setBackgroundDrawable(states);
        // Placing it at margin on both axes lines its centre up with the start of the bar.
        Global.setPosition(_thumb, _margin, _margin, _thumbRadius*2, _thumbRadius * 2);

        // set base layout params
        Global.setPosition(this, 0, 0, width, height);

        // set layout
        this.addView(_backgroundView);
        // Children draw in the order they are added, so progress covers secondary progress and the
        // thumb sits on top.
        this.addView(_secondaryProgressView);
        this.addView(_progressView);
        this.addView(_thumb);
    }

    /**
     * Setup seekbar listener
     */
    public void setOnSeekBarChangeListener ( OnSeekBarChangeListener listener ) {
        this._listener = listener;
    }

    /**
     * Update primary progress
     */
    public void setProgress ( float pos ) {
        // With barWidth 560 and margin 8, pos 0.5 puts the thumb at x 288, so its centre is at
        // 300, and makes the progress bar 280 wide.
        Global.setPosition(_thumb, _margin+(int)(_barWidth*pos), _margin, _thumbRadius*2, _thumbRadius*2);
        Global.setPosition(_progressView, _barX, _barY, (int)(_barWidth*pos), _barHeight);
        this._progress = pos;
    }

    /**
     * Return primary progress value
     */
    float getProgress() {
        return this._progress;
    }

    /**
     * Update secondary progress
     */
    public void setSecondaryProgress ( float pos ) {
        Global.setPosition(_secondaryProgressView, _barX, _barY, (int)(_barWidth*pos), _barHeight);
        this._secondaryProgress = pos;
    }

    /**
     * Return secondary progress value
     */
    float getSecondaryProgress() {
        return this._secondaryProgress;
    }

    /**
     * Drag listener
     */
    private View.OnTouchListener _dragListener = new View.OnTouchListener () {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float positionX = motionEvent.getX();

            // Down and up only notify the listener; only move changes the position.
            switch(motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    Logger.write("DOWN");
                    // _listener is dereferenced without a null check, so
                    // setOnSeekBarChangeListener must be called before the bar can be touched.
                    _listener.onStartTrackingTouch(EvveNixSeekBar.this);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    _listener.onStopTrackingTouch(EvveNixSeekBar.this);
                    Logger.write("UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The touch x is divided by the scaling factor so it can be compared with the
                    // unscaled layout values, then made relative to barX and divided by barWidth.
                    // Example: factor 2 and x 600 give 300, minus 20 is 280, and 280 over 560 is
                    // 0.5. Values outside 0..1 are clamped.
                    float position = (positionX/Global.getScalingFactor() - (_margin+_thumbRadius)) / _barWidth;
                    if (position > 1.0f)
                        position = 1.0f;
                    if (position < 0.0f)
                        position = 0.0f;
                    setProgress( position );
                    _listener.onProgressChanged(EvveNixSeekBar.this, position, true);
                    Logger.write("Position = " + positionX);
                    break;
            }
            // Returning true keeps the gesture's later events coming to this listener.
            return true;
        }
    };

    /**
     * Seekbar change listener class
     */
    public static class OnSeekBarChangeListener {
        /**
         * Default callbacks do nothing, so a subclass overrides only the ones it needs.
         */
        public void onProgressChanged(EvveNixSeekBar seekBar, float progress, boolean fromUser) {

        }

        public void onStartTrackingTouch(EvveNixSeekBar seekBar) {

        }

        public void onStopTrackingTouch(EvveNixSeekBar seekBar) {

        }
    }

    // Context for all operations
    private Context _context;

    // Listener reference
    protected OnSeekBarChangeListener _listener;


    /**
     * Construct with context, button and bar params
     */
    public EvveNixSeekBar(Context context, int width, int height, int barHeight, int thumbRadius) {
        // _context must be set before init runs, because init builds every child view and reads
        // its colours through it.
        super(context);

        // save vars
        _context = context;

        // init with values
        this.init(width, height, barHeight, thumbRadius);
    }
}
