/*
 * A start command refreshes the server config, then a worker thread probes the free servers in
 * parallel and picks the lowest-cost answer. It then builds the tun interface and hands it to the
 * main thread, which posts CONNECTED and starts the heartbeat and the per-second traffic timer.
 * Observers see state only through CoreServiceManager's LiveData: the worker posts through
 * mainHandler, and the main thread sets values directly. The stopping flag makes stop run once and
 * drops any worker post that arrives after it.
 */
package com.kaziland.tahiti.coreservice.bg;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Executors;

import app.alleto.VpnNotificationController;
import app.config.ServerListResponse;
import app.heartbeat.HeartbeatTask;
import app.heartbeat.ServerTester;
import app.heartbeat.TrafficMonitor;
import app.vpn.model.PingResult;
import app.vpn.model.ServerGroup;

import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.core.bean.VPNServer;
import cloud.zentetro.common.server.FetchCallback;

import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
import com.kaziland.tahiti.bean.CoreServiceState;
import com.kaziland.tahiti.bean.TrafficStats;

import res.R;

import server.manager.ServerConfigManager;
import settings.RemoteConfig;

/**
 * The VPN: it tests the servers of the server config, connects to the best one through the
 * host's tun interface, and keeps the heartbeat and the traffic counters going until it stops.
 * The packet engine that carries the tunnel's traffic is a device-level part outside this code.
 */
public class VpnService extends android.net.VpnService implements ServiceInterface {

    /**
     * Sent by CoreServiceManager.disconnect; onStartCommand routes it to stop instead of starting
     * a connection.
     */
    public static final String ACTION_STOP = "com.kaziland.tahiti.action.STOP";
    private static final long HEARTBEAT_PERIOD_MS = 60_000L;

    /**
     * Shared with HeartbeatTask through getData; its state goes Connecting, Connected, Stopping,
     * then Stopped.
     */
    private final BaseService.Data data = new BaseService.Data();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CoreServiceManager manager;
    private VpnNotificationController notification;
    private Thread worker;
    private ParcelFileDescriptor tun;
    private TrafficMonitor trafficMonitor;
    private Timer trafficTimer;
    /** Main thread only: once set, nothing the worker posts takes effect. */
    private boolean stopping;

    @Override
    public BaseService.Data getData() {
        return data;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = CoreServiceManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop intent works even when nothing was started: stop still posts DISCONNECTED and
        // calls stopSelf.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stop();
        } else if (notification == null) {
            notification = new VpnNotificationController(this);
            data.state = BaseService.State.Connecting;
            setState(ServiceStates.TESTING, 0);
            // Success, failure and unavailability all go on to testing, so a failed refresh still
            // tests the cached or bundled config; onRetry does nothing here.
            ServerConfigManager.getInstance(this).refreshServers(new FetchCallback() {
                @Override
                public void onSuccess() {
                    startTesting();
                }

                @Override
                public void onRetry() {
                }

                @Override
                public void onFailure(int code) {
                    startTesting();
                }

                @Override
                public void onUnavailable() {
                    startTesting();
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stop();
    }

    private void startTesting() {
        if (stopping) return;
        worker = new Thread(this::connect, "VpnService-connect");
        worker.start();
    }

    /** The free servers of the server config: the cached copy, else the bundled one. */
    private List<VPNServer> candidates() {
        ServerConfigManager configManager = ServerConfigManager.getInstance(this);
        ServerListResponse response = configManager.loadCachedConfig();
        // A cache with no nodes counts as missing; if the bundled config has none either, the list
        // is empty.
        if (response == null || response.getNodes() == null) {
            response = configManager.loadBundledConfig();
        }
        List<VPNServer> servers = new ArrayList<>();
        if (response != null && response.getNodes() != null) {
            for (ServerGroup group : response.getNodes()) {
                if (group.getVip() == 0 && group.getHosts() != null) {
                    servers.addAll(group.getHosts());
                }
            }
        }
        return servers;
    }

    /** Runs on the worker: TESTING with progress, then CONNECTING and the tun interface. */
    @SuppressWarnings("unchecked")
    private void connect() {
        RemoteConfig config = RemoteConfig.getInstance();
        ServerTester tester = new ServerTester(candidates(), null, 0,
                config.getTestConnTimeout(), config.getTestReadTimeout());
        // Four probes run at a time, and the completion service returns results in the order they
        // finish, not the order they were submitted.
        tester.executor = Executors.newFixedThreadPool(4);
        tester.completionService = new ExecutorCompletionService<>(tester.executor);
        data.serverTester = tester;
        for (VPNServer server : tester.servers) {
            tester.completionService.submit(tester.new ServerProbeTask(server));
        }
        PingResult best = null;
        try {
            // done counts finished probes from 1, so the progress is done * 100 / size: with 3
            // servers it posts 33, 66, then 100. With no servers the loop is skipped and best
            // stays null.
            for (int done = 1; done <= tester.servers.size(); done++) {
                // take blocks until a probe ends; the interrupt from stop makes it throw, and the
                // catch then leaves no server.
                PingResult result = tester.completionService.take().get();
                AppLogger.i("probe " + (result.server == null ? "without server" : result));
                // Only a probe with a positive length counts; the lowest cost wins, and a tie
                // keeps the probe that finished first.
                if (result.length > 0 && (best == null || result.cost < best.cost)) {
                    best = result;
                }
                setState(ServiceStates.TESTING, done * 100 / tester.servers.size());
            }
        } catch (Exception e) {
            AppLogger.e("server test stopped", e);
            // A failure during the test discards a partial best, so the service stops instead of
            // connecting on incomplete results.
            best = null;
        } finally {
            tester.shutdown();
        }
        if (best == null) {
            AppLogger.e("no server answered");
            // stop sets LiveData with setValue, so it is posted to the main thread instead of
            // being called from the worker.
            mainHandler.post(this::stop);
            return;
        }
        tester.bestServer = best.server;
        setState(ServiceStates.CONNECTING, 0);
        ParcelFileDescriptor fd = new Builder()
                .setSession(getString(R.string.app_name))
                .addAddress("172.19.0.1", 30)
                .addRoute("0.0.0.0", 0)
                .establish();
        VPNServer server = best.server;
        mainHandler.post(() -> onEstablished(server, fd));
    }

    private void onEstablished(VPNServer server, ParcelFileDescriptor fd) {
        // A stop that ran while the interface was being built wins: the new descriptor is closed,
        // not kept.
        if (stopping || fd == null) {
            // Null: the user has not allowed this VPN, or has revoked it.
            closeQuietly(fd);
            stop();
            return;
        }
        tun = fd;
        data.state = BaseService.State.Connected;
        manager.getCurrentServer().setValue(server);
        manager.getCoreServiceState().setValue(new CoreServiceState(ServiceStates.CONNECTED, 0, 0));
        data.heartbeatTimer = new Timer();
        data.heartbeatTimer.schedule(new HeartbeatTask(data, this), 0, HEARTBEAT_PERIOD_MS);
        try {
            trafficMonitor = new TrafficMonitor(new File(getNoBackupFilesDir(), "stat_path"));
        } catch (Exception e) {
            AppLogger.e("no traffic counters", e);
            // Without counters the VPN stays connected, but no traffic timer starts and no traffic
            // is ever posted.
            return;
        }
        trafficTimer = new Timer();
        // First run after one second, then every second on the timer's own thread, which is why
        // postTraffic uses postValue.
        trafficTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                postTraffic();
            }
        }, 1000, 1000);
    }

