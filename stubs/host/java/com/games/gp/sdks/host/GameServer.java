// Stand-in for the game servers and the SDK's servers, which can't be had here: one HTTP server on
// 127.0.0.1 that answers every POST with {"status":1,"data":<the posted JSON>}, keeps the
// requests it got and lets a test or a run set the reply for one path.
package com.games.gp.sdks.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class GameServer {
    /** Each request as {path, body}. */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on a free port and returns its address, such as http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setReply(String path, String body) {
        replies.put(path, body);
    }

    /** The body of the last request to path, or null. */
    public String last(String path) {
        String body = null;
        for (String[] request : requests) {
            if (request[0].equals(path)) {
                body = request[1];
            }
        }
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        requests.add(new String[]{path, body});
        System.out.println("server " + path + " " + body);
        String reply = replies.get(path);
        if (reply == null) {
            reply = "{\"status\":1,\"data\":" + (body.isEmpty() ? "{}" : body) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
