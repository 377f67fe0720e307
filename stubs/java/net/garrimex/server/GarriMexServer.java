package net.garrimex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GarriMex support server, on loopback only. Each GET path is answered from the
 * data file's member of that name: a string is sent as an HTML page, an object as JSON, and an
 * object {"by": param, "answers": {...}, "default": ...} picks the answer named by that query
 * parameter (404 when there is none). Every POST is recorded (received(path)) and answered
 * {"code":0}. Run: GarriMexServer [port [data file]], by default 18081 and DEFAULT_DATA.
 */
public final class GarriMexServer {

    public static final String DEFAULT_DATA = "stubs/garrimex/garrimex-data.json";

    private static HttpServer sServer;
    private static JsonObject sData;
    private static final List<String[]> sReceived = new CopyOnWriteArrayList<>();

    private GarriMexServer() {
    }

    public static synchronized void start(int port) throws IOException {
        start(port, DEFAULT_DATA);
    }

    public static synchronized void start(int port, String dataFile) throws IOException {
        stop();
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            sData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        sReceived.clear();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", GarriMexServer::handle);
        sServer.start();
    }

    public static synchronized void stop() {
        if (null != sServer) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The bodies posted to the path since start, oldest first. */
    public static List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] post : sReceived) {
            if (post[0].equals(path)) {
                bodies.add(post[1]);
            }
        }
        return bodies;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("GarriMex stand-in server on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            sReceived.add(new String[]{path, body});
            send(exchange, 200, "application/json", "{\"code\":0}");
            return;
        }
        JsonElement answer = sData.get(path);
        if (null != answer && answer.isJsonObject() && answer.getAsJsonObject().has("by")) {
            JsonObject keyed = answer.getAsJsonObject();
            String key = query(exchange.getRequestURI().getRawQuery()).get(keyed.get("by").getAsString());
            JsonObject answers = keyed.getAsJsonObject("answers");
            answer = null != key && answers.has(key) ? answers.get(key) : keyed.get("default");
        }
        if (null == answer || answer.isJsonNull()) {
            send(exchange, 404, "text/plain", "not found");
        } else if (answer.isJsonPrimitive()) {
            send(exchange, 200, "text/html; charset=utf-8", answer.getAsString());
        } else {
            send(exchange, 200, "application/json", answer.toString());
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (null == rawQuery) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
