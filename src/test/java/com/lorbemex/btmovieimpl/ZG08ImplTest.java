/*
 * Runs the MovieImplTest kind of checks against ZG08Impl on the other site the server builds from
 * the same data. The tests differ where the two implementations are expected to differ: exact log
 * lines, an empty httpTrackers, full image links with dates, a high-score category list and the
 * splitting of info lines.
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

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import sites.MovieSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZG08ImplTest {
    private final MovieInter movieInter = new ZG08Impl();

    @BeforeClass
    public static void startSites() throws Exception {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(MovieSites.start(0, "stubs/movies.tsv")));
    }

    private static List<String> names(List<Movie> movies) {
        return movies.stream().map(Movie::getName).collect(Collectors.toList());
    }

    @Test
    public void initLogsVersion() {
        movieInter.init(RuntimeEnvironment.getApplication());
        List<String> logs = ShadowLog.getLogsForTag(ZG08Impl.TAG).stream().map(log -> log.msg)
                .collect(Collectors.toList());
        // Unlike MovieImplTest, the whole list must match, so exactly these two messages under
        // ZG08Impl.TAG, in this order.
        assertEquals(Arrays.asList("version code: 4", "version name: 1.3"), logs);
    }

    @Test
    public void trackersHoldTrackerArrayAndHttpTrackersIsEmpty() {
        assertTrue(movieInter.trackers().contains("\"udp://tracker.opentrackr.org:1337/announce\""));
        // This implementation is expected to return an empty string here.
        assertEquals("", movieInter.httpTrackers());
    }

    @Test
    public void findMovieReadsPagesOneAndTwo() {
        List<Movie> movies = movieInter.getFindMovie();
        assertEquals(Arrays.asList("流浪地球3", "长安的荔枝", "霸王别姬", "球状闪电", "哪吒之魔童闹海", "封神第二部"),
                names(movies));
        // Index 3 is the first movie of page 2; its date comes from the info_date span, and its
        // image link keeps the http scheme the server wrote.
        Movie movie = movies.get(3);
        assertEquals("http://www.zg1080.com/4.html", movie.getDetailUrl());
        assertEquals("http://www.zg1080.com/img/4.jpg", movie.getImageUrl());
        assertEquals("2026-11-15", movie.getDate());
        assertEquals(Arrays.asList("科幻"), movie.getCategories());
    }

    @Test
    public void highScoreMovieReadsGaofenCategory() {
        // The server's category path keeps only entries whose category field contains 高分, so these
        // are the first three of that filtered list, newest first.
        assertEquals(Arrays.asList("流浪地球3", "霸王别姬", "哪吒之魔童闹海"), names(movieInter.getHighScoreMovie()));
    }

    @Test
    public void searchMovieReadsPageAfterIndex() {
        assertEquals(Arrays.asList("独行月球"), names(movieInter.searchMovie("球", 1)));
    }

    @Test
    public void movieDetailWithManyParagraphsTakesEachAsInfo() {
        MovieDetail detail = movieInter.getMovieDetail("http://www.zg1080.com/1.html");
        assertEquals("流浪地球3", detail.getTitle());
        assertEquals(1520, detail.getViews());
        // Each paragraph the server writes from the '|'-separated info field is expected as one
        // entry.
        assertEquals(Arrays.asList("◎译名 流浪地球3", "◎年代 2026", "◎产地 中国", "◎简介 太阳即将膨胀，人类再次带着地球出发。"),
                detail.getInfos());
        // Only the screenshot link is expected; the thumbnail in the first paragraph is left out.
        assertEquals(Arrays.asList("http://www.zg1080.com/shot/1.jpg"), detail.getImageUrls());
        assertEquals("magnet:?xt=urn:btih:1a2b3c4d5e6f708192a3b4c5d6e7f80910111201", detail.getDownloadUrl());
    }

    @Test
    public void movieDetailWithFewParagraphsSplitsLines() {
        MovieDetail detail = movieInter.getMovieDetail("http://www.zg1080.com/6.html");
        // The expected infos are one per line, so lines within one paragraph are expected to
        // become separate entries.
        assertEquals(Arrays.asList("◎译名 封神第二部", "◎年代 2025", "◎简介 西岐军民抵御殷商大军。"), detail.getInfos());
    }

    @Test
    public void missingPagesGiveNullOrEmpty() {
        // An unknown id gets a 404 and is expected as null; a key with no match gets a page
        // without the post list.
        assertNull(movieInter.getMovieDetail("http://www.zg1080.com/99.html"));
        assertTrue(movieInter.searchMovie("不存在的电影", 0).isEmpty());
    }

    @Test
    public void siteWithoutPostsGivesEmptyLists() throws Exception {
        MovieImplTest.assertListsEmptyOnSiteWithoutPosts(movieInter);
    }
}
