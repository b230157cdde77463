// Stand-in for the outside servers the plug-in reads: the movie sites www.gaoqingw.com and
// www.zg1080.com, and the tracker host plugin.xl7.xunlei.com. It is reached through the JVM's
// proxy setting (http.proxyHost/http.proxyPort) and builds its pages from stubs/movies.tsv
// (id, date, views, title, categories, info paragraphs split by '|', magnet link).
// A list with no movie in it is a page without the post list, as the sites show an empty result.
// Run: java stubs/sites/MovieSites.java PORT [DATA_FILE]
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieSites {
    private static final int PAGE_SIZE = 3;
    private static final Pattern LIST = Pattern.compile("(/category/gaofen)?/page/(\\d+)");
    private static final Pattern DETAIL = Pattern.compile("/(\\d+)\\.html");

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/movies.tsv");
        System.out.println("movie sites stand-in on port " + port);
    }

    public static int start(int port, String dataFile) throws IOException {
        List<String[]> movies = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                movies.add(line.split("\t"));
            }
        }
        movies.sort(Comparator.comparing((String[] m) -> m[1]).reversed());
        Path trackers = Paths.get(dataFile).resolveSibling("trackers.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, movies, trackers);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange, List<String[]> movies, Path trackers) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String site = "http://" + host;
        String body = null;
        if (host.equals("plugin.xl7.xunlei.com")) {
            if (path.equals("/7.9/normal/trackers.json")) {
                body = new String(Files.readAllBytes(trackers), StandardCharsets.UTF_8);
            }
        } else if (host.equals("www.gaoqingw.com") || host.equals("www.zg1080.com")) {
            Matcher list = LIST.matcher(path);
            Matcher detail = DETAIL.matcher(path);
            if (list.matches()) {
                String key = query != null && query.startsWith("s=")
                        ? URLDecoder.decode(query.substring(2), "UTF-8") : null;
                List<String[]> found = new ArrayList<>();
                for (String[] m : movies) {
                    if ((list.group(1) == null || m[4].contains("高分")) && (key == null || m[3].contains(key))) {
                        found.add(m);
                    }
                }
                int from = (Integer.parseInt(list.group(2)) - 1) * PAGE_SIZE;
                if (from == 0 || (from > 0 && from < found.size())) {
                    body = listPage(site, found.subList(from, Math.min(from + PAGE_SIZE, found.size())));
                }
            } else if (detail.matches()) {
                for (String[] m : movies) {
                    if (m[0].equals(detail.group(1))) {
                        body = detailPage(site, m);
                    }
                }
            }
        }
        byte[] bytes = (body == null ? "<html><body>404 Not Found</body></html>" : body)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String listPage(String site, List<String[]> movies) {
        if (movies.isEmpty()) {
            return "<html><body><h2>Nothing found</h2></body></html>";
        }
        StringBuilder sb = new StringBuilder("<html><body><ul id=\"post_container\">\n");
        for (String[] m : movies) {
            String url = site + "/" + m[0] + ".html";
            sb.append("<li><div class=\"thumbnail\"><a href=\"").append(url).append("\"><img src=\"")
                    .append(site).append("/img/").append(m[0]).append(".jpg\"></a></div>")
                    .append("<div class=\"article\"><h2><a href=\"").append(url).append("\">")
                    .append(m[3]).append("</a></h2></div>")
                    .append("<div class=\"info\"><span class=\"info_date\"><font>").append(m[1])
                    .append("</font></span><span class=\"info_category\">");
            for (String category : m[4].split(",")) {
                sb.append("<a href=\"").append(site).append("/category/").append(category).append("\">")
                        .append(category).append("</a>");
            }
            sb.append("</span></div></li>\n");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private static String detailPage(String site, String[] m) {
        StringBuilder sb = new StringBuilder("<html><body><div id=\"content\"><div class=\"article_container\">")
                .append("<h1>").append(m[3]).append("</h1><div class=\"article_info\"><span class=\"info_views\">")
                .append(m[2]).append("</span></div><div class=\"context\"><div id=\"post_content\">\n")
                .append("<p><img src=\"").append(site).append("/img/").append(m[0]).append(".jpg\"></p>\n");
        for (String info : m[5].split("\\|")) {
            sb.append("<p>").append(info).append("</p>\n");
        }
        String shot = site + "/shot/" + m[0] + ".jpg";
        return sb.append("<h2><a href=\"").append(m[6]).append("\">").append(m[3]).append("</a></h2>\n")
                .append("<p><a href=\"").append(m[6]).append("\">").append(m[3]).append(".mkv</a><br>")
                .append("<a href=\"").append(shot).append("\"><img src=\"").append(shot).append("\"></a></p>\n")
                .append("</div></div></div></div></body></html>").toString();
    }
}
