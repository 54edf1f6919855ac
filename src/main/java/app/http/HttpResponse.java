package app.http;

/**
 * Status code and body text of one HTTP exchange, as returned by {@link HttpGetClient#execute()}.
 */
public class HttpResponse {
    private final int status;
    private final String content;

    public HttpResponse(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int code() {
        return status;
    }

    public String body() {
        return content;
    }
}
