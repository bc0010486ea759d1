/*
 * Declares the show, hide and fullscreen operations of a controller.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public interface EvveNixControllerInterface {

	public void show();

	public void hide();
	
	public void fullscreen();
}
