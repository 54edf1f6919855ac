/*
 * Process-wide singleton over MMKV key-value storage. The constructor sets the MMKV root to an
 * "mmkv" folder under the app's files directory, loads native libraries through ReLinker, and
 * opens two stores: "main" with mode 1 and "multi" with mode 2. Every typed get and put takes an
 * isSingleProcess flag, which picks "main" when true and "multi" when false, then forwards to the
 * matching MMKV decode or encode call. Getters return the given default when the key is absent.
 * Stores opened through createStore are reachable only through the MMKV it returns, not through
 * these accessors.
 */
package app.storage;

import android.content.Context;
import android.os.Parcelable;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KvStore {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static KvStore instance = null;
    /**
     * Maps a store id to its opened MMKV; only the constructor and createStore add entries.
     */
    private Map<String, MMKV> stores = new HashMap<>();

    private static final String MAIN_KEY = "main";
    private static final String MULTI_KEY = "multi";

    // singleton
    private KvStore(@NonNull Context context) {
        // Must run before the mmkvWithID calls below; the lambda keeps the application context for
        // later library loads.
        MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv",
                libName -> loadLibrary(context, libName));
        openStore(MAIN_KEY, 1);
        openStore(MULTI_KEY, 2);
    }

    /**
     * Opens the store with this id and records it under the same key.
     */
    private MMKV openStore(String key, int mode) {
        MMKV store = MMKV.mmkvWithID(key, mode);
        stores.put(key, store);
        return store;
    }

    public static synchronized KvStore getInstance(@NonNull Context context) {
        // Passing the application context keeps the singleton from holding on to an Activity or
        // other short-lived context.
        if (instance == null) {
            instance = new KvStore(context.getApplicationContext());
        }
        return instance;
    }

    @NonNull
    private MMKV getStore(boolean isSingleProcess) {
        // Always one of the two stores opened in the constructor, hence @NonNull.
        return stores.get(isSingleProcess ? MAIN_KEY : MULTI_KEY);
    }

    private static void loadLibrary(Context context, String libName) {
        ReLinker.loadLibrary(context, libName);
    }

    public boolean contains(boolean isSingleProcess, String key) {
        return getStore(isSingleProcess).containsKey(key);
    }

    @UiThread
    public MMKV createStore(String key, int mode) {
        // Asking again for an id already in the map, including "main" and "multi", throws a bare
        // RuntimeException.
        if (stores.containsKey(key))
            throw new RuntimeException();
        return openStore(key, mode);
    }

    public double getDouble(boolean isSingleProcess, String key, double defaultValue) {
        return getStore(isSingleProcess).decodeDouble(key, defaultValue);
    }

    public int getInt(boolean isSingleProcess, String key, int defaultValue) {
        return getStore(isSingleProcess).decodeInt(key, defaultValue);
    }

    public long getLong(boolean isSingleProcess, String key, long defaultValue) {
        return getStore(isSingleProcess).decodeLong(key, defaultValue);
    }

    public <T extends Parcelable> T getParcelable(boolean isSingleProcess, String key, Class<T> tClass, T defaultValue) {
        return getStore(isSingleProcess).decodeParcelable(key, tClass, defaultValue);
    }

    public String getString(boolean isSingleProcess, String key, String defaultValue) {
        return getStore(isSingleProcess).decodeString(key, defaultValue);
    }

    public Set<String> getStringSet(boolean isSingleProcess, String key, Set<String> defaultValue) {
        return getStore(isSingleProcess).decodeStringSet(key, defaultValue);
    }

    public boolean getBoolean(boolean isSingleProcess, String key, boolean defaultValue) {
        return getStore(isSingleProcess).decodeBool(key, defaultValue);
    }

    public boolean putDouble(boolean isSingleProcess, String key, double value) {
        // Returns the boolean result of MMKV's encode, as every put method here does.
        return getStore(isSingleProcess).encode(key, value);
    }

    public boolean putInt(boolean isSingleProcess, String key, int value) {
        return getStore(isSingleProcess).encode(key, value);
    }

    public boolean putLong(boolean isSingleProcess, String key, long value) {
        return getStore(isSingleProcess).encode(key, value);
    }

    public boolean putParcelable(boolean isSingleProcess, String key, Parcelable value) {
        return getStore(isSingleProcess).encode(key, value);
    }

    public boolean putString(boolean isSingleProcess, String key, String value) {
        return getStore(isSingleProcess).encode(key, value);
    }

    public boolean putStringSet(boolean isSingleProcess, String key, Set<String> value) {
        return getStore(isSingleProcess).encode(key, value);
    }

    public boolean putBoolean(boolean isSingleProcess, String key, boolean value) {
        return getStore(isSingleProcess).encode(key, value);
    }

    public void remove(boolean isSingleProcess, String key) {
        getStore(isSingleProcess).removeValueForKey(key);
    }
}
