/*
 * Receives a request's outcome; on success the string after result carries the raw response body,
 * and local failures use negative codes.
 */
package app.request;

import app.model.BaseResponse;

public interface ResultCallback<T extends BaseResponse> {
    void onResult(boolean success, int errorCode, T result, String headers, String then);
}
