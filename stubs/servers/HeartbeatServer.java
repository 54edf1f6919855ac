// Stand-in for the app's heartbeat server ("heartbeat/"), for runs on this machine. It takes the
// connected client's POST {"user_id", "node_ip"}, keeps the node each user last beat from, and answers
// {"code":0,"users":<users seen>}; a beat without a user_id gets 400.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeartbeatServer implements HttpHandler {
    private static final Pattern USER = Pattern.compile("\"user_id\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern NODE = Pattern.compile("\"node_ip\"\\s*:\\s*\"([^\"]*)\"");
    private final Map<String, String> nodeOfUser = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher user = USER.matcher(body);
        if (!"POST".equals(exchange.getRequestMethod()) || !user.find()) {
            ConfigApiServer.respond(exchange, 400, "{\"code\":400}");
            return;
        }
        Matcher node = NODE.matcher(body);
        nodeOfUser.put(user.group(1), node.find() ? node.group(1) : "");
        ConfigApiServer.respond(exchange, 200, "{\"code\":0,\"users\":" + nodeOfUser.size() + "}");
    }
}
