/*
 * Prints what each call returns, not assertions, so a run passes unless a call throws. The system
 * properties impl, key and page choose the class, the search word and the page index, so the same
 * run works with any MovieInter implementation.
 */
package com.lorbemex.btmovieimpl;

import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Does the app's part: loads the plug-in by name and calls each of its jobs.
 * Run with -Dtest=HostExample (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output from Robolectric to the console, so plug-in log lines show
        // among the printed results.
        ShadowLog.stream = System.out;
        String impl = System.getProperty("impl", "com.lorbemex.btmovieimpl.MovieImpl");
        // The named class needs a public no-argument constructor; a wrong name fails with
        // ClassNotFoundException, and a class that does not implement MovieInter fails with
        // ClassCastException.
        MovieInter movieInter = (MovieInter) Class.forName(impl).newInstance();
        movieInter.init(RuntimeEnvironment.getApplication());

        List<Movie> latest = movieInter.getFindMovie();
        print("getFindMovie", latest);
        print("getHighScoreMovie", movieInter.getHighScoreMovie());
        // The page defaults to 0; a non-numeric page property throws NumberFormatException before
        // searchMovie runs.
        List<Movie> found = movieInter.searchMovie(System.getProperty("key", "封神"),
                Integer.parseInt(System.getProperty("page", "0")));
        print("searchMovie", found);

        // Search results win; when the search finds nothing, the first movie of the latest list is
        // used instead, and when both lists are empty the detail step is skipped.
        List<Movie> movies = found.isEmpty() ? latest : found;
        if (!movies.isEmpty()) {
            MovieDetail detail = movieInter.getMovieDetail(movies.get(0).getDetailUrl());
            System.out.println("== getMovieDetail " + movies.get(0).getDetailUrl());
            System.out.println("title: " + detail.getTitle() + ", views: " + detail.getViews());
            System.out.println("infos: " + detail.getInfos());
            System.out.println("imageUrls: " + detail.getImageUrls());
            System.out.println("downloadUrl: " + detail.getDownloadUrl());
            // Downloads can be null, so the loop is guarded.
            if (detail.getDownloads() != null) {
                for (MovieDetail.MoviceDownload download : detail.getDownloads()) {
                    System.out.println("download: " + download.getName() + " " + download.getDownurl());
                }
            }
        }
        System.out.println("== trackers\n" + movieInter.trackers());
        System.out.println("== httpTrackers\n" + movieInter.httpTrackers());
    }

    private void print(String job, List<Movie> movies) {
        System.out.println("== " + job + ": " + movies.size() + " movies");
        for (Movie movie : movies) {
            // A field that is not set prints as null.
            System.out.println(movie.getName() + " | " + movie.getDetailUrl() + " | " + movie.getImageUrl()
                    + " | " + movie.getDate() + " | " + movie.getCategories());
        }
    }
}
