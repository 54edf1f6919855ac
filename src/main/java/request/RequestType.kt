/*
 * The request kind EventUploader passes to ApiRequest.Builder for each event batch.
 */
package request

enum class RequestType { POST_SYNC }
