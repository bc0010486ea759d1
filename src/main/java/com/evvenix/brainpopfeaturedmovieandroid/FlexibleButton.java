/*
 * Custom view that draws a navigation button and turns touches into a navigation call on its
 * hosting activity. setType picks the localized, upper-cased title and icon bitmap for a type
 * string. onDraw then lays them out in one of two ways: a centred title alone when
 * Global.moreSquareLayout is set, or a filled circle holding the icon with the title below it.
 * on() and off() swap the pressed and normal colour of the text or the circle. onTouchEvent drives
 * those two and calls doAction when a touch is released inside the bounds, and doAction passes the
 * type to EvveNixActivity.pressedNavButton.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlexibleButton extends View {
	private Paint	mPaint;

	private Paint	mCirclePaint;

	private Paint	mTextPaint;
	private String	title;
	private String	type;

	private float	mTextHeight;
	/**
	 * Recomputed together with mMargin on each non-square onDraw, so a value stored here earlier
	 * does not survive a redraw.
	 */
	private float	mDiameter;
	private float	mMargin;

	private Rect	mIconRect			= new Rect();
	private Rect	mDestIconRect	= new Rect();
	private boolean	mDown;

	private Bitmap	mIcon;

	private int		mButtonHeight;
	private Context	mContext;
	private boolean	mHasIcon;

	/**
	 * Read only in onDraw: when set, the circle's top margin is derived from getPx(170) instead of
	 * the button height.
	 */
	public boolean	topButton;

	/**
	 * Each constructor sets the button_back background and then runs init, so every inflation path
	 * ends in the same paint and colour state.
	 */
	public FlexibleButton(Context context) {
		super(context);
		setBackgroundColor(context.getResources().getColor(R.color.button_back));
		init(context);
	}

	public FlexibleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(context.getResources().getColor(R.color.button_back));
		init(context);
	}

	public FlexibleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(context.getResources().getColor(R.color.button_back));
		init(context);
	}

	/**
	 * The context must be a EvveNixActivity or the cast throws ClassCastException. type is null
	 * until setType runs, so it is passed on as null.
	 */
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
		// Makes sure onDraw is called even though the view only has a background colour.
		this.setWillNotDraw(false);
		this.mContext = context;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextSize(Global.getPx(17));
		mTextPaint.setTypeface(Global.interstate_black);
		// Starts empty so a draw before setType shows no text rather than failing.
		title = "";
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setAntiAlias(true);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(context.getResources().getColor(R.color.button_circle));
		mCirclePaint.setStyle(Paint.Style.FILL);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// mMargin is only a starting value here; the non-square onDraw overwrites it on every
		// pass.
		mTextHeight = Global.getPx(20);
		mMargin = Global.getPx(10);
		mPaint.setFilterBitmap(true);
		// Applies the unpressed colour for the current layout mode, to the text in square layout
		// or to the circle otherwise.
		off();
	}

	public void setType(String t) {
		type = t;
		// text and image icon for each button

		if ( type.equalsIgnoreCase("log_out") ) {
			// Each title comes from Global.getStr by key, and the bitmap is decoded anew on every
			// call, replacing any earlier one.
			title = Global.getStr("TEXT_BUTTON_TITLE_LOGOUT");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_log_in);
		}

		if ( type.equalsIgnoreCase("login") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_LOGIN");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_log_in);
		}

		if ( type.equalsIgnoreCase("FAQ") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_FAQ");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_faq);
		}

		if ( type.equalsIgnoreCase("related_movies") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_RELATEDMOVIES");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_related_movies);
			this.mTextPaint.setTypeface(Global.interstate_black_condensed);
		}

		if ( type.equalsIgnoreCase("see_your_scores") ) {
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
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_related_movies);
			this.mTextPaint.setTypeface(Global.interstate_black_compressed);
		}

		if ( type.equalsIgnoreCase("featured_movie") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_FEATUREDPLAY");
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

		if ( type.equalsIgnoreCase("more_evvenix") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_MORE");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_more);
		}

		if ( type.equalsIgnoreCase("browse_movies") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_ALLMOVIES");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_new_all_movies);
		}

		if ( type.equalsIgnoreCase("contact_us") ) {
			title = Global.getStr("TEXT_BUTTON_TITLE_CONTACTUS");
			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.all_button_contact_us);
		}

		title = title.toUpperCase();
		// Runs for every type, so the typeface chosen by UISpecs replaces any typeface set by a
		// branch above.
		mTextPaint.setTypeface(UISpecs.buttonTypefaceForButtonType(t));

		// Resets the pressed colour and redraws with the new title and icon.
		this.off();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the size the superclass measured and only logs it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = this.getMeasuredWidth();
		int measuredHeight = this.getMeasuredHeight();
		Logger.write("BwainPOPButtons", "Button Width = " + measuredWidth + " Height = " + measuredHeight);
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ( Global.moreSquareLayout ) {
			int height = Global.getPx((int) Global.flexibleButtonHeight);
			// ascent is negative, so minus the mean of ascent and descent moves the baseline down
			// and puts the text's middle on the target y. For ascent -16 and descent 4 this is
			// -(-8 + 2) = 6, truncated to int.
			float textBaseline = -(int) (mTextPaint.ascent() / 2 + mTextPaint.descent() / 2);
			canvas.drawText(title, (float) (getWidth() / 2.0), (float) (textBaseline + getHeight() / 2.0), mTextPaint);
		} else {
			// The height comes from Global.flexibleButtonHeight rather than getHeight(), so the
			// circle's size ignores the view's real height.
			float fButtonHeight = (float)Global.getPx((int) Global.flexibleButtonHeight);

			mMargin = (float)Global.getPx(10);
			if (fButtonHeight < Global.getPx(147))
				mMargin = (float)Global.getPx(5);
			// The circle fills what is left after three margins and the text band. If that plus
			// four margins reaches getPx(147), the diameter is capped at that minus four margins,
			// and the spare height is split into three equal margins. Example with getPx values
			// 200, 147, 10, 20 and 3: the margin is 10 and the diameter 200 - 30 - 20 = 150. Since
			// 150 + 40 >= 147, the diameter becomes 107 and the margin (200 - 107 - 20) / 3 =
			// 24.33. The diameter is then 104 after the subtraction below, giving a radius of 52.
			mDiameter = fButtonHeight - mMargin * 3 - mTextHeight;
			if (mDiameter + mMargin * 4 >= Global.getPx(147))
			{
				mDiameter = Global.getPx(147) - mMargin * 2 - mMargin * 2;
				mMargin = (fButtonHeight - mDiameter - mTextHeight)/3;
			}
			
			// The getPx(3) removed here is added back as a downward shift of the circle and icon
			// centre.
			mDiameter -= Global.getPx(3);
			float radius = (float)(mDiameter/2.0);

			if (topButton) {
				// Runs after the diameter is fixed, so topButton moves things vertically without
				// resizing the circle.
				mMargin = (Global.getPx(170) - mDiameter - mTextHeight) / 3;
			}
			Logger.write("BwainPOPButtons", "Drawing circle of diameter " + mDiameter);
			canvas.drawCircle((float) (getWidth() / 2.0), mMargin + radius +  Global.getPx(3), radius, mCirclePaint);
			if ( mIcon != null ) {
				// The whole bitmap is the source, scaled into the destination square with the
				// filtering set in init.
				mIconRect.set(0, 0, mIcon.getWidth(), mIcon.getHeight());
				int y = (int)(mMargin + radius) + Global.getPx(3);
				int x = getWidth() / 2;
				// The icon square is about 1.2 radii wide and centred on the circle. With radius
				// 52, (int)(62.4) / 2 = 31, so it spans 31 px on each side of the centre.
				mDestIconRect.set(x - (int)(radius * 1.2) / 2, y - (int)(radius * 1.2) / 2, x + (int)(radius * 1.2) / 2, y + (int)(radius * 1.2) / 2);
				canvas.drawBitmap(mIcon, mIconRect, mDestIconRect, mPaint);
			}
			float textBaseline = -(int) (mTextPaint.ascent() / 2 + mTextPaint.descent() / 2);
			// Centres the title in the mTextHeight band that ends mMargin above the view's bottom,
			// measured from getHeight().
			canvas.drawText(title, (float) (getWidth() / 2.0), (float) (textBaseline + getHeight() - mMargin - mTextHeight / 2.0), mTextPaint);
		}
	}

	public void on() {
		if ( Global.moreSquareLayout ) {
			mTextPaint.setColor(mContext.getResources().getColor(R.color.button_circle_pressed));
		} else {
			mCirclePaint.setColor(mContext.getResources().getColor(R.color.button_circle_pressed));
		}
		invalidate();
	}

	public void off() {
		if ( Global.moreSquareLayout ) {
			mTextPaint.setColor(mContext.getResources().getColor(R.color.white));
		} else {
			mCirclePaint.setColor(mContext.getResources().getColor(R.color.button_circle));
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xCoord = event.getX();
		float yCoord = event.getY();
		// Inclusive of the edges, in view-local coordinates.
		boolean inArea = (xCoord >= 0 && xCoord <= this.getWidth() && yCoord >= 0 && yCoord <= this.getHeight());
		switch ( event.getAction() ) {

		case MotionEvent.ACTION_DOWN:
			if ( inArea ) {
				mDown = true;
				on();
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			mDown = false;
			off();
			break;

		case MotionEvent.ACTION_UP:
			// A release inside fires the action once; a release outside only clears the pressed
			// look.
			if ( inArea ) {
				doAction();
			}
			mDown = false;
			off();
			break;

		case MotionEvent.ACTION_MOVE:
			if ( inArea ) {
				mDown = true;
				on();
			} else {
				// Sliding outside restores the normal look but leaves mDown as it was.
				off();
			}
			break;
		}
		// Returning true for every event keeps this view receiving the rest of the gesture,
		// including the moves and the release.
		return true;
	}
}
