/*
 * Stand-in for the analytics SDK's collector server, which cannot be had here, for runs on this
 * machine. Every POST is an event batch (a JSON array); the SDK's time sync is the empty batch
 * "[]". Each answer carries the real Date header the SDK takes the server time from. The events
 * received are kept in memory and served back by GET, as one JSON array.
 * Run: java -cp target/classes collector.AnalyticsCollector [port]   (default 8089)
 */
package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsCollector {
    private final List<String> batches = new ArrayList<>();
    private final HttpServer server;

    public AnalyticsCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("[") && body.endsWith("]")) {
                String events = body.substring(1, body.length() - 1).trim();
                if (!events.isEmpty()) {
                    synchronized (batches) {
                        batches.add(events);
                    }
                }
            }
        } else {
            answer = received();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** All events received so far, as one JSON array. */
    public String received() {
        synchronized (batches) {
            return "[" + String.join(",", batches) + "]";
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new AnalyticsCollector(port);
        System.out.println("analytics collector on http://localhost:" + port + "/events");
    }
}
