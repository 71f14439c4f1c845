/*
 * Stand-in for the IdPush push server that io.idco.idpush.api.IdPushApi talks to (tests only).
 * POST device/add takes the form fields of IdPushApi.deviceAdd, keeps the device in memory and
 * answers 200 with the recorded device as JSON (the fields as sent, plus an "id").
 */
package push;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushServer {
    private final HttpServer server;
    private final List<Map<String, String>> devices = new ArrayList<>();

    public PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/device/add", this::deviceAdd);
        server.start();
    }

    /** Base URL for Retrofit, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The devices recorded so far, each its form fields plus "id". */
    public synchronized List<Map<String, String>> devices() {
        return new ArrayList<>(devices);
    }

    public void stop() {
        server.stop(0);
    }

    private void deviceAdd(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !"/device/add".equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "{}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> device = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            device.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        synchronized (this) {
            device.put("id", String.valueOf(devices.size() + 1));
            devices.add(device);
        }
        send(exchange, 200, new Gson().toJson(device));
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
