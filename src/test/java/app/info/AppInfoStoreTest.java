/*
 * Checks that AppInfoStore.refresh reads the primary and secondary values from KvStore and
 * publishes them through its two data holders, and that a later refresh picks up a changed value.
 */
package app.info;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.storage.KvStore;
import cloud.zentetro.common.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoStoreTest {

    @Test
    public void refreshPublishesTheStoredValues() {
        Context context = RuntimeEnvironment.getApplication();
        KvStore store = KvStore.getInstance(context);
        // The true flag picks the one of KvStore's two stores that AppInfoStore reads here.
        store.putString(true, CoreConfig.KEY_PRIMARY, "p1");
        store.putString(true, CoreConfig.KEY_SECONDARY, "s1");
        AppInfoStore info = AppInfoStore.getInstance(context);
        info.refresh();
        assertEquals("p1", info.getPrimaryData().getValue());
        assertEquals("s1", info.getSecondaryData().getValue());

        // Only the store changes, yet the holder shows p2 after the second refresh, so refresh
        // rereads instead of keeping the first values.
        store.putString(true, CoreConfig.KEY_PRIMARY, "p2");
        info.refresh();
        assertEquals("p2", info.getPrimaryData().getValue());
    }
}
