/*
 * Tests KvStore, whose boolean first argument picks one of two separate stores. Each typed value
 * survives a new KvStore over the same files, and keys in one store are absent from the other.
 * Removal persists, missing keys return the caller's default, and createStore refuses a name
 * already taken. newStore clears the private static singleton field by reflection, so getInstance
 * builds a new object.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KvStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A new KvStore, as a new process would create it over the same files. */
    private KvStore newStore() throws Exception {
        // The name must match KvStore's singleton field, or getDeclaredField throws.
        Field instance = KvStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return KvStore.getInstance(context);
    }

    @Before
    public void reset() throws Exception {
        // Each test starts with a new singleton, not one left by an earlier test.
        newStore();
    }

    @Test
    public void valuesOfEachTypeSurviveANewStoreInBothStores() throws Exception {
        Set<String> set = new HashSet<>(Arrays.asList("a", "b c"));
        // The same keys go into both stores; the string value differs, which shows that each store
        // returns its own.
        for (boolean main : new boolean[] {true, false}) {
            KvStore store = KvStore.getInstance(context);
            store.putDouble(main, "d", 1.5);
            store.putInt(main, "i", 7);
            // 1L << 40 is 1099511627776, beyond int range, so any cut to int would show.
            store.putLong(main, "l", 1L << 40);
            store.putString(main, "s", main ? "main" : "multi");
            store.putStringSet(main, "set", set);
            store.putBoolean(main, "b", true);
            // getParcelable needs the class to rebuild the object; Rect's equals compares the four
            // coordinates.
            store.putParcelable(main, "p", new Rect(1, 2, 3, 4));

            store = newStore();
            // A delta of 0 demands the exact double.
            assertEquals(1.5, store.getDouble(main, "d", 0), 0);
            assertEquals(7, store.getInt(main, "i", 0));
            assertEquals(1L << 40, store.getLong(main, "l", 0));
            assertEquals(main ? "main" : "multi", store.getString(main, "s", null));
            assertEquals(set, store.getStringSet(main, "set", null));
            assertTrue(store.getBoolean(main, "b", false));
            assertEquals(new Rect(1, 2, 3, 4), store.getParcelable(main, "p", Rect.class, null));
        }
        // the two stores are separate
        KvStore store = KvStore.getInstance(context);
        store.putString(true, "only", "x");
        assertFalse(store.contains(false, "only"));
    }

    @Test
    public void removeContainsDefaultsAndCreateStore() throws Exception {
        KvStore store = KvStore.getInstance(context);
        store.putInt(true, "k", 3);
        assertTrue(store.contains(true, "k"));
        store.remove(true, "k");
        assertFalse(store.contains(true, "k"));
        assertFalse(newStore().contains(true, "k"));
        // store still refers to the instance that newStore replaced, and it keeps working.
        assertEquals(9, store.getInt(true, "k", 9));
        assertEquals(Collections.emptySet(), store.getStringSet(true, "k", Collections.emptySet()));

        store = KvStore.getInstance(context);
        store.createStore("extra", 1).encode("e", "v");
        // A second createStore with the same name throws.
        assertThrows(RuntimeException.class, () -> KvStore.getInstance(context).createStore("extra", 1));
        // main is refused too, though this test never created a store by that name.
        assertThrows(RuntimeException.class, () -> KvStore.getInstance(context).createStore("main", 1));
    }
}
