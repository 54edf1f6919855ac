package storage;

import app.storage.KvStore;
import cloud.zentetro.common.app.CommonApplication;

/**
 * The app's stored preferences, in KvStore's main store; remove and clear both delete one key.
 */
public class Prefs {
    public static void remove(String key) {
        KvStore.getInstance(CommonApplication.getInstance()).remove(true, key);
    }

    public static void clear(String key) {
        remove(key);
    }
}
