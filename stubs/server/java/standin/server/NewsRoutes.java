/*
 * Stand-in server (see StandInServer): the find tab's news (trust page, financial news), the
 * pages the app opens in web views (a news item by newId, a page by url) and the pictures that
 * answers name. All of it is read from the seed's "news", "media" and "pages" (news.json).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.server.Json.str;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class NewsRoutes {
    static final int DEFAULT_PAGE_SIZE = 10;

    private NewsRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/api/Discover/trustworthy", NewsRoutes::trustworthy);
        s.route("/api/Discover/FinancialNews", NewsRoutes::financialNews);
        s.route("/news/", NewsRoutes::newsPage);
        s.route("/page/", NewsRoutes::namedPage);
        // Where the app's own page addresses point, when a setting moves their host here.
        s.route("/modules/find/", NewsRoutes::namedPage);
        s.route("/webapp/pages/", NewsRoutes::namedPage);
        s.route("/img/", call -> PagePicture.answer(call.path.substring("/img/".length())));
    }

    // ---- JSON answers

    /** Media reports, newest first, each opening a stand-in page. */
    static Object trustworthy(Call call) {
        JsonObject seed = call.server.state.seed;
        JsonArray reports = new JsonArray();
        for (JsonObject item : newestFirst(array(seed, "media"))) {
            JsonObject mr = new JsonObject();
            mr.addProperty("newsId", str(item, "newsId"));
            mr.addProperty("title", str(item, "title"));
            mr.addProperty("bigPicturesUrl", pictureUrl(call, item));
            mr.addProperty("abstracts", str(item, "abstracts"));
            mr.addProperty("issueTime", str(item, "issueTime"));
            mr.addProperty("url", newsUrl(call, str(item, "newsId")));
            reports.add(mr);
        }
        JsonObject data = new JsonObject();
        data.add("mediaReport", reports);
        return Json.ok(data);
    }

    /** One page of news, newest first, after the item lastId ("" for the first page). */
    static Object financialNews(Call call) {
        JsonElement newsSeed = call.server.state.seed.get("news");
        JsonObject news = newsSeed != null && newsSeed.isJsonObject() ? newsSeed.getAsJsonObject() : new JsonObject();
        int size = news.has("pageSize") ? news.get("pageSize").getAsInt() : DEFAULT_PAGE_SIZE;
        List<JsonObject> all = newestFirst(array(news, "items"));
        String lastId = call.param("lastId").trim();
        int from = 0;
        if (!lastId.isEmpty()) {
            from = all.size(); // an unknown lastId: nothing after it
            for (int i = 0; i < all.size(); i++) {
                if (lastId.equals(str(all.get(i), "newsId"))) {
                    from = i + 1;
                    break;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            JsonObject item = all.get(i);
            JsonObject nl = new JsonObject();
            nl.addProperty("littlePicturesUrl", pictureUrl(call, item));
            nl.addProperty("newsId", str(item, "newsId"));
            nl.addProperty("title", str(item, "title"));
            nl.addProperty("abstracts", str(item, "abstracts"));
            nl.addProperty("issueTime", str(item, "issueTime"));
            nl.addProperty("url", newsUrl(call, str(item, "newsId")));
            list.add(nl);
        }
        JsonObject data = new JsonObject();
        data.add("newsList", list);
        data.addProperty("more", from + size < all.size());
        return Json.ok(data);
    }

    // ---- HTML pages

    /** GET /news/<newId>: the news item or media report of that id. */
    static Object newsPage(Call call) {
        String id = lastSegment(call.path, "/news/");
        JsonObject seed = call.server.state.seed;
        JsonObject item = findById(newsItems(seed), id);
        if (item == null) {
            item = findById(array(seed, "media"), id);
        }
        if (item == null) {
            return html("没有找到", "<p>没有找到这条资讯（" + esc(id) + "）。</p>");
        }
        StringBuilder body = new StringBuilder();
        body.append("<p class=\"time\">").append(esc(str(item, "issueTime"))).append("</p>\n");
        body.append("<img src=\"").append(esc(pictureUrl(call, item))).append("\" alt=\"\">\n");
        body.append("<p class=\"abstract\">").append(esc(str(item, "abstracts"))).append("</p>\n");
        paragraphs(body, item);
        return html(str(item, "title"), body.toString());
    }

    /** GET /page/<name> (and the app's own page addresses): a page of the seed's "pages". */
    static Object namedPage(Call call) {
        String name = lastSegment(call.path, call.path.substring(0, call.path.lastIndexOf('/') + 1));
        if (name.endsWith(".html")) {
            name = name.substring(0, name.length() - ".html".length());
        }
        JsonObject page = findPage(call.server.state.seed, name);
        if (page == null) {
            return html("没有找到", "<p>没有找到这个页面（" + esc(name) + "）。</p>");
        }
        StringBuilder body = new StringBuilder();
        paragraphs(body, page);
        return html(str(page, "title"), body.toString());
    }

    static JsonObject findPage(JsonObject seed, String name) {
        JsonElement pages = seed.get("pages");
        if (pages == null || !pages.isJsonObject() || name.isEmpty()) {
            return null;
        }
        JsonElement direct = pages.getAsJsonObject().get(name);
        if (direct != null && direct.isJsonObject()) {
            return direct.getAsJsonObject();
        }
        for (java.util.Map.Entry<String, JsonElement> e : pages.getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonObject()) {
                continue;
            }
            JsonElement aliases = e.getValue().getAsJsonObject().get("aliases");
            if (aliases != null && aliases.isJsonArray()) {
                for (JsonElement a : aliases.getAsJsonArray()) {
                    if (name.equals(a.getAsString())) {
                        return e.getValue().getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static void paragraphs(StringBuilder out, JsonObject item) {
        JsonElement body = item.get("body");
        if (body != null && body.isJsonArray()) {
            for (JsonElement p : body.getAsJsonArray()) {
                out.append("<p>").append(esc(p.getAsString())).append("</p>\n");
            }
        }
    }

    static StandInServer.Page html(String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}h1{font-size:20px}"
                + ".time{color:#999;font-size:12px}img{max-width:100%}</style></head>\n"
                + "<body><h1>" + esc(title) + "</h1>\n" + body + "</body></html>\n";
        return new StandInServer.Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers

    static String newsUrl(Call call, String newsId) {
        return call.server.baseUrl() + "/news/" + newsId;
    }

    static String pictureUrl(Call call, JsonObject item) {
        String picture = str(item, "picture");
        if (picture.isEmpty()) {
            picture = "news-" + str(item, "newsId") + ".png";
        }
        return call.server.baseUrl() + "/img/" + picture;
    }

    private static JsonArray newsItems(JsonObject seed) {
        JsonElement news = seed.get("news");
        return news != null && news.isJsonObject() ? array(news.getAsJsonObject(), "items") : new JsonArray();
    }

    private static JsonObject findById(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.isJsonObject() && id.equals(str(e.getAsJsonObject(), "newsId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Items by issueTime, then newsId, newest first. */
    static List<JsonObject> newestFirst(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "issueTime"))
                .thenComparing(o -> str(o, "newsId"), NewsRoutes::compareIds)
                .reversed());
        return list;
    }

    private static int compareIds(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
        }
        return a.compareTo(b);
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String lastSegment(String path, String prefix) {
        String rest = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
        while (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        int slash = rest.lastIndexOf('/');
        return slash < 0 ? rest : rest.substring(slash + 1);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
