/*
 * RequestListener type that the result and retry tasks cast their listener to; the constructor
 * keeps nothing.
 */
package app.request;

public class HeartbeatListener implements RequestListener {

    public HeartbeatListener(RequestManager requestManager) {

    }
}
