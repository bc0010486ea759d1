/*
 * Swallows every touch on the view it is set on, because onTouch returns true, so that view's own
 * touch handling never runs.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final EvveNixActivity activity;

    ConsumeTouchListener(EvveNixActivity _activity) {
        activity = _activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // consume touch events
        return true;
    }
}
