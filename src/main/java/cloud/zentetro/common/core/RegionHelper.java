package cloud.zentetro.common.core;

import android.content.Context;

import app.storage.KvStore;

/**
 * The selected region (the server group id), kept in the app's own settings store ("main" store
 * of KvStore); "" when none is selected.
 */
public class RegionHelper {
    public static final String KEY_REGION_UUID = "region_uuid";

    public static String getRegionUuid(Context context) {
        return KvStore.getInstance(context.getApplicationContext()).getString(true, KEY_REGION_UUID, "");
    }
}
