/*
 * Posts an empty JSON object to a URL on the shared thread pool and reads the envelope from a
 * successful reply. It decodes the payload with ConfigDecoder and parses it with Gson into the
 * caller's class. Each path ends in a ServerCallbackHelper.notifyCallback call, either with the
 * body or as a failure.
 */
package cloud.zentetro.common.server;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import app.http.HttpClient;
import app.http.HttpClientConfig;
import app.model.BaseResponse;
import app.request.ResultCallback;
import app.request.ServerCallbackHelper;
import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.base.util.ThreadPool;
import okhttp3.Response;
import security.ConfigDecoder;

/**
 * Fetches encoded payloads. A reply is the envelope {"data": Base64 AES payload, "vi": its IV};
 * the callback gets the decoded body and both strings as they came, on the main thread.
 */
public class ApiClient {
    /**
     * Made once by getInstance with the application context; while it is still null and the
     * context passed is null too, getInstance returns null.
     */
    private static ApiClient instance;
    private final Context context;
    private final HttpClient httpClient = new HttpClient(new HttpClientConfig());

    private ApiClient(Context context) {
        this.context = context;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * "host:port" gives (host, port); "host" gives (host, 0).
     */
    public static Pair<String, Integer> parseServer(String server) {
        // The last colon splits, so "a:b:8080" gives ("a:b", 8080); a port that is not a number
        // throws NumberFormatException.
        int colon = server.lastIndexOf(':');
        if (colon < 0) {
            return new Pair<>(server, 0);
        }
        return new Pair<>(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
    }

    /**
     * A failure gives the HTTP code, or -11 when no reply came.
     */
    public <T extends BaseResponse> void request(String url, ResultCallback<T> callback, Class<T> resultClass,
                                                 Map<String, String> headers) {
        ThreadPool.getExecutor().execute(() -> {
            // Stays -11 when post or execute throws before a reply. Once a reply has come it holds
            // the HTTP code, so a 200 whose envelope fails to parse reports failure with 200.
            int code = -11;
            try (Response response = httpClient.post(url, headers, "{}").execute()) {
                code = response.code();
                if (response.isSuccessful()) {
                    JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    String data = envelope.get("data").getAsString();
                    String iv = envelope.get("vi").getAsString();
                    T body = new Gson().fromJson(ConfigDecoder.decode(context, data, iv), resultClass);
                    if (body != null) {
                        ServerCallbackHelper.notifyCallback(callback, true, code, body, data, iv);
                        // Returning skips the failure notice below; a null body from Gson falls
                        // through to it.
                        return;
                    }
                }
            } catch (Exception e) {
                AppLogger.e("request " + url + ": " + e);
            }
            ServerCallbackHelper.notifyCallback(callback, false, code, null, null, null);
        });
    }
}
