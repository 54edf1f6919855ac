package com.kaziland.tahiti;

import android.content.Context;

import app.storage.KvStore;

public class VpnUtils {
    /**
     * Keeps the ip of the node in use; null when there is none.
     */
    public static void saveNodeIp(Context context, String ip) {
        if (ip == null) {
            KvStore.getInstance(context).remove(true, "key_node_ip");
        } else {
            KvStore.getInstance(context).putString(true, "key_node_ip", ip);
        }
    }

    /**
     * Keeps the time of the last beat while connected.
     */
    public static void saveLastBeatTime(Context context) {
        KvStore.getInstance(context).putLong(true, "key_last_beat_time", System.currentTimeMillis());
    }
}
