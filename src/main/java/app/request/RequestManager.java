/*
 * Sends JSON POST requests on background threads and runs a heartbeat that fails over across a
 * list of hosts. postAsync starts a thread running postJson, which builds a flat JSON object,
 * executes the request synchronously and hands the response to ServerCallbackHelper. sendBeat
 * posts to an https heartbeat URL; handleBeatResult either reports success or pops the next host
 * and calls sendBeat again, consuming the list in place.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.kaziland.tahiti.StringBuilderFactory;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import app.http.HttpClient;
import app.http.HttpClientConfig;
import app.model.BaseResponse;
import app.util.DebugLog;
import app.util.TaskDispatcher;

import okhttp3.HttpUrl;
import okhttp3.Response;

public class RequestManager {
    public static RequestManager instance;

    public HttpClient httpClient = null;
    public Context context;

    public RequestManager(Context context) {
        this.context = context;
        initClient();
    }

    /**
     * The constructor calls this, so httpClient is non-null once construction finishes; calling it
     * again replaces the client.
     */
    public final void initClient() {
        HttpClientConfig config = new HttpClientConfig();
        this.httpClient = new HttpClient(config);
    }

    private void postJson(String url, Map<String, String> params, ResultCallback callback, Class resultClass) {
        // A url that HttpUrl.parse rejects gives null here, and the resulting NullPointerException
        // is raised before the try block, so it is not turned into the -11 callback.
        HttpUrl.Builder builder = HttpUrl
                .parse(url)
                .newBuilder();

        JsonObject jsonObject = new JsonObject();
        // Every value becomes a JSON string, e.g. a=1 yields {"a":"1"}.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }
        String requestBody = jsonObject.toString();
        try {
            DebugLog.logDebug("RequestManager", "post = " + requestBody);

            // execute() blocks, so this must run off the caller's thread; any exception from the
            // request or from response handling maps to code -11.
            Response response = this.httpClient.post(
                    builder.build().toString(),
                    null,
                    requestBody
            ).execute();

            ServerCallbackHelper.handleResponse(context, callback, response, resultClass);
        } catch (Exception e) {
            e.printStackTrace();
            ServerCallbackHelper.notifyCallback(callback, false, -11, null,
                    null, null);
        }
    }

    public <T extends BaseResponse> void postAsync(@NonNull String url, ResultCallback<T> callback, Class<T> resultClass,
                                                   Map<String, String> params) {
        // Each call starts a new, unpooled thread.
        new Thread(() -> postJson(url, params, callback, resultClass)).start();
    }

    private void handleBeatResult(List<String> urlList, RequestListener listener, Map<String, String> params, boolean success, int errorCode,
                                  BaseResponse result, String body, String then) {
        // A beat counts as successful only if the flag is true and the body is non-empty.
        if (success && !TextUtils.isEmpty(body)) {
            DebugLog.logDebug("RequestManager", "beat success");
            if (listener != null) {
                TaskDispatcher.post(new ResultTask(true, listener, null, 0));
            }
        } else {
            Pair<String, Integer> nextBeatUrlAndPort = null;
            if (urlList != null && urlList.size() > 0) {
                // Removing the head mutates the caller's list, so each entry is tried once; e.g.
                // [b, c] becomes [c] before b is tried.
                String nextUrl = urlList.get(0);
                urlList.remove(0);
                // Fallback hosts always get port 0, so sendBeat builds their URL without an
                // explicit port.
                nextBeatUrlAndPort = new Pair<>(nextUrl, 0);
            }

            if (nextBeatUrlAndPort != null) {
                DebugLog.logDebug("RequestManager", StringBuilderFactory.create("beat next list = ").append(urlList.size()).toString());

                if (listener != null) {
                    TaskDispatcher.post(new RetryTask(listener));
                }

                sendBeat(nextBeatUrlAndPort, urlList, listener, params);
            } else {
                DebugLog.logDebug("RequestManager", "beat fail");
                if (listener != null) {
                    TaskDispatcher.post(new ResultTask(false, listener, null, errorCode));
                }
            }
        }
    }

    public final void sendBeat(Pair<String, Integer> beatUrlAndPort, List<String> beatUrlList, RequestListener listener, Map<String, String> params) {
        // An empty or null first host fails at once with -1 without touching the list.
        if (TextUtils.isEmpty(beatUrlAndPort.first)) {
            DebugLog.logDebug("RequestManager", "beat fail");
            if (listener != null) {
                TaskDispatcher.post(new ResultTask(false, listener, null, -1));
            }
        } else {
            String url = "";
            if (!TextUtils.isEmpty(beatUrlAndPort.first)) {
                // A second value of 0 selects the chain without the port() call; any other value is
                // passed to port().
                url =
                        beatUrlAndPort.second == 0 ?
                                new HttpUrl.Builder()
                                        .scheme("https")
                                        .host(beatUrlAndPort.first)
                                        .addPathSegments("heartbeat/")
                                        .build()
                                        .toString()
                                :
                                new HttpUrl.Builder()
                                        .scheme("https")
                                        .host(beatUrlAndPort.first)
                                        .port(beatUrlAndPort.second)
                                        .addPathSegments("heartbeat/")
                                        .build()
                                        .toString()
                ;
            }

            // The lambda captures the same list and listener, so each failed response re-enters
            // handleBeatResult with the shorter list, reusing the same params for every host.
            postAsync(url, (success, errorCode, result, body, then) -> {
                handleBeatResult(beatUrlList, listener, params, success, errorCode, result, body, then);
            }, BaseResponse.class, params);

        }
    }
}
