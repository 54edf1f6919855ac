package defaults;

/**
 * The server config shipped with the app, encoded like the config API's replies: Base64
 * AES/CBC with the app's key (R.string.aes_key) and this IV. It decodes to
 * {"code":0,"ss":[],"cfg":{"servs":["api1.server.example","api2.server.example"],
 * "rank_delay":500,"test_conn_timeout":8000,"test_read_timeout":8000}}.
 */
public class BundledServerConfig {
    private static final String DATA = "rbsNwuXsxU25sUq2ol/GiqgXCYhK+w5fHF5X9zq3a3sriswTuHI4Rvjh2IaqzrxjQ/lrUYaL43eg"
            + "HjxIc7tDyWJXHPGYwX8DqsWM+q4aHSCnhGUeq8jk/7rKUUO+PUWkGull41+tH6U+PQNV5qmJJuZolWT0mGbZI2B59jHjHEtQiqnkUDfl"
            + "ucXSCsKvcdvxLkfDR8du1suhg0OTLmhgMA==";

    public static String getData() {
        return DATA;
    }

    public static String getVerification() {
        return "bundledconfigiv1";
    }
}
