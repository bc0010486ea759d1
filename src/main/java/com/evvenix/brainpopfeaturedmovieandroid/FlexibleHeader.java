/*
 * Custom view that draws a header: one centred, upper-cased title in header_title colour on the
 * button_back background, sized from Global.flexibleButtonHeight. setType chooses the localized
 * title, and for some types a condensed typeface, from a type string, then requests a redraw.
 * onDraw draws only that title text. When doAction is called, it plays a click and passes the type
 * to the hosting EvveNixActivity.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FlexibleHeader extends View {
	private Paint	mPaint;

	private Paint	mCirclePaint;

	private Paint	mTextPaint;
	private String	title;
	private String	type;

	private float	mTextHeight;
	private float	mDiameter;
	private float	mMargin;

	private Rect	mIconRect			= new Rect();
	private Rect	mDestIconRect	= new Rect();
	private boolean	mDown;

	private Bitmap	mIcon;

	private int		mButtonHeight;
	private Context	mContext;
	private boolean	mHasIcon;

	public boolean	topButton;

	/**
	 * Every constructor sets the background and then runs init, so all inflation paths end in the
	 * same paint state.
	 */
	public FlexibleHeader(Context context) {
		super(context);
		setBackgroundColor(context.getResources().getColor(R.color.button_back));
		init(context);
	}

	public FlexibleHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(context.getResources().getColor(R.color.button_back));
		init(context);
	}

	public FlexibleHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(context.getResources().getColor(R.color.button_back));
		init(context);
	}

	public void doAction() {
		Global.getInstance().playClick();
		( (EvveNixActivity) mContext ).pressedNavButton(type);
	}

	public void setButtonHeight(int height, boolean hasIcon) {
		mButtonHeight = height;
		mHasIcon = hasIcon;
		invalidate();
	}

	private void init(Context context) {
		// Makes sure onDraw runs even though the view only has a background colour.
		this.setWillNotDraw(false);
		this.mContext = context;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(context.getResources().getColor(R.color.header_title));
		// The size is 40% of Global.flexibleButtonHeight, truncated to int before conversion to
		// pixels: a height of 47 gives getPx(18).
		mTextPaint.setTextSize(Global.getPx((int) (Global.flexibleButtonHeight * 0.4)));
		mTextPaint.setTypeface(Global.interstate_black);
		// Empty until setType runs, so an earlier draw shows nothing.
		title = "";
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setAntiAlias(true);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextHeight = Global.getPx(20);
		mMargin = Global.getPx(10);
		mPaint.setFilterBitmap(true);
	}

	public void setType(String t) {
		type = t;

		// t must be non-null. Each check is its own if, but the names differ ignoring case, so at
		// most one applies. An unknown type keeps the earlier title and icon.
		if ( type.equalsIgnoreCase("log_out") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_LOGOUT");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_log_in);
		}

		if ( type.equalsIgnoreCase("login") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_LOGIN");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_log_in);
		}

		if ( type.equalsIgnoreCase("related_movies") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_RELATEDMOVIES");
			// Only related_movies, todays_movies, more_evvenix and browse_movies set a typeface,
			// and nothing resets it. A later setType with another type therefore keeps the
			// condensed face.
			this.mTextPaint.setTypeface(Global.interstate_black_condensed);
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_related_movies);

		}

		if ( type.equalsIgnoreCase("high_scores") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_SCORES");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_scores);
		}

		if ( type.equalsIgnoreCase("main_menu") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_MAINMENU");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_main_menu);
		}

		if ( type.equalsIgnoreCase("search") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_SEARCH");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_search);
		}

		if ( type.equalsIgnoreCase("free_movies") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_FREEMOVIES");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_free);
		}

		if ( type.equalsIgnoreCase("todays_movies") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_TODAYSMOVIES");
			this.mTextPaint.setTypeface(Global.interstate_black_condensed);
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_related_movies);

		}

		// featured_movie and play_the_movie share one title key, as do take_the_quiz and
		// featured_quiz.
		if ( type.equalsIgnoreCase("featured_movie") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_MOVIE");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_play);
		}

		if ( type.equalsIgnoreCase("play_the_movie") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_MOVIE");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_play);
		}

		if ( type.equalsIgnoreCase("take_the_quiz") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_QUIZ");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_quiz);
		}

		if ( type.equalsIgnoreCase("featured_quiz") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_QUIZ");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_quiz);
		}

		if ( type.equalsIgnoreCase("more_evvenix") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_MORE");
			this.mTextPaint.setTypeface(Global.interstate_black_condensed);
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_more);
		}

		if ( type.equalsIgnoreCase("browse_movies") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_ALLMOVIES");
			this.mTextPaint.setTypeface(Global.interstate_black_condensed);
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_all_movies);

		}

		// Upper-casing uses the default locale, and only a redraw follows; no colour is reset
		// here.
		title = title.toUpperCase();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the superclass's measured size and only logs it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = this.getMeasuredWidth();
		int measuredHeight = this.getMeasuredHeight();
		Logger.write("BwainPOPButtons", "Button Width = " + measuredWidth + " Height = " + measuredHeight);
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float fButtonWidth = getWidth();
		// Vertical centring uses Global.flexibleButtonHeight in pixels rather than getHeight(), so
		// the title sits at half that height even when the view is taller or shorter.
		float fButtonHeight = (float)Global.getPx((int) Global.flexibleButtonHeight);
		Logger.write("BwainPOPButtons", "Drawing circle of diameter " + mDiameter);
		// Minus the mean of ascent (negative) and descent puts the glyphs' middle on the target y.
		// For ascent -20 and descent 5 the offset is 7.5, kept as a float.
		float textBaseline = -(mTextPaint.ascent() / 2 + mTextPaint.descent() / 2);
		canvas.drawText(title, (float) (fButtonWidth / 2.0), textBaseline + (float) (fButtonHeight / 2.0), mTextPaint);
	}
}
