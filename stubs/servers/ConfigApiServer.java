// Stand-in for the app's config API server ("api/v5/reload"), for runs on this machine. It serves the
// server config held in a JSON file, encoded as the app decodes it: Base64 AES/CBC/PKCS5 with the app's
// key and a fresh 16-character IV per reply, in the envelope {"data": ..., "vi": ...}.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigApiServer implements HttpHandler {
    private static final String IV_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private final Path configFile;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public ConfigApiServer(Path configFile, String key) {
        this.configFile = configFile;
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) iv.append(IV_CHARS.charAt(random.nextInt(IV_CHARS.length())));
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.toString().getBytes(StandardCharsets.UTF_8)));
            String data = Base64.getEncoder().encodeToString(cipher.doFinal(Files.readAllBytes(configFile)));
            respond(exchange, 200, "{\"data\":\"" + data + "\",\"vi\":\"" + iv + "\"}");
        } catch (Exception e) {
            respond(exchange, 500, "{\"code\":500}");
        }
    }

    static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
