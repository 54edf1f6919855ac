package security;

import java.util.HashMap;
import java.util.Map;

import app.build.AppBuildConfig;

/**
 * Headers sent with every config request: which app and version asks.
 */
public class HeaderProvider {
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", AppBuildConfig.APPLICATION_ID);
        headers.put("X-App-Version", String.valueOf(AppBuildConfig.VERSION_CODE));
        return headers;
    }
}
