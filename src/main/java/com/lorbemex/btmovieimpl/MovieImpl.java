/*
 * Exposes the listing-site scraper behind the MovieInter interface and supplies the tracker lists
 * itself. Every movie method forwards unchanged to one GQWImpl instance held for the life of this
 * object. trackers returns a fixed JSON text, and httpTrackers downloads one over HTTP. init logs
 * and then calls the scraper's init, though none of the scraper's other methods depends on that
 * call.
 */
package com.lorbemex.btmovieimpl;

import android.content.Context;
import android.util.Log;

import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class MovieImpl implements MovieInter {
    /**
     * Created with this object and used by every movie method; the scraper keeps no results
     * between calls, so one shared instance is enough.
     */
    private GQWImpl sdk = new GQWImpl();

    @Override
    public String trackers() {
        // A fixed JSON object whose "trackers" member holds a "tracker" array of announce URLs
        // over udp, http and https. The same text is built from these literals on every call and
        // never changes at runtime, so changing the list means editing this literal. Every entry
        // except the last needs its trailing comma for the JSON to stay valid.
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
        try {
            // Fetches the tracker list from a fixed remote JSON file; the reply is returned as raw
            // text and is not checked as JSON here.
            URL url = new URL("http://plugin.xl7.xunlei.com/7.9/normal/trackers.json");
            URLConnection connection = url.openConnection();
            // getInputStream would also connect; an unreachable host throws IOException here,
            // which is caught below.
            connection.connect();
            InputStreamReader isr = new InputStreamReader(connection.getInputStream());
            // try-with-resources closes the buffered reader and, through it, the stream reader and
            // the connection's input stream, even when readLine throws.
            try (BufferedReader br = new BufferedReader(isr)) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line terminators and they are not added back, so a reply of
                    // "{" and "}" on two lines yields "{}".
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after either exception; an empty string means no remote list was obtained, the
        // same value GQWImpl returns.
        return "";
    }

    @Override
    public void init(Context context) {
        // These two lines repeat what sdk.init logs next, so each init writes the same pair twice.
        Log.d(GQWImpl.TAG, "version code: 4");
        Log.d(GQWImpl.TAG, "version name: 1.3");
        sdk.init(context);
    }

    @Override
    public List<Movie> getFindMovie() {
        // Forwards unchanged; inside the scraper a failure becomes an empty list, so none of the
        // list methods throws to the caller.
        return sdk.getFindMovie();
    }

    @Override
    public List<Movie> getHighScoreMovie() {
        return sdk.getHighScoreMovie();
    }

    @Override
    public MovieDetail getMovieDetail(String url) {
        // Null when the scraper fails to fetch or parse the page.
        return sdk.getMovieDetail(url);
    }

    @Override
    public List<Movie> searchMovie(String key, int pageIndex) {
        // pageIndex stays 0-based here; the scraper adds one to get the site's page number.
        return sdk.searchMovie(key, pageIndex);
    }
}
