/*
 * Stand-in for the app's JSON server, which can't be had here: a small working replacement
 * on the JDK's HTTP server, listening on 127.0.0.1 only. Its state lives in memory (State),
 * seeded at start from the data files in stubs/server/resources/standin/server.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One path's answer: a JSON tree (JsonObject or any object Gson writes), or a Page. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A non-JSON answer: a web page or a picture. */
    public static class Page {
        final String type;
        final byte[] body;

        public Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public StandInServer(State state) {
        this.state = state;
        UserRoutes.register(this);
        InvestRoutes.register(this);
        FindRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The answer of a path, so that a test that changes it can put it back. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(new State());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        // The query (clientToken, client, token) wins over a form field of the same name.
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(this, path, params);
        Route route = routes.get(path);
        if (route == null) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    route = e.getValue();
                }
            }
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object answer;
            if (route == null) {
                status = 404;
                answer = Json.fail(404, "no such path: " + path);
            } else {
                synchronized (state) {
                    answer = route.answer(call);
                }
            }
            if (answer instanceof Page) {
                type = ((Page) answer).type;
                body = ((Page) answer).body;
            } else {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(Json.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on its own: java standin.server.StandInServer [port] */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in on " + server.baseUrl());
    }
}
