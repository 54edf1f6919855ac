package cloud.zentetro.base.util;

import android.content.Context;

import app.device.NetworkUtils;

public class NetworkUtil2 {
    /**
     * True where the network must get no server list. Which networks those are cannot be told
     * from the callers, so none is.
     */
    public static boolean isRestricted(Context context) {
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.INSTANCE.isConnected(context);
    }
}
