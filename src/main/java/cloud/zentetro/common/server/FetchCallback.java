package cloud.zentetro.common.server;

/**
 * Told on the main thread how a server-config fetch goes.
 */
public interface FetchCallback {
    void onSuccess();

    void onRetry();

    void onFailure(int code);

    void onUnavailable();
}
