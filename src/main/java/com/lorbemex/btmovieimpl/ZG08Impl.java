/*
 * Scrapes a second movie listing site with the same list selectors as GQWImpl, but with its own
 * rules for images, dates, detail paragraphs and the download link. The list methods fetch pages
 * with Jsoup and pass each document to parseListPage, which yields one Movie per list item, date
 * included. getMovieDetail reads one post page into a MovieDetail. trackers returns the same fixed
 * JSON list as MovieImpl, and httpTrackers returns an empty string. No method reads state left by
 * another.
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
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZG08Impl implements MovieInter{
    public static final String TAG = "lhp-MovieImpl";
    /**
     * Used as Jsoup's connect and read timeout, ten seconds per fetch.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static final String regIntro = "简\\s*介";
    Pattern pattern = Pattern.compile(regIntro);

    @Override
    public String trackers() {
        // The same literal as MovieImpl.trackers: a JSON object whose "trackers" member holds a
        // "tracker" array of announce URLs. An edit made in one copy does not reach the other.
        String jsonString = "{\n" +
                "    \"trackers\":{\n" +
                "        \"tracker\":[\n" +
                "            \"udp://tracker.coppersurfer.tk:6969/announce\",\n" +
                "            \"udp://tracker.open-internet.nl:6969/announce\",\n" +
                "            \"udp://tracker.leechers-paradise.org:6969/announce\",\n" +
                "            \"udp://tracker.opentrackr.org:1337/announce\",\n" +
                "            \"udp://tracker.internetwarriors.net:1337/announce\",\n" +
                "            \"http://tracker.opentrackr.org:1337/announce\",\n" +
                "            \"http://tracker.internetwarriors.net:1337/announce\",\n" +
                "            \"udp://9.rarbg.to:2710/announce\",\n" +
                "            \"udp://9.rarbg.me:2710/announce\",\n" +
                "            \"udp://tracker.openbittorrent.com:80/announce\",\n" +
                "            \"udp://exodus.desync.com:6969/announce\",\n" +
                "            \"udp://tracker.torrent.eu.org:451/announce\",\n" +
                "            \"udp://tracker.tiny-vps.com:6969/announce\",\n" +
                "            \"udp://retracker.lanta-net.ru:2710/announce\",\n" +
                "            \"udp://tracker.cyberia.is:6969/announce\",\n" +
                "            \"udp://open.demonii.si:1337/announce\",\n" +
                "            \"udp://bt.xxx-tracker.com:2710/announce\",\n" +
                "            \"http://open.acgnxtracker.com:80/announce\",\n" +
                "            \"udp://explodie.org:6969/announce\",\n" +
                "            \"http://explodie.org:6969/announce\",\n" +
                "            \"udp://ipv4.tracker.harry.lu:80/announce\",\n" +
                "            \"http://retracker.mgts.by:80/announce\",\n" +
                "            \"udp://tracker.moeking.me:6969/announce\",\n" +
                "            \"udp://denis.stalker.upeer.me:6969/announce\",\n" +
                "            \"http://t.nyaatracker.com:80/announce\",\n" +
                "            \"udp://zephir.monocul.us:6969/announce\",\n" +
                "            \"udp://tracker.uw0.xyz:6969/announce\",\n" +
                "            \"udp://tracker.tvunderground.org.ru:3218/announce\",\n" +
                "            \"udp://tracker.trackton.ga:7070/announce\",\n" +
                "            \"udp://tracker.supertracker.net:1337/announce\",\n" +
                "            \"udp://tracker.nyaa.uk:6969/announce\",\n" +
                "            \"udp://tracker.msm8916.com:6969/announce\",\n" +
                "            \"udp://tracker.iamhansen.xyz:2000/announce\",\n" +
                "            \"udp://tracker.fixr.pro:6969/announce\",\n" +
                "            \"udp://tracker.filepit.to:6969/announce\",\n" +
                "            \"udp://tracker.filemail.com:6969/announce\",\n" +
                "            \"udp://tracker-udp.gbitt.info:80/announce\",\n" +
                "            \"udp://torrentclub.tech:6969/announce\",\n" +
                "            \"udp://retracker.netbynet.ru:2710/announce\",\n" +
                "            \"udp://retracker.maxnet.ua:80/announce\",\n" +
                "            \"udp://retracker.baikal-telecom.net:2710/announce\",\n" +
                "            \"udp://retracker.akado-ural.ru:80/announce\",\n" +
                "            \"udp://pubt.in:2710/announce\",\n" +
                "            \"udp://open.stealth.si:80/announce\",\n" +
                "            \"udp://carapax.net:6969/announce\",\n" +
                "            \"https://tracker.vectahosting.eu:2053/announce\",\n" +
                "            \"https://tracker.publictorrent.net:443/announce\",\n" +
                "            \"https://tracker.parrotsec.org:443/announce\",\n" +
                "            \"https://tracker.gbitt.info:443/announce\",\n" +
                "            \"https://tracker.fastdownload.xyz:443/announce\",\n" +
                "            \"https://t.quic.ws:443/announce\",\n" +
                "            \"http://web4.obit.ru:80/announce\",\n" +
                "            \"http://vps02.net.orel.ru:80/announce\",\n" +
                "            \"http://tracker.tvunderground.org.ru:3218/announce\",\n" +
                "            \"http://tracker.torrentyorg.pl:80/announce\",\n" +
                "            \"http://tracker.publictorrent.net:80/announce\",\n" +
                "            \"http://tracker.gbitt.info:80/announce\",\n" +
                "            \"http://tracker.bz:80/announce\",\n" +
                "            \"http://torrent.nwps.ws:80/announce\",\n" +
                "            \"http://share.camoe.cn:8080/announce\",\n" +
                "            \"http://retracker.joxnet.ru:80/announce\",\n" +
                "            \"http://open.acgtracker.com:1096/announce\",\n" +
                "            \"http://gwp2-v19.rinet.ru:80/announce\",\n" +
                "            \"http://carapax.net:6969/announce\",\n" +
                "            \"udp://home.penza.com.ru:6969/announce\",\n" +
                "            \"udp://chihaya.toss.li:9696/announce\",\n" +
                "            \"udp://bt.dy20188.com:80/announce\",\n" +
                "            \"https://t.overflow.biz:443/announce\",\n" +
                "            \"http://tracker.bt4g.com:2095/announce\",\n" +
                "            \"http://t.overflow.biz:80/announce\",\n" +
                "            \"http://t.acg.rip:6699/announce\",\n" +
                "            \"http://nibba.trade:1337/announce\",\n" +
                "            \"http://mail2.zelenaya.net:80/announce\",\n" +
                "            \"http://bt-tracker.gamexp.ru:2710/announce\",\n" +
                "            \"udp://tracker4.itzmx.com:2710/announce\",\n" +
                "            \"http://tracker4.itzmx.com:2710/announce\",\n" +
                "            \"http://tracker3.itzmx.com:6961/announce\",\n" +
                "            \"http://tracker2.itzmx.com:6961/announce\",\n" +
                "            \"http://tracker1.itzmx.com:8080/announce\",\n" +
                "            \"http://tracker01.loveapp.com:6789/announce\"\n" +
                "        ]\n" +
                "    }\n" +
                "}";
        return jsonString;
    }

    @Override
    public String httpTrackers() {
        // No remote tracker list here; callers get an empty string.
        return "";
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "version code: 4");
        Log.d(TAG, "version name: 1.3");
    }

    @Override
    public List<Movie> getFindMovie() {
        // Fetches pages 1 and 2. Each page has its own try, so one failure drops only that page's
        // items.
        String urlFormat = "http://www.zg1080.com/page/%d";
        List<Movie> list = new ArrayList<Movie>();
        for (int i = 0; i < 2; i++) {
            String url = String.format(urlFormat, i + 1);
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
        // Reads only the first page of one category listing, not the front page that getFindMovie
        // uses.
        String url = "http://www.zg1080.com/category/gaofen/page/1";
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
     * Builds one Movie per direct child of ul#post_container, in page order. Unlike GQWImpl, every
     * child must contain a .thumbnail>a>img, an .article anchor and an .info>.info_date font
     * element. If any of these is missing, selectFirst returns null and the whole page throws,
     * which the callers' catch turns into losing that page.
     */
    private List<Movie> parseListPage(Document doc) {
        List<Movie> movies = new ArrayList<Movie>();
        Element ul = doc.selectFirst("ul#post_container");
        for (Element li : ul.children()) {
            // The src is stored as it is, scheme included, unlike GQWImpl, which keeps only the
            // part from "//".
            String imgUrl = li.selectFirst(".thumbnail>a>img").attr("src");
            Element a = li.selectFirst(".article a");
            String detailUrl = a.attr("href");
            String title = a.text();
            // The date is the text of the font element inside the date block, stored unparsed.
            String date = li.selectFirst(".info>.info_date font").text();
            List<String> categories = new ArrayList<String>();
            Elements tags = li.select(".info>.info_category a");
            for (Element el : tags) {
                String tag = el.text();
                // One fixed tag is left out of the categories; the others keep their page order.
                if (!"电影天堂".equals(tag)) {
                    categories.add(tag);
                }
            }

            Movie movie = new Movie();
            movie.setName(title);
            movie.setDetailUrl(detailUrl);
            movie.setImageUrl(imgUrl);
            movie.setDate(date);
            movie.setCategories(categories);
            movies.add(movie);
        }
        return movies;
    }

    @Override
    public MovieDetail getMovieDetail(String url) {
        // Null on any failure: a failed fetch, a missing element, too few paragraphs or a
        // non-numeric view count.
        MovieDetail detail = null;
        try {
            Document doc = Jsoup.parse(new URL(url), TIMEOUT_MILLIS);
            Element content = doc.selectFirst("#content>.article_container");
            String title = content.selectFirst("h1").text();
            String views = content.selectFirst(".article_info>.info_views").text();
            Element postContent = content.selectFirst(".context>#post_content");

            List<String> infos = new ArrayList<>();
            Elements ps = postContent.select("p");
            // Two layouts. With more than 4 paragraphs, each middle paragraph becomes one info, as
            // inner HTML. Otherwise the infos are packed into paragraphs 1 and 2, separated by
            // line breaks.
            if (ps.size() > 4) {
                // Skips the first and last paragraph: with 6 paragraphs, indices 1 to 4 are kept.
                for (int i = 1; i < ps.size() - 1; i++) {
                    // html() keeps inline markup such as links or <br> tags, so infos in this
                    // branch may hold HTML rather than plain text.
                    infos.add(ps.get(i).html().trim());
                }
            } else {
                // Needs at least 3 paragraphs, or get(1) or get(2) throws and the method returns
                // null. The split is on the literal text "<br>", so "a<br>b" gives "a" and "b"; a
                // paragraph with no "<br>" stays one entry.
                String infoHtml = ps.get(1).html();
                infos.addAll(Arrays.asList(infoHtml.split("<br>")));
                infos.addAll(Arrays.asList(ps.get(2).html().split("<br>")));
                // Trims each piece in place, removing the whitespace left around each "<br>"
                // split.
                for (int i = 0; i < infos.size(); i++) {
                    infos.set(i, infos.get(i).trim());
                }
            }

            List<String> imageUrls = new ArrayList<>();
            // Image URLs come only from linked images in the last paragraph, in document order;
            // with none, the list is empty.
            for (Element el : ps.get(ps.size() - 1).select("a>img")) {
                String imgUrl = el.attr("src");
                imageUrls.add(imgUrl);
            }
            // The download URL is the href of the first anchor inside an h2 of the post body;
            // without one, selectFirst returns null and the method returns null.
            String downloadUrl = postContent.selectFirst("h2 a").attr("href");

            detail = new MovieDetail();
            detail.setTitle(title);
            // Must be plain integer text such as "57".
            detail.setViews(Integer.parseInt(views));
            detail.setInfos(infos);
            detail.setImageUrls(imageUrls);
            detail.setDownloadUrl(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMovieDetail error", e);
            detail = null;
        }
        return detail;
    }

    @Override
    public List<Movie> searchMovie(String key, int pageIndex) {
        List<Movie> list;
        String url = "http://www.zg1080.com/page/%d?s=%s";
        try {
            // pageIndex is 0-based, so 0 requests page 1. The key is URL-encoded as UTF-8, so "a
            // b" is sent as "a+b".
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
