/*
 * Click listener that plays the click sound and then opens the login dialog of the activity given
 * at construction.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final EvveNixActivity activity;

    LoginClickListener(EvveNixActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        Global.getInstance().playClick();
        activity.login();
    }
}
