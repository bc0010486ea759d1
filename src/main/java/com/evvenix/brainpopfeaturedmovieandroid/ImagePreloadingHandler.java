package com.evvenix.brainpopfeaturedmovieandroid;

public interface ImagePreloadingHandler {
    
    // called when a preload has finished, successfully or not
    public void handlePreloadingResult ();

}
