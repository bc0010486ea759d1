/*
 * Maps animation time along a curve that peaks at the tension value and ends at exactly 1 when t
 * is 1.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.view.animation.OvershootInterpolator;

public class EvveNixOvershootInterpolator extends OvershootInterpolator {
    private final float tension;
    private final float overshootFactor;
    EvveNixOvershootInterpolator(float tension){
    	this.tension=tension;
    	// Tension 2 gives a factor of about 1.707; tension below 1 makes the root NaN.
    	double sqrRoot=Math.sqrt(1-(1/(double)tension))+1;
    	overshootFactor=(float)sqrRoot;
    }
    
    @Override
    public float getInterpolation(float t){
       return tension*(1-(t*t*t*overshootFactor-1) * (t*t*t*overshootFactor -1));
    }
    
}
