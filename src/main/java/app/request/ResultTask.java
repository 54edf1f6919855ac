/*
 * Runnable posted through TaskDispatcher to report a heartbeat's final outcome; running it logs
 * the result on success or the error code on failure.
 */
package app.request;

import app.model.BaseResponse;
import app.util.DebugLog;

public class ResultTask implements Runnable {
    public final boolean success;
    public final RequestListener listener;
    public final BaseResponse result;
    public final int errorCode;

    public ResultTask(boolean success, RequestListener listener, BaseResponse result, int errorCode) {
        this.success = success;
        this.listener = listener;
        this.result = result;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (this.success) {
            // The listener must be null or a HeartbeatListener, otherwise this cast throws
            // ClassCastException.
            HeartbeatListener receiver = (HeartbeatListener) listener;
            DebugLog.logVerbose("RequestManager", "success ".concat("" + this.result));
        } else {
            HeartbeatListener receiver = (HeartbeatListener) listener;
            DebugLog.logVerbose("RequestManager", "fail ".concat("" + this.errorCode));
        }
    }
}
