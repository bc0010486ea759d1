/*
 * Draws a filled circle with a string centered inside it, in a square view whose side is width
 * pixels. numberCircle is the factory that converts the dp sizes, builds both paints and sets
 * matching layout params; onDraw then lays out everything from width rather than the measured
 * size.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QuizButtonView extends View {
    private Paint textPaint;
    private Paint circlePaint;

    public int fontSize;
    public int width;
    public int circleColor;
    public int digitColor;

    public String digit;

    /**
     * Leaves the paints and digit unset. setCircleColor, setTextColor and onDraw all use them, so
     * instances need to be built through numberCircle.
     */
    public QuizButtonView(Context context) {
        super(context);
    }


    public void setCircleColor(int color){
        circlePaint.setColor(color);
        invalidate();
    }
    public void setTextColor(int color){
        textPaint.setColor(color);
        invalidate();
    }
    public static QuizButtonView numberCircle(Context context, String digit, int widthDP, int fontSizeDP, int circleColor, int digitColor){
        QuizButtonView numCircle = new QuizButtonView(context);
        numCircle.digit = digit;
        numCircle.width = Global.getPx(widthDP);
        numCircle.textPaint = new Paint();
        numCircle.textPaint.setTypeface(Global.interstate_black);
        numCircle.textPaint.setTextSize(Global.getPx(fontSizeDP));
        numCircle.textPaint.setColor(digitColor);
        numCircle.textPaint.setTextAlign(Paint.Align.CENTER);
        numCircle.textPaint.setAntiAlias(true);

        numCircle.circlePaint = new Paint();
        numCircle.circlePaint.setAntiAlias(true);
        numCircle.circlePaint.setColor(circleColor);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(numCircle.width, numCircle.width);
        numCircle.setLayoutParams(params);

        numCircle.invalidate();
        return numCircle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = width / 2;
        // Subtracting the mean of ascent (negative) and descent moves the baseline so the glyphs
        // center vertically. Example: width 100, ascent -30 and descent 8 give 50 - (-11) = 61.
        int centerY = (int) (width / 2 - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
        canvas.drawCircle(width / 2, width / 2, width / 2, circlePaint);
        canvas.drawText(digit, centerX, centerY, textPaint);
    }
}
