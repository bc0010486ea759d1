package com.evvenix.brainpopfeaturedmovieandroid;

/**
 * The editions of the app; this build is the French one.
 */
public enum Language {
	US, UK, ES, CN, IL, FR, US_AMAZON, UK_AMAZON, ES_AMAZON, US_SAMSUNG;

	public static Language current = FR;
}
