/*
 * Wraps one OkHttpClient and offers JSON POST calls. The constructor fixes the connect, read and
 * write timeouts from the config. post builds a request from the URL, the body and any headers
 * given, then returns a Call that has not yet run.
 */
package app.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's HTTP client over OkHttp. The calls it returns are run by the caller.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client;

    public HttpClient(HttpClientConfig config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(config.readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    public Call post(String url, Map<String, String> headers, String jsonBody) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(jsonBody, JSON));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces an earlier value with the same name, and a null map adds no
                // headers.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return client.newCall(builder.build());
    }
}
