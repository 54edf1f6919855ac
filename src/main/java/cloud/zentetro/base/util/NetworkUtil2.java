package cloud.zentetro.base.util;

import android.content.Context;

public class NetworkUtil2 {
    /**
     * True where the network must get no server list. Which networks those are cannot be told
     * from the callers, so none is.
     */
    public static boolean isRestricted(Context context) {
        return false;
    }
}
