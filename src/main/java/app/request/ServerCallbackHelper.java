/*
 * Turns an OkHttp Response into a ResultCallback call: handleResponse checks context, response and
 * HTTP status, reads the body as UTF-8, parses it with Gson into the requested class, and routes
 * each outcome through notifyCallback, which posts the callback via TaskDispatcher.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

import app.model.BaseResponse;
import app.util.DebugLog;
import app.util.TaskDispatcher;

import okhttp3.Response;

public class ServerCallbackHelper {
    public static <T extends BaseResponse> void notifyCallback(ResultCallback<T> callback, boolean success, int errorCode, T result,
                                                               String headers, String then) {
        // A null callback drops the result without posting anything.
        if (callback == null) return;
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(success, errorCode, result, headers, then);
            }
        });
    }

    /**
     * Codes are -12 for no context, -13 for no response, -14 for an empty body, -15 when JSON
     * parses to null, and -16 when reading or parsing throws. If isSuccessful() is false, code() is passed as
     * the code.
     */
    public static void handleResponse(Context context, ResultCallback callback, Response response, Class resultClass) {
        if (context == null) {
            notifyCallback(callback, false, -12, null, null, null);
            return;
        }

        if (response == null) {
            notifyCallback(callback, false, -13, null, null, null);
            return;
        }

        if (response.isSuccessful()) {
            try {
                // bytes() reads the whole body; a null body or a read error ends up in the catch
                // as -16.
                String body = new String(response.body().bytes(), StandardCharsets.UTF_8);
                DebugLog.logVerbose("ServerCallbackHelper", "decodestr = " + body);
                if (TextUtils.isEmpty(body)) {
                    notifyCallback(callback, false, -14, null, null, null);
                } else {
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .create();

                    // On success the reported code is the parsed object's getCode(), not the HTTP
                    // status, and the raw body fills the headers slot.
                    BaseResponse result = (BaseResponse) gson.fromJson(body, resultClass);
                    if (result == null) {
                        notifyCallback(callback, false, -15, null, null, null);
                    } else {
                        notifyCallback(callback, true, result.getCode(), result, body, "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyCallback(callback, false, -16, null, null, null);

            }
        } else {
            // Non-2xx statuses pass the HTTP code itself, e.g. 404, which is positive and so
            // distinct from the negative local codes.
            notifyCallback(callback, false, response.code(), null, null, null);
        }
    }
}
