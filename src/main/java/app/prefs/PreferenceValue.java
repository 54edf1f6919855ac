/*
 * A lazily loaded, cached preference value backed by SharedPreferences that load on another
 * thread. getValue blocks on the future the first time, and setValue updates the cache and writes
 * through with apply. Both lock on the future, so values built on the same future serialize their
 * loads and writes. The base read and write treat the value as a String.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 偏好设置值
 */
public abstract class PreferenceValue<T> {

    public final String storageKey;
    public T value;
    public final Future<SharedPreferences> preferencesFuture;

    public PreferenceValue(final Future<SharedPreferences> preferencesFuture, final String storageKey) {
        this.preferencesFuture = preferencesFuture;
        this.storageKey = storageKey;
    }

    public void writeToEditor(SharedPreferences.Editor editor, T value) {
        // The unchecked cast makes a non-String T fail here unless a subclass overrides it, as
        // DisableFlagPreference does.
        editor.putString(storageKey, (String) value);
        editor.apply();
    }

    public void readFromPreferences(SharedPreferences preferences) {
        String strValue = preferences.getString(storageKey, null);
        if (strValue == null) {
            // A missing key stores the default; with the base default of null, value stays null
            // and the next getValue reads again.
            setValue(getDefaultValue());
        } else {
            value = (T) strValue;
        }
    }

    public T getDefaultValue() {
        return null;
    }

    public void setValue(T value) {
        this.value = value;
        synchronized (preferencesFuture) {
            SharedPreferences.Editor editor = openEditor();
            if (editor != null) {
                writeToEditor(editor, this.value);
            }
        }
    }

    public final SharedPreferences.Editor openEditor() {
        SharedPreferences preferences = null;
        try {
            // Blocks until loading ends; an interrupt or load failure is printed and gives a null
            // editor, so the write is skipped while the cached value still changes.
            preferences = preferencesFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if (preferences != null) {
            return preferences.edit();
        }
        return null;
    }

    public T getValue() {
        if (this.value == null) {
            synchronized (preferencesFuture) {
                SharedPreferences preferences = null;
                try {
                    preferences = preferencesFuture.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (preferences != null) {
                    readFromPreferences(preferences);
                }
            }
        }
        return this.value;
    }
}
