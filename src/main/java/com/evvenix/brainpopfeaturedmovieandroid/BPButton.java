/*
 * A plain View subclass whose three constructors only pass their arguments to View, so it draws
 * and behaves as a bare View.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BPButton extends View{
    public BPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BPButton(Context context) {
        super(context);
    }
}
