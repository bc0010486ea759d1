/*
 * Picks header and button fonts by text length or button type: a subject name over 16 characters
 * gets the compressed face at size 26, so a 17-character name gets 26 and a 16-character one 32.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.graphics.Typeface;

/**
 * Fonts and sizes, in design units, for headers and the bottom buttons.
 */
public final class UISpecs {

	public static Typeface browseUnitsHeaderTypefaceForSubject(int subject) {
		return Global.getSubjectName(subject).length() > 16 ? Global.interstate_black_compressed : Global.interstate_black_condensed;
	}

	public static int browseUnitsHeaderFontSizeForSubject(int subject) {
		return Global.getSubjectName(subject).length() > 16 ? 26 : 32;
	}

	public static int browseTopicsHeaderFontSize() {
		return 22;
	}

	public static Typeface buttonTypefaceForButtonType(String type) {
		return type.equals("todays_movies") || type.equals("related_movies") ? Global.interstate_black_compressed : Global.interstate_black_condensed;
	}
}
