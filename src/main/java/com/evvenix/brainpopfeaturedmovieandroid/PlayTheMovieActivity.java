package com.evvenix.brainpopfeaturedmovieandroid;

public class PlayTheMovieActivity extends EvveNixActivity {
}
