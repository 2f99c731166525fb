// Backend stand-in (stubs/server): a small working replacement of the app's REST backend, which
// cannot be had. Serves the API under /mobile/ on 127.0.0.1; every reply is computed from the
// stored data (Store), the request and the signed-in user.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Server {
    public static final String ROOT = "/mobile/";
    public final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    /** Starts on the given port, 0 for a free one, with the seed data. */
    public Server(int port) throws IOException, JSONException {
        store = Store.seed();
        UserRoutes.register(this);
        ReportRoutes.register(this);
        MarketingRoutes.register(this);
        AttendanceRoutes.register(this);
        ScheduleRoutes.register(this);
        JobAreaRoutes.register(this);
        VerifyRoutes.register(this);
        FormRoutes.register(this);
        TaskRoutes.register(this);
        HomeRoutes.register(this);
        route("GET", "images/*", request -> store.image(request.rest));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(ROOT, this::serve);
        http.start();
        store.url = url();
    }

    /** verb is GET or POST; a path ending in "/*" takes every path below it. */
    public void route(String verb, String path, Route route) {
        routes.put(verb + " " + path, route);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public void stop() {
        http.stop(1);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Request request = new Request(exchange.getRequestMethod(), path, params);
            Route route = find(request);
            if (route == null)
                throw new Refused(404, "Tidak ditemukan: " + path);
            synchronized (store) {
                // pages that a WebView opens send no token: a payslip's page has it in its path
                if (!path.equals("login") && !path.startsWith("images/") && !path.startsWith("info/payroll/") && !path.equals("info/nfc")) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    request.user = auth == null ? null : store.user(auth.replaceFirst("^Bearer ", ""));
                    if (request.user == null)
                        throw new Refused(401, "Sesi tidak valid, silakan login kembali");
                }
                reply = route.handle(request);
            }
        } catch (Refused e) {
            status = e.status;
            reply = message(e.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = message(String.valueOf(e));
        }
        byte[] body;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            boolean json = reply instanceof JSONObject || reply instanceof JSONArray;
            String type = json ? "application/json" : String.valueOf(reply).startsWith("<html>") ? "text/html" : "text/plain";
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain HTML page of the lines of the text. */
    static String page(String text) {
        return "<html><body><p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "</p><p>") + "</p></body></html>";
    }

    private static JSONObject message(String text) {
        try {
            return new JSONObject().put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Route find(Request request) {
        Route route = routes.get(request.method + " " + request.path);
        for (int slash = request.path.lastIndexOf('/'); route == null && slash > 0; slash = request.path.lastIndexOf('/', slash - 1)) {
            route = routes.get(request.method + " " + request.path.substring(0, slash) + "/*");
            request.rest = request.path.substring(slash + 1);
        }
        return route;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty())
            return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Runs alone, for use with the app: on the port of the property stub.port, 8080 by default. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(Integer.getInteger("stub.port", 8080));
        System.out.println("Backend stand-in at " + server.url());
    }
}
