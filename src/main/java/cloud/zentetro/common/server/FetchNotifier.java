package cloud.zentetro.common.server;

import app.util.TaskDispatcher;
import cloud.zentetro.base.util.AppLogger;

/**
 * Hands fetch outcomes to a callback, which may be null, on the main thread.
 */
public class FetchNotifier {
    public static void notifySuccess(FetchCallback callback) {
        if (callback != null) TaskDispatcher.post(callback::onSuccess);
    }

    public static void notifyRetry(FetchCallback callback) {
        if (callback != null) TaskDispatcher.post(callback::onRetry);
    }

    public static void notifyFailure(FetchCallback callback, int code) {
        if (callback != null) TaskDispatcher.post(() -> callback.onFailure(code));
    }

    public static void notifyUnavailable(FetchCallback callback) {
        if (callback != null) TaskDispatcher.post(callback::onUnavailable);
    }

    /**
     * The API error event is ApiErrorReporter.reportApiError(path, code), whose event tracker is
     * not built yet; until then the failure is logged.
     */
    public static void reportFailure(String path, int code) {
        AppLogger.e("api error " + path + " " + code);
    }
}
