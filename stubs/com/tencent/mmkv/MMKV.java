// Stand-in for Tencent MMKV (com.tencent:mmkv is served, but its native library is built for Android
// alone and cannot load on a JVM): the members the project calls, over one properties file per store
// id under the root dir. Each change rewrites the file, so values survive a new process; a store opened
// in multi-process mode reads the file again before each read.
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Each store here is a Java properties file of text values, rewritten whole through a ".tmp" file
 * on every change, where MMKV keeps typed data in a memory-mapped file; so here a decode of
 * another type parses the stored text, e.g. encode(k, "12") then decodeInt(k, 0) gives 12.
 */
public class MMKV {
    private static final int MULTI_PROCESS_MODE = 2;
    private static String rootDir;

    private final File file;
    private final int mode;
    private final Properties values = new Properties();

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private MMKV(File file, int mode) {
        this.file = file;
        this.mode = mode;
        load();
    }

    /** There is no native library to load, so the loader is not called. */
    public static String initialize(String rootDir, LibLoader loader) {
        new File(rootDir).mkdirs();
        MMKV.rootDir = rootDir;
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // Each call builds a new instance with its own copy of the values, unlike MMKV, where
        // instances of one id share their data; in single-process mode this instance never sees
        // another's later writes to the same id.
        return new MMKV(new File(rootDir, mmapID), mode);
    }

    private synchronized void load() {
        values.clear();
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized String read(String key) {
        if (mode == MULTI_PROCESS_MODE) {
            load();
        }
        return values.getProperty(key);
    }

    private synchronized boolean write(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    public boolean containsKey(String key) {
        return read(key) != null;
    }

    public void removeValueForKey(String key) {
        write(key, null);
    }

    public boolean encode(String key, double value) {
        return write(key, Double.toString(value));
    }

    public boolean encode(String key, int value) {
        return write(key, Integer.toString(value));
    }

    public boolean encode(String key, long value) {
        return write(key, Long.toString(value));
    }

    public boolean encode(String key, boolean value) {
        return write(key, Boolean.toString(value));
    }

    public boolean encode(String key, String value) {
        return write(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return write(key, value == null ? null : new JSONArray(value).toString());
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return write(key, null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return write(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    public double decodeDouble(String key, double defaultValue) {
        String value = read(key);
        try {
            return value == null ? defaultValue : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int decodeInt(String key, int defaultValue) {
        String value = read(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        String value = read(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = read(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String decodeString(String key, String defaultValue) {
        String value = read(key);
        return value == null ? defaultValue : value;
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        String value = read(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            JSONArray array = new JSONArray(value);
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
            return set;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        String value = read(key);
        if (value == null) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }
}
