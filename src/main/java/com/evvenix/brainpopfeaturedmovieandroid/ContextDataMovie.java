/*
 * Movie history record adding playback time, a finished flag and whether the user came from free
 * movies; the two-argument setMovieData keeps the existing free-movies flag.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class ContextDataMovie extends ContextDataItem {
	ContextDataMovie(String s, Item item, boolean featured, boolean quizContext) {
		super(s, item, featured, quizContext);
	}
	ContextDataMovie(ContextDataItem d) {
		super(d);
	}
	public void setMovieData(int t, boolean finished, boolean free) {
		this.cameFromFreeMovies = free;
		movieTime = t;
		isFinished = finished;
	}
	public void setMovieData(int t, boolean finished) {
		this.setMovieData(t, finished, this.cameFromFreeMovies);
	}
	
	public boolean isFinished = false;
	public int movieTime = 0;
	public boolean cameFromFreeMovies = false;
	
}
