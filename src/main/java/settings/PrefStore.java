/*
 * Wraps KvStore in one lazily built instance per process, and both accessors pass true as
 * KvStore's first argument.
 */
package settings;

import android.content.Context;

import app.storage.KvStore;

/**
 * Durable strings of this process, kept in KvStore's main store.
 */
public class PrefStore {
    private static PrefStore instance;
    private final KvStore store;

    private PrefStore(Context context) {
        store = KvStore.getInstance(context);
    }

    /**
     * Synchronized so two first calls can't build two wrappers; any context passed after the first
     * is unused.
     */
    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return store.getString(true, key, defaultValue);
    }

    public void putString(String key, String value) {
        store.putString(true, key, value);
    }
}
