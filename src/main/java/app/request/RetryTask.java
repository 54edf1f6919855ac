/*
 * Runnable that RequestManager posts before each fallback heartbeat attempt; running it logs a
 * retry.
 */
package app.request;

import app.util.DebugLog;

public class RetryTask implements Runnable {
    public final RequestListener listener;

    public RetryTask(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        HeartbeatListener receiver = (HeartbeatListener) listener;
        DebugLog.logVerbose("RequestManager", "retry");
    }
}