    /** Each second: the engine's totals, and the rates since the last snapshot. */
    private void postTraffic() {
        TrafficStats current = trafficMonitor.getCurrent();
        TrafficStats last = trafficMonitor.getSnapshot();
        TrafficStats stats = new TrafficStats();
        stats.setTxTotal(current.getTxTotal());
        stats.setRxTotal(current.getRxTotal());
        // A total that drops below the snapshot gives 0, never a negative rate; totals of 5000
        // after 3000 give a rate of 2000.
        stats.setTxRate(Math.max(0, stats.getTxTotal() - last.getTxTotal()));
        stats.setRxRate(Math.max(0, stats.getRxTotal() - last.getRxTotal()));
        trafficMonitor.setSnapshot(stats);
        manager.getTrafficStats().postValue(stats);
    }

    /** Main thread: DISCONNECTING, the timers and the notification go, then DISCONNECTED. */
    private void stop() {
        // A stop command, onRevoke, a failed test and a null interface can all reach here; only
        // the first call does the work.
        if (stopping) return;
        stopping = true;
        data.state = BaseService.State.Stopping;
        manager.getCoreServiceState().setValue(new CoreServiceState(ServiceStates.DISCONNECTING, 0, 0));
        if (worker != null) worker.interrupt();
        if (data.heartbeatTimer != null) {
            data.heartbeatTimer.cancel();
            data.heartbeatTimer = null;
        }
        if (trafficTimer != null) trafficTimer.cancel();
        if (trafficMonitor != null) trafficMonitor.close();
        if (data.serverTester != null) data.serverTester.shutdown();
        closeQuietly(tun);
        if (notification != null) notification.destroy();
        data.state = BaseService.State.Stopped;
        manager.getCurrentServer().setValue(null);
        manager.getTrafficStats().setValue(null);
        manager.getCoreServiceState().setValue(new CoreServiceState(ServiceStates.DISCONNECTED, 0, 0));
        stopSelf();
    }

    /** From the worker: applied on the main thread, unless the service is stopping by then. */
    private void setState(int state, int progress) {
        CoreServiceState value = new CoreServiceState(state, 0, progress);
        mainHandler.post(() -> {
            // stopping is checked when the post runs, not when it is queued, so a TESTING update
            // queued just before stop cannot overwrite DISCONNECTED.
            if (!stopping) manager.getCoreServiceState().setValue(value);
        });
    }

    private static void closeQuietly(ParcelFileDescriptor fd) {
        try {
            if (fd != null) fd.close();
        } catch (IOException e) {
            AppLogger.e("close tun", e);
        }
    }
}
