/*
 * Draws a button with a rounded, color-filled background and runs a supplied action when a touch
 * is released inside it. The background is a LayerDrawable of two identical rounded rectangles.
 * The top one is kept in shape so the touch listener can repaint it in tappedColor while pressed,
 * and in color when released or dragged out. The listener keeps inside and pressed between events
 * to decide the tint and whether a release counts as a click.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class RoundedButton extends AppCompatButton
{
    /**
     * Override doAction for the click; the button passes itself as v.
     */
    public static class RoundedButtonAction
    {
        public void doAction( View v )
        {
        }
    }

    /**
     * inside means the latest event of the current press was within the view's bounds; pressed
     * means a down has been seen and no up or cancel since.
     */
    public boolean inside = false;
    public boolean pressed = false;

    View.OnTouchListener listener = new View.OnTouchListener()
    {
        // Color.parseColor runs on each call, so color and tappedColor must be strings it accepts,
        // such as #RRGGBB, or it throws IllegalArgumentException.
        public void on()
        {
            shape.getPaint().setColor( Color.parseColor( tappedColor ) ); //INNER COLOR
            RoundedButton.this.invalidate();
        }

        public void off()
        {
            shape.getPaint().setColor( Color.parseColor( RoundedButton.this.color ) ); //INNER COLOR
            RoundedButton.this.invalidate();
        }

        @Override
        public boolean onTouch( View v, MotionEvent event )
        {
            float x = event.getX();
            float y = event.getY();
            float width = v.getWidth();
            float height = v.getHeight();

            // While pressed, each event rechecks bounds in view-local coordinates and repaints
            // only when the in/out state flips, so a drag that stays inside does not invalidate on
            // every move.
            if( pressed )
            {
                if( x < 0 || y < 0 || x > width || y > height )
                {
                    if( inside )
                        off();
                    inside = false;
                } else
                {
                    if( !inside )
                        on();
                    inside = true;

                }
            }


            // A down starts a press inside with the tapped tint; the bounds check above was
            // skipped because pressed was still false.
            if( event.getAction() == MotionEvent.ACTION_DOWN )
            {
                if( !pressed )
                {
                    inside = true;
                    on();
                    pressed = true;
                }
                pressed = true;
            }
            if( event.getAction() == MotionEvent.ACTION_UP )
            {
                if( pressed )
                {
                    pressed = false;
                    // The action runs only if the finger is inside at release; a release outside
                    // needs no repaint, since the tint was cleared when the finger left.
                    if( inside )
                    {
                        off();
                        action.doAction( RoundedButton.this );
                    }
                }
                pressed = false;
            }
            // A cancel, as when a scrolling parent takes the gesture, ends the press without the action.
            if( event.getAction() == MotionEvent.ACTION_CANCEL )
            {
                if( pressed && inside )
                    off();
                pressed = false;
            }

            return true;
        }
    };

    public ShapeDrawable shape;
    public String color;
    public String tappedColor;
    public RoundedButtonAction action;

    public RoundedButton( Context context, String color, String tappedColor, RoundedButtonAction action )
    {
        super( context );

        setGravity( Gravity.CENTER );

        this.action = action;
        this.color = color;
        this.tappedColor = tappedColor;

        // Eight values give the x and y radius of each of the four corners, all 10 here.
        float outerR[] = {10, 10, 10, 10, 10, 10, 10, 10}; //BORDER CORNER RADIUS
        float innerR[] = {10, 10, 10, 10, 10, 10, 10, 10}; //INNER CORNER RADIUS

        // With a null inset no inner rectangle is cut, so each shape is a filled rounded rectangle
        // and innerR has no effect.
        ShapeDrawable p = new ShapeDrawable( new RoundRectShape( outerR, null, innerR ) );
        p.getPaint().setColor( Color.parseColor( color ) ); //BORDER COLOR
        p.getPaint().setStyle( Paint.Style.FILL );
        p.setPadding( 0, 0, 0, 0 ); //BORDER-WIDTH

        ShapeDrawable p2 = new ShapeDrawable( new RoundRectShape( outerR, null, innerR ) );
        p2.getPaint().setColor( Color.parseColor( color ) ); //INNER COLOR
        p2.getPaint().setStyle( Paint.Style.FILL );
        p2.getPaint().setAntiAlias( true );

        Drawable[] drawables = new Drawable[2];
        drawables[0] = p;
        drawables[1] = p2;
        // Only the top layer is kept for repainting; the bottom layer stays in the base color.
        shape = p2;
        LayerDrawable layerDrawable = new LayerDrawable( drawables );

        setOnTouchListener( listener );
        setBackground( layerDrawable );
    }

    /**
     * Same as the other constructor but with ir as every corner radius, so an ir of 0 gives square
     * corners.
     */
    public RoundedButton( Context context, String color, String tappedColor, RoundedButtonAction action, float ir )
    {
        super( context );

        setGravity( Gravity.CENTER );

        this.action = action;
        this.color = color;
        this.tappedColor = tappedColor;

        float outerR[] = {ir, ir, ir, ir, ir, ir, ir, ir}; //BORDER CORNER RADIUS
        float innerR[] = {ir, ir, ir, ir, ir, ir, ir, ir}; //INNER CORNER RADIUS

        ShapeDrawable p = new ShapeDrawable( new RoundRectShape( outerR, null, innerR ) );
        p.getPaint().setColor( Color.parseColor( color ) ); //BORDER COLOR
        p.getPaint().setStyle( Paint.Style.FILL );
        p.setPadding( 0, 0, 0, 0 ); //BORDER-WIDTH

        ShapeDrawable p2 = new ShapeDrawable( new RoundRectShape( outerR, null, innerR ) );
        p2.getPaint().setColor( Color.parseColor( color ) ); //INNER COLOR
        p2.getPaint().setStyle( Paint.Style.FILL );
        p2.getPaint().setAntiAlias( true );

        Drawable[] drawables = new Drawable[2];
        drawables[0] = p;
        drawables[1] = p2;
        shape = p2;
        LayerDrawable layerDrawable = new LayerDrawable( drawables );

        setOnTouchListener( listener );
        setBackground( layerDrawable );
    }
}
