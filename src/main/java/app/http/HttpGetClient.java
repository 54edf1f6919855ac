/*
 * Builds and runs one HTTPS GET. The constructor fixes the base URL and query parameters, and
 * addHeader calls collect headers. execute then URL-encodes the parameters, appends them to the
 * URL, sends the request with 10-second connect and read timeouts, and wraps the status code and
 * body text in an HttpResponse. Bodies of error answers are read too, so callers get the server's
 * text for 4xx and 5xx codes rather than an exception. Any I/O failure propagates as IOException
 * after the stream and connection are released.
 */
package app.http;

import com.google.firebase.crashlytics.internal.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetClient {

    private static final String METHOD_GET = "GET";

    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    /**
     * Chunk size, in chars, for each read in readStream.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * 请求地址
     */
    private final String url;

    /**
     * Header 参数
     */
    private final Map<String, String> headers;

    /**
     * URL 请求参数
     */
    private final Map<String, String> params;


    /**
     * 构造函数
     */
    public HttpGetClient(String url, Map<String, String> params) {
        this.url = url;
        // Stored by reference, so entries put into the caller's map before execute still reach the
        // request; it must not be null, since encodeParams iterates it.
        this.params = params;
        headers = new HashMap<>();
    }

    /**
     * 编码请求参数
     */
    private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        // Values are URL-encoded as UTF-8 but keys are appended as given, in the map's iteration
        // order; a null value yields "key=" and an empty map yields "". Example: {q=a b, n=1}
        // gives "q=a+b&n=1".
        StringBuilder encodedParams = new StringBuilder();

        Iterator<Entry<String, String>> iter = params.entrySet().iterator();
        if (!iter.hasNext())
            return "";
        // The first pair is written before the loop so that '&' only ever goes between pairs.
        Entry<String, String> param = iter.next();
        encodedParams.append(param.getKey());
        encodedParams.append("=");
        encodedParams.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
        while (iter.hasNext()) {
            param = iter.next();
            encodedParams.append("&");
            encodedParams.append(param.getKey());
            encodedParams.append("=");
            encodedParams.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
        }
        return encodedParams.toString();
    }

    /**
     * 附加参数到url上
     */
    private String appendParams(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String encodedParams = encodeParams(params);
        if (encodedParams.isEmpty())
            return url;

        StringBuilder urlBuilder = new StringBuilder(url);
        if (url.contains("?")) {
            if (!url.endsWith("&"))
                urlBuilder.append("&");
            urlBuilder.append(encodedParams);
        } else {
            urlBuilder.append("?").append(encodedParams);
        }
        return urlBuilder.toString();
    }

    /**
     * 读取返回流数据
     */
    private String readStream(InputStream in) throws IOException {
        // Decodes the bytes as UTF-8 and reads until end of stream, so an empty body gives ""; the
        // reader is not closed here, execute closes the underlying stream.
        BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        char[] temp = new char[BUFFER_SIZE];
        int length;
        StringBuilder result = new StringBuilder();
        while ((length = inputBuffer.read(temp)) != -1) {
            result.append(temp, 0, length);
        }
        return result.toString();
    }

    /**
     * 执行 GET 请求
     */
    public HttpResponse execute() throws IOException {
        // 响应结果
        HttpResponse resp = null;
        // Declared outside the try so the finally block can release whatever was opened before a
        // failure.
        InputStream in = null;
        HttpsURLConnection conn = null;
        try {
            String strUrl = appendParams(url, params);
            Logger.getLogger().v("GET Request URL: " + strUrl);
            // The cast succeeds only for https URLs; for an http URL openConnection returns a
            // plain HttpURLConnection and the cast throws ClassCastException.
            conn = (HttpsURLConnection) new URL(strUrl)
                    .openConnection();
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(METHOD_GET);
            // 添加 Headers
            for (Entry<String, String> header : headers.entrySet()) {
                conn.addRequestProperty(header.getKey(), header.getValue());
            }
            conn.connect();
            int status = conn.getResponseCode();
            // A 4xx or 5xx answer has its body on the error stream; getInputStream would throw.
            in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // Stays null when the connection offers no stream, such as an error status with no
            // body; HttpResponse then gets null content.
            String content = null;
            if (in != null) {
                content = readStream(in);
            }
            resp = new HttpResponse(status, content);
        } finally {
            // Runs on success and on exceptions alike, so neither the stream nor the connection is
            // left open.
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resp;
    }

    /**
     * 添加一个 Header 数据
     */
    public HttpGetClient addHeader(String key, String value) {
        // A repeated key replaces the earlier value; returning this lets calls be chained before
        // execute.
        headers.put(key, value);
        return this;
    }

    /**
     * 添加一个 Header 数据
     */
    public HttpGetClient addHeaderEntry(Entry<String, String> header) {
        return addHeader(header.getKey(), header.getValue());
    }
}
