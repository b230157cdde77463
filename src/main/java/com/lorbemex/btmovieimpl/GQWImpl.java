/*
 * Scrapes one movie listing site with Jsoup into the shared Movie and MovieDetail types. The list
 * methods build a page URL, fetch and parse it with a ten-second timeout, and pass the document to
 * parseListPage, which turns each child of the post container list into a Movie. getMovieDetail
 * fetches one post page, reads its title, view count and info paragraphs, and calls getDownload to
 * collect magnet links. The tracker methods return empty strings. No method reads state left by
 * another, so they can be called in any order.
 */
package com.lorbemex.btmovieimpl;

import android.content.Context;
import android.util.Log;

import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GQWImpl implements MovieInter{
    public static final String TAG = "lhp-MovieImpl";
    /**
     * Passed to Jsoup.parse as the connect and read timeout, ten seconds per fetch; a slower fetch
     * throws and the caller's catch turns it into an empty list or null.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static final String regIntro = "简\\s*介";
    Pattern pattern = Pattern.compile(regIntro);

    @Override
    public String trackers() {
        // Empty, so this source supplies no tracker list of its own.
        return "";
    }

    @Override
    public String httpTrackers() {
        return "";
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "version code: 4");
        Log.d(TAG, "version name: 1.3");
    }

    @Override
    public List<Movie> getFindMovie() {
        // Page numbers in the URL are 1-based, so the loop below fetches pages 1 and 2.
        String urlFormat = "http://www.gaoqingw.com/page/%d";
        List<Movie> list = new ArrayList<Movie>();
        for (int i = 0; i < 2; i++) {
            String url = String.format(urlFormat, i + 1);
            // Each page has its own try, so a failed fetch or parse of page 1 still lets page 2 be
            // added; the result holds the items of whichever pages succeeded, possibly none.
            try {
                Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
                List<Movie> movies = parseListPage(doc);
                list.addAll(movies);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public List<Movie> getHighScoreMovie() {
        // Fetches only page 1, the same page getFindMovie starts with.
        String url = "http://www.gaoqingw.com/page/1";
        List<Movie> list = new ArrayList<Movie>();
        try {
            Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
            List<Movie> movies = parseListPage(doc);
            list.addAll(movies);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one Movie per direct child of ul#post_container, in page order. If the document has
     * no such list, ul is null and the call throws. Each child must also hold an anchor under
     * .article, or the whole page fails rather than just that item; every caller catches this.
     */
    private List<Movie> parseListPage(Document doc) {
        List<Movie> movies = new ArrayList<Movie>();
        Element ul = doc.selectFirst("ul#post_container");
        for (Element li : ul.children()) {
            // Stays empty when the thumbnail, its link, its image or a "//" in the src is absent.
            String imgUrl = "";
            Elements thumbnails = li.getElementsByClass("thumbnail");
            if (thumbnails != null && thumbnails.size() > 0) {
                Element thumbnail = thumbnails.get(0);
                Elements a = thumbnail.getElementsByTag("a");
                if (a != null && a.size() > 0) {
                    Elements imgs = a.get(0).getElementsByTag("img");
                    if (imgs != null && imgs.size() > 0) {
                        Element img;
                        // With exactly two images inside the thumbnail link the second is used;
                        // with one, or with three or more, the first.
                        if (imgs.size() == 2) {
                            img = imgs.get(1);
                        } else {
                            img = imgs.get(0);
                        }
                        String src = img.attr("src");
                        // keep the scheme-relative part of the image url
                        if (src != null && src.contains("//")) {
                            imgUrl = src.substring(src.indexOf("//"));
                        }
                    }
                }
            }

            // The first anchor under .article gives both the detail link and the title text.
            Element a = li.selectFirst(".article a");
            String detailUrl = a.attr("href");
            String title = a.text();

            List<String> categories = new ArrayList<String>();
            Elements tags = li.select(".info>.info_category a");
            for (Element el : tags) {
                String tag = el.text();
                // One fixed tag is dropped from the categories; all other tags are kept in page
                // order, duplicates included.
                if (!"电影天堂".equals(tag)) {
                    categories.add(tag);
                }
            }

            Movie movie = new Movie();
            movie.setName(title);
            movie.setDetailUrl(detailUrl);
            movie.setImageUrl(imgUrl);
            movie.setCategories(categories);
            movies.add(movie);
        }
        return movies;
    }

    @Override
    public MovieDetail getMovieDetail(String url) {
        // Any failure, whether a fetch error, a missing element (selectFirst returns null) or a
        // bad view count, lands in the catch and yields null, so callers must check for null.
        MovieDetail detail = null;
        try {
            Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
            Element content = doc.selectFirst("#content>.article_container");
            String title = content.selectFirst("h1").text();
            String views = content.selectFirst(".article_info>.info_views").text();
            Element postContent = content.selectFirst(".context>#post_content");

            List<String> infos = new ArrayList<>();

            List<MovieDetail.MoviceDownload> moviceDownloadList = getDownload(content);
            Elements ps = postContent.select("p");
                    // Skips the first and last paragraph: with 5 paragraphs only indices 1 to 3
                    // become infos; with 2 or fewer the list stays empty.
                    for (int i = 1; i < ps.size() - 1; i++) {
                        // wholeText keeps the text's inner line breaks; trim removes whitespace
                        // only at the ends.
                        String info = ps.get(i).wholeText();
                        infos.add(info.trim());
                    }

            detail = new MovieDetail();
            detail.setTitle(title);
            // The view text must be a plain integer such as "123"; anything else throws
            // NumberFormatException and the method returns null.
            detail.setViews(Integer.parseInt(views));
            detail.setInfos(infos);
            detail.setDownloads(moviceDownloadList);
            // The first magnet link found becomes the main download URL; with none, that URL is
            // left unset.
            if (moviceDownloadList.size() != 0){
                String downloadUrl = moviceDownloadList.get(0).getDownurl();
                detail.setDownloadUrl(downloadUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMovieDetail error", e);
            detail = null;
        }
        return detail;
    }

    /**
     * Collects magnet links in document order. In each paragraph of the post body only the first
     * anchor is checked, and it is kept only when its href starts with "magnet:?"; its whole text
     * becomes the name. Throws if the post body is absent, which getMovieDetail catches.
     */
    private List<MovieDetail.MoviceDownload> getDownload(Element content) {
        List<MovieDetail.MoviceDownload> list = new ArrayList<MovieDetail.MoviceDownload>();
        Elements ps = content.selectFirst(".context>#post_content").select("p");
        {

            for (int i = 0; i < ps.size(); i++) {
                Elements a = ps.get(i).getElementsByTag("a");
                if (a != null && a.size() > 0) {
                    Element element = a.get(0);
                    String href = element.attr("href");
                    if (href != null && href.startsWith("magnet:?")) {
                        String name = element.wholeText();
                        MovieDetail.MoviceDownload bean = new MovieDetail.MoviceDownload(name, href);
                        list.add(bean);
                    }
                }
            }
        }
        // no magnet link inside paragraphs: look at the post content itself
        if (list.size() == 0) {
            // For each matched post body only its first anchor is checked. This catches a magnet
            // link that sits outside any paragraph; if that anchor is not a magnet link, the list
            // stays empty.
            Elements select = content.select(".context>#post_content");
            for (int i = 0; i < select.size(); i++) {
                Elements a = select.get(i).getElementsByTag("a");
                if (a != null && a.size() > 0) {
                    Element element = a.get(0);
                    String href = element.attr("href");
                    if (href != null && href.startsWith("magnet:?")) {
                        String name = element.wholeText();
                        MovieDetail.MoviceDownload bean = new MovieDetail.MoviceDownload(name, href);
                        list.add(bean);
                    }
                }
            }

        }
        return list;
    }

    @Override
    public List<Movie> searchMovie(String key, int pageIndex) {
        List<Movie> list;
        String url = "http://www.gaoqingw.com/page/%d?s=%s";
        try {
            // pageIndex is 0-based, so 0 requests page 1. The key is URL-encoded as UTF-8, e.g. "a
            // b" becomes "a+b".
            url = String.format(url, pageIndex + 1, URLEncoder.encode(key, "utf-8"));
            Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
            list = parseListPage(doc);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<Movie>();
            Log.e(TAG, "searchMovie error", e);
        }

        return list;
    }
}
