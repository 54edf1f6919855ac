package app.support;

/**
 * Web pages the app opens in its own web view.
 */
public class UrlConfig {

    /** The privacy policy, which the web view titles by default. */
    public static String getDefaultUrl() {
        return "https://www.example.com/privacy-policy";
    }
}
