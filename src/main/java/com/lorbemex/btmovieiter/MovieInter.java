/*
 * Contract a movie-source plug-in implements; HostExample loads one by class name, calls init
 * first, then the others.
 */
package com.lorbemex.btmovieiter;

import android.content.Context;

import java.util.List;

public interface MovieInter {
    String trackers();

    String httpTrackers();

    void init(Context context);

    List<Movie> getFindMovie();

    List<Movie> getHighScoreMovie();

    MovieDetail getMovieDetail(String url);

    List<Movie> searchMovie(String key, int pageIndex);
}
