package cloud.zentetro.common.server;

import app.util.TaskDispatcher;
import cloud.zentetro.common.report.reporter.ApiErrorReporter;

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

    /** The API error event ("c_e_api" with the path and the code). */
    public static void reportFailure(String path, int code) {
        ApiErrorReporter.reportApiError(path, code);
    }
}
