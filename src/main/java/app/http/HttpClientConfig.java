package app.http;

/**
 * Timeouts of the app's HTTP client, in seconds.
 */
public class HttpClientConfig {
    public int connectTimeoutSeconds = 10;
    public int readTimeoutSeconds = 10;
    public int writeTimeoutSeconds = 10;
}
