package com.evvenix.brainpopfeaturedmovieandroid;

/**
 * Created with the application object, before any Context exists, so it holds no resources.
 */
public class UIEngine {
}
