/*
 * Checks MovieImpl against a local MovieSites server that the JVM's HTTP proxy points at, so site
 * and tracker requests are answered from stubs/movies.tsv and the trackers.json beside it. Each
 * test drives one MovieInter call and compares the result with what the server builds from that
 * data.
 */
package com.lorbemex.btmovieimpl;

import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import sites.MovieSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MovieImplTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets a fresh
     * MovieImpl.
     */
    private final MovieInter movieInter = new MovieImpl();

    @BeforeClass
    public static void startSites() throws Exception {
        System.setProperty("http.proxyHost", "localhost");
        // Port 0 lets the OS pick a free port, and start returns the bound one; the proxy
        // properties route plain http URL connections through that server, which picks the site
        // from the Host header.
        System.setProperty("http.proxyPort", String.valueOf(MovieSites.start(0, "stubs/movies.tsv")));
    }

    private static List<String> names(List<Movie> movies) {
        return movies.stream().map(Movie::getName).collect(Collectors.toList());
    }

    @Test
    public void initLogsVersion() {
        movieInter.init(RuntimeEnvironment.getApplication());
        // Messages logged under GQWImpl.TAG, the tag MovieImpl is expected to use; contains lets
        // other lines under that tag pass.
        List<String> logs = ShadowLog.getLogsForTag(GQWImpl.TAG).stream().map(log -> log.msg)
                .collect(Collectors.toList());
        assertTrue(logs.contains("version code: 4"));
        assertTrue(logs.contains("version name: 1.3"));
    }

    @Test
    public void trackersHoldTrackerArray() {
        String json = movieInter.trackers();
        assertTrue(json.contains("\"tracker\":["));
        assertTrue(json.contains("\"udp://tracker.opentrackr.org:1337/announce\""));
    }

    @Test
    public void httpTrackersReadTrackerHost() throws Exception {
        // The expected text is the file's lines joined with nothing between them, so line breaks
        // in trackers.json must not appear in the result.
        String file = String.join("", Files.readAllLines(Paths.get("stubs/trackers.json")));
        assertEquals(file, movieInter.httpTrackers());
    }

    @Test
    public void findMovieReadsPagesOneAndTwo() {
        // Six titles mean pages 1 and 2, because the server lists three movies per page, newest
        // date first.
        List<Movie> movies = movieInter.getFindMovie();
        assertEquals(Arrays.asList("流浪地球3", "长安的荔枝", "霸王别姬", "球状闪电", "哪吒之魔童闹海", "封神第二部"),
                names(movies));
        assertEquals("http://www.gaoqingw.com/1.html", movies.get(0).getDetailUrl());
        // The server writes the image link with an http scheme, yet the expected value starts with
        // //, so the scheme is expected to be dropped.
        assertEquals("//www.gaoqingw.com/img/1.jpg", movies.get(0).getImageUrl());
        assertEquals(Arrays.asList("科幻", "高分"), movies.get(0).getCategories());
        assertEquals(Arrays.asList("剧情"), movies.get(1).getCategories());
    }

    @Test
    public void highScoreMovieReadsPageOne() {
        // Only the first page of the plain list is expected here, not a high-score category list.
        assertEquals(Arrays.asList("流浪地球3", "长安的荔枝", "霸王别姬"), names(movieInter.getHighScoreMovie()));
    }

    @Test
    public void searchMovieReadsPageAfterIndex() {
        // Index 1 is expected to ask for site page 2, that is, matches 4 to 6 of the titles
        // containing the key.
        assertEquals(Arrays.asList("独行月球"), names(movieInter.searchMovie("球", 1)));
    }

    @Test
    public void movieDetailHoldsInfosAndMagnet() {
        MovieDetail detail = movieInter.getMovieDetail("http://www.gaoqingw.com/1.html");
        String magnet = "magnet:?xt=urn:btih:1a2b3c4d5e6f708192a3b4c5d6e7f80910111201";
        assertEquals("流浪地球3", detail.getTitle());
        assertEquals(1520, detail.getViews());
        assertEquals(Arrays.asList("◎译名 流浪地球3", "◎年代 2026", "◎产地 中国", "◎简介 太阳即将膨胀，人类再次带着地球出发。"),
                detail.getInfos());
        assertEquals(1, detail.getDownloads().size());
        assertEquals("流浪地球3.mkv", detail.getDownloads().get(0).getName());
        assertEquals(magnet, detail.getDownloads().get(0).getDownurl());
        assertEquals(magnet, detail.getDownloadUrl());
    }

    @Test
    public void missingPagesGiveNullOrEmpty() {
        // The server answers 404 for an unknown id, and null is expected rather than an exception.
        assertNull(movieInter.getMovieDetail("http://www.gaoqingw.com/99.html"));
        // Page 1 of a search with no match still comes back with status 200 but without the post
        // list; index 2 asks for page 3, which starts past the matches and gets a 404.
        assertTrue(movieInter.searchMovie("不存在的电影", 0).isEmpty());
        assertTrue(movieInter.searchMovie("球", 2).isEmpty());
    }

    @Test
    public void siteWithoutPostsGivesEmptyLists() throws Exception {
        assertListsEmptyOnSiteWithoutPosts(movieInter);
    }

    /**
     * Shared with ZG08ImplTest: it points the proxy at a second server on an empty data file, so
     * page 1 has no post list, and it restores the old port in finally so later tests reach the
     * full data even after a failed assertion.
     */
    static void assertListsEmptyOnSiteWithoutPosts(MovieInter movieInter) throws Exception {
        String port = System.getProperty("http.proxyPort");
        Path empty = Files.createTempFile("movies", ".tsv");
        empty.toFile().deleteOnExit();
        System.setProperty("http.proxyPort", String.valueOf(MovieSites.start(0, empty.toString())));
        try {
            assertTrue(movieInter.getFindMovie().isEmpty());
            assertTrue(movieInter.getHighScoreMovie().isEmpty());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
