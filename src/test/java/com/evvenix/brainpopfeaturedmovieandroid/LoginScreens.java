/*
 * Drives the login dialog that the preview's subscription button opens. logIn fills the first two
 * text fields of the dialog, submits them, and passes any given request paths to
 * collectWhileAnswering. It then waits until the preview's blockEvents flag clears, so callers
 * check the outcome only after the login attempt has ended.
 */
package com.evvenix.brainpopfeaturedmovieandroid;


import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The login dialog of the locked preview, for the login tests. */
public abstract class LoginScreens extends AppTest {

	/**
	 * Searches the view tree depth first and adds each EditText in child order. The children of an
	 * EditText are not searched.
	 */
	private static void editTexts(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				editTexts(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** Opens the login dialog from the preview's login button and answers it; see collectWhileAnswering. */
	protected void logIn(MoviePreviewActivity preview, String username, String password, String... collectedRequests) {
		((ViewGroup) preview.findViewById(R.id.moviepreview_subscription)).getChildAt(0).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = new ArrayList<>();
		// The first field found takes the username and the second takes the password. This order
		// follows the dialog layout's child order.
		editTexts(dialog.getWindow().getDecorView(), fields);
		fields.get(0).setText(username);
		fields.get(1).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The paths go to collectWhileAnswering one by one in the order given, after the submit
		// click.
		for (String path : collectedRequests) {
			collectWhileAnswering(path);
		}
		// The first pause comes before blockEvents is read, then the wait of up to 15 s ends once
		// it clears, and a last pause lets the dialog or screen that follows appear.
		app.runUntil(() -> false, 200);
		app.runUntil(() -> !preview.blockEvents, 15000);
		app.runUntil(() -> false, 200);
	}

}
