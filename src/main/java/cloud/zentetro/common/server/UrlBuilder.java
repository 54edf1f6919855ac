/*
 * Builds HTTPS URLs from parsed servers.
 */
package cloud.zentetro.common.server;

import android.util.Pair;

public class UrlBuilder {
    /**
     * https://host[:port]/path; port 0 means the default port.
     */
    public static String build(Pair<String, Integer> server, String path) {
        String port = server.second != null && server.second > 0 ? ":" + server.second : "";
        return "https://" + server.first + port + "/" + path;
    }
}
