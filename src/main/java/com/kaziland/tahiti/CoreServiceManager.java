package com.kaziland.tahiti;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import cloud.zentetro.common.core.bean.VPNServer;

import com.kaziland.tahiti.bean.CoreServiceState;
import com.kaziland.tahiti.bean.TrafficStats;
import com.kaziland.tahiti.coreservice.bg.VpnService;

/**
 * The VPN's state, traffic and current server, which the service posts from its threads and the
 * screens and notifications observe; and the commands that start and stop the service.
 */
public class CoreServiceManager {

    private static CoreServiceManager instance;

    private final Context context;
    private final MutableLiveData<CoreServiceState> coreServiceState =
            new MutableLiveData<>(new CoreServiceState(ServiceStates.DISCONNECTED, 0, 0));
    private final MutableLiveData<TrafficStats> trafficStats = new MutableLiveData<>();
    private final MutableLiveData<VPNServer> currentServer = new MutableLiveData<>();

    private CoreServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CoreServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new CoreServiceManager(context);
        }
        return instance;
    }

    public MutableLiveData<CoreServiceState> getCoreServiceState() {
        return coreServiceState;
    }

    public MutableLiveData<TrafficStats> getTrafficStats() {
        return trafficStats;
    }

    public MutableLiveData<VPNServer> getCurrentServer() {
        return currentServer;
    }

    /**
     * Starts the VPN service. The user must have allowed it first (android.net.VpnService.prepare).
     */
    public void connect() {
        ContextCompat.startForegroundService(context, new Intent(context, VpnService.class));
    }

    public void disconnect() {
        context.startService(new Intent(context, VpnService.class).setAction(VpnService.ACTION_STOP));
    }
}
