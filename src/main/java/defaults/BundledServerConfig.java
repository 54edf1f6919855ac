package defaults;

/**
 * The server config shipped with the app, encoded like the config API's replies: Base64
 * AES/CBC with the app's key (R.string.aes_key) and this IV. It decodes to
 * {"code":0,"ss":[{"cc":"US","gname":"Local","ugid":"local","vip":0,"hosts":[{"addr":"node1.server.example",
 * "port":8443,"hex":"a1b2c3d4","id":"node1","flag":"us"}]}],"cfg":{"servs":["api1.server.example",
 * "api2.server.example"],"rank_delay":500,"test_conn_timeout":8000,"test_read_timeout":8000}}.
 */
public class BundledServerConfig {
    private static final String DATA = "rbsNwuXsxU25sUq2ol/GinutqZPnRQQC3de57vsTrVa++cIGEyDiJ06sgf8zNQFCSLbCAjjEL2yX"
            + "QPyANUkJHHSnFbM9JGZBjWeEM3QeE6T47X0iQT+zHdCeNgNIuKvYH6YcyiDPUFYM7tIQv+8Uwg+quUV9v7B0ehDK1lQNuEuxBW4am+XB"
            + "SAf4w4+lzL5dA+qFxBhD7IcPXDlxJpHIZCgLjI44/FKNyRJL+6n3rxGCXqU6zDGvM+u3Hi40Yb01GvJfyPZI0i/aPVgngmQHcBbeKFbV"
            + "ytwXq7EdXe783n6P1eZtWAr1dmWBTtaVAVQfGMhvKEP2nmvDMJSFIA/tGGOwkDRtq7GM0AOp8qeqbWQWG2iKlj9hXv2D96Rw0slTwrsV"
            + "TQVB4E4/0Pfq6VquJA==";

    public static String getData() {
        return DATA;
    }

    public static String getIv() {
        return "bundledconfigiv1";
    }
}
