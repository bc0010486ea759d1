/*
 * A View that draws one text title with a Paint at a point (x, y) and acts as a button over a w by
 * h box centered there. A touch inside the box switches the text to the pressed color. Lifting the
 * finger inside plays a click and opens the "browse_units" screen for the stored subject index.
 * setTitleAndType must be called before the button does anything useful, because init leaves the
 * title empty and the box zero-sized.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LabelButton extends View {

    /**
     * Holds the same text and size as the painted title, but this class never adds it to a layout
     * or draws it.
     */
    public TextView textView;

    /**
     * True from a press inside the box until the next release or cancel. While it is set, events
     * outside the box are still handled here.
     */
    private boolean mDown;
    private Context mContext;
    private Paint mTextPaint;
    private String title;
    /**
     * x, y, w and h are used as given, in this view's coordinates, with no Global.getPx scaling,
     * unlike the text height.
     */
    private int subject, x, y, w, h;

    /**
     * Uses the paint's current size and font, so it reflects the last setTitleAndType call.
     */
    public float getTextWidth () {  return mTextPaint.measureText(title);   }

    public void doAction() {

        Global.getInstance().playClick();

        Item topic = new Item(subject);
        ContextDataItem cd = new ContextDataItem("browse_units", topic, false, true);
        ScreenManager.getInstance().gotoScreen(mContext, cd);
    }

    private void init(Context context) {

        this.setWillNotDraw(false);

        mContext = context;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);

        mTextPaint.setTextSize(Global.getPx(23));
        mTextPaint.setTypeface(Global.interstate_black_compressed);
        title = "";
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(23));
        textView.setTypeface(Global.interstate_black_compressed);
    }

    /**
     * The font is applied to the painted text only; textView keeps the font set in init.
     */
    public void setTitleAndType (String title, int subject, int x, int y, int w, int h, Typeface font, int textHeight) {

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.getPx(textHeight));
        textView.setText(title);

        mTextPaint.setTextSize(Global.getPx(textHeight));
        this.subject = subject;
        this.title = title;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        mTextPaint.setTypeface(font);

        invalidate();
    }

    public LabelButton(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.write("Button Width = " + getMeasuredWidth() + " Height = " + getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // center the text vertically on y
        int yPos = y - (int) ((mTextPaint.ascent() / 2) + (mTextPaint.descent() / 2));
        // Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
        // text at y. With ascent -20 and descent 6, the baseline is y + 7. Paint.Align.CENTER
        // centers the text horizontally on x.
        canvas.drawText(title, x, yPos, mTextPaint);
    }

    public void on() {

        mTextPaint.setColor(mContext.getResources().getColor(R.color.button_circle_pressed));
        invalidate();
    }

    public void off() {

        mTextPaint.setColor(mContext.getResources().getColor(R.color.white));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Pressed = 0
        // moved = 2
        // Released = 1
        // is it inside the button area?

        float eventX = event.getX();
        float eventY = event.getY();

        Logger.write("x = "+eventX+" y = "+eventY + " this.x = "+this.x+" this.y = "+this.y+" w = "+w+" h = "+h);

        boolean backgroundHit = false;

        // The box reaches w/2 to each side of x and h/2 above and below y, using integer halves;
        // for x 100 and w 60 that is 70 to 130. A miss with no press in progress goes to the
        // default View handling.
        if (eventX >= this.x-(w/2) && eventX <= this.x+(w/2) && eventY >= this.y-(h/2) && eventY <= this.y+(h/2))
            backgroundHit = true;
        else if (mDown == false)
            return (super.onTouchEvent(event));

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (backgroundHit) {
                    mDown = true;
                    on();
                }
                break;
            // The action runs only if the finger lifts inside the box. Either way the press ends
            // and the color resets.
            case MotionEvent.ACTION_UP:
                if (backgroundHit) {
                    doAction();
                }

                mDown = false;
                off();
                break;
            // Dragging out of the box and back in toggles the pressed color without ending the
            // press.
            case MotionEvent.ACTION_MOVE:
                if (backgroundHit) {
                    on();
                } else {
                    off();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDown = false;
                off();
                break;
        }
        // Every event that reaches the switch is consumed, so this view keeps receiving the rest
        // of the gesture.
        return true;

    }
}
