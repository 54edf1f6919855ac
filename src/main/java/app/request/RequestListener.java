/*
 * Empty marker interface, typed by a BaseResponse subtype, that RequestManager carries through to
 * posted tasks.
 */
package app.request;

import app.model.BaseResponse;

public interface RequestListener<T extends BaseResponse> {
}
