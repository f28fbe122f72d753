/*
 * This server speaks plain HTTP only: pointApp swaps the app's https portal addresses for this
 * loopback server, so neither TLS nor any network outside the machine is involved.
 */
package newsportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the news portal's JSON API, which can't be had here. It serves 127.0.0.1 and
 * computes every reply from the data file (stubs/news-data.json) and the request, and serves the
 * pictures from the images folder beside that file. Not part of the app: the build compiles it for
 * the tests and the start only.
 */
public class NewsPortal {

    /** System property holding the address (http://127.0.0.1:port) that replaces the portal's host. */
    public static final String ADDRESS = "newsportal.address";
    private static final Pattern PORTAL = Pattern.compile("https://(www\\.)?newsportal\\.example");
    private static final Map<Field, String> original = new HashMap<>();
    /** The pictures' addresses: imageBaseUrl, thumbsBaseUrl and testImageUrl, then a file name. */
    private static final Pattern PICTURE = Pattern.compile("/content/uploads/(?:news/thumbs|news|test)/([^/]+)");

    private final HttpServer server;
    private final JSONObject data;
    private final File images;
    /** Each request's path and body, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Tokens posted to firebase/saveToken.json, in order. */
    public final List<String> savedTokens = Collections.synchronizedList(new ArrayList<String>());

    public NewsPortal(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        images = new File(dataFile.getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Puts the address named by the system property in place of the portal's host in every field
     * of the given ApiUrls class.
     */
    public static synchronized void pointApp(Class<?> apiUrls) throws IllegalAccessException {
        String address = System.getProperty(ADDRESS);
        for (Field field : apiUrls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                if (!original.containsKey(field)) {
                    original.put(field, (String) field.get(null));
                }
                field.set(null, PORTAL.matcher(original.get(field)).replaceFirst(address));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        try {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + body);
            Matcher picture = PICTURE.matcher(path);
            if (picture.matches()) {
                File file = new File(images, picture.group(1));
                if (!file.isFile()) {
                    throw new IllegalArgumentException("no such picture: " + path);
                }
                bytes = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(file.getName());
            } else {
                bytes = answer(path.substring(1), body.isEmpty() ? new JSONObject() : new JSONObject(body))
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = e instanceof JSONException ? 400 : 404;
            bytes = ("{\"error\": " + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        Matcher list = Pattern.compile("news/(hot_news|trend_news|latest_news|most_read_news)/(\\d+)\\.json").matcher(path);
        Matcher menu = Pattern.compile("menus/get_menu/(\\d+)/1\\.json").matcher(path);
        Matcher view = Pattern.compile("(news|videonews)/view/(.+)\\.json").matcher(path);
        if (list.matches()) {
            return newsList(list.group(1), Integer.parseInt(list.group(2)));
        } else if (path.equals("advertisements/section_wise_ad.json")) {
            return ads(body.getJSONObject("params"));
        } else if (menu.matches()) {
            return menus(Integer.parseInt(menu.group(1)));
        } else if (view.matches()) {
            String type = view.group(1).equals("news") ? "text" : "video";
            for (JSONObject article : articles(type)) {
                if (article.getString("slug").equals(view.group(2))) {
                    return new JSONObject().put("news", article);
                }
            }
        } else if (path.equals("videonews/hot_news.json") || path.equals("videonews/other_videos.json")) {
            boolean hot = path.equals("videonews/hot_news.json");
            JSONArray videos = new JSONArray();
            for (JSONObject video : articles("video")) {
                if (video.getBoolean("hot") == hot) {
                    videos.put(video);
                }
            }
            return new JSONObject().put(hot ? "hot_news" : "videos", videos);
        } else if (path.equals("firebase/saveToken.json")) {
            savedTokens.add(body.getString("token"));
            return new JSONObject().put("status", "saved");
        } else if (path.endsWith(".json")) {
            return category(path.substring(0, path.length() - ".json".length()));
        }
        throw new IllegalArgumentException("no such page: " + path);
    }

    private List<JSONObject> articles(String type) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = data.getJSONArray("articles");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("type").equals(type)) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private JSONObject newsList(String kind, int limit) throws JSONException {
        List<JSONObject> found = articles("text");
        if (kind.equals("hot_news") || kind.equals("trend_news")) {
            String flag = kind.equals("hot_news") ? "hot" : "trending";
            for (int i = found.size() - 1; i >= 0; i--) {
                if (!found.get(i).getBoolean(flag)) {
                    found.remove(i);
                }
            }
        } else {
            final boolean byReads = kind.equals("most_read_news");
            Collections.sort(found, (a, b) -> byReads ? Integer.compare(b.optInt("reads"), a.optInt("reads"))
                    : b.optString("published_on").compareTo(a.optString("published_on")));
        }
        String name = kind.equals("latest_news") ? "latestNews" : kind.equals("most_read_news") ? "mostRead" : kind;
        return new JSONObject().put(name, new JSONArray(found.subList(0, Math.min(limit, found.size()))));
    }

    private JSONObject ads(JSONObject params) throws JSONException {
        int section = params.getJSONObject("condition").getInt("advertisements.advertisement_section_id");
        int limit = params.getInt("limit");
        JSONArray found = new JSONArray();
        JSONArray all = data.getJSONArray("ads");
        for (int i = 0; i < all.length() && found.length() < limit; i++) {
            if (all.getJSONObject(i).getInt("section_id") == section) {
                found.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("ads", found);
    }

    private JSONObject menus(int menuId) throws JSONException {
        JSONArray menus = new JSONArray();
        JSONArray groups = data.getJSONArray("groups");
        JSONArray sections = data.getJSONArray("sections");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if (group.getInt("menu") != menuId) {
                continue;
            }
            JSONArray subMenu = new JSONArray();
            for (int j = 0; j < sections.length(); j++) {
                JSONObject section = sections.getJSONObject(j);
                if (section.getString("group").equals(group.getString("name"))) {
                    subMenu.put(new JSONObject().put("name", section.getString("name"))
                            .put("slug", section.getString("slug")).put("sub_menu", new JSONArray()));
                }
            }
            menus.put(new JSONObject().put("name", group.getString("name"))
                    .put("slug", group.getString("slug")).put("sub_menu", subMenu));
        }
        return new JSONObject().put("menus", menus);
    }

    private JSONObject category(String slug) throws JSONException {
        JSONArray sections = data.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            if (section.getString("slug").equals(slug)) {
                JSONArray found = new JSONArray();
                JSONArray all = data.getJSONArray("articles");
                for (int j = 0; j < all.length(); j++) {
                    if (all.getJSONObject(j).getString("section").equals(section.getString("name"))) {
                        found.put(all.getJSONObject(j));
                    }
                }
                return new JSONObject().put("category", new JSONObject().put(section.getString("name"), found));
            }
        }
        throw new IllegalArgumentException("no such section: " + slug);
    }
}
