/*
 * Keeps a VPN service's foreground notification in step with the core service. The constructor
 * builds the notification, subscribes to state and traffic LiveData and starts the foreground at
 * once. State changes rewrite the title, traffic changes rewrite the speed and total lines and the
 * flag icon, and each change rebuilds through updateForeground, which also hides
 * ResidentNotification. The builder is shared mutable state, so fields set by one callback persist
 * into later builds.
 */
package app.alleto;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.Formatter;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.heartbeat.ServerTester;
import app.heartbeat.ServiceNotifierBase;

import cloud.zentetro.base.util.AppLogger;

import cloud.zentetro.common.app.CommonApplication;
import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.bean.CoreServiceState;
import com.kaziland.tahiti.bean.TrafficStats;
import cloud.zentetro.common.core.bean.VPNServer;
import com.kaziland.tahiti.coreservice.bg.VpnService;

import res.R;

import com.kaziland.tahiti.ServiceStates;

import images.ImageLoader;

public class VpnNotificationController extends ServiceNotifierBase {

    private static final String TAG = "c";

    private VpnService vpnService;
    private NotificationCompat.Builder notificationBuilder;

    private LiveData<CoreServiceState> stateData;
    private LiveData<TrafficStats> trafficData;

    /**
     * Held as fields so destroy can pass the same instances to removeObserver.
     */
    private Observer<CoreServiceState> stateObserver = state -> onStateChanged(state);
    private Observer<TrafficStats> trafficObserver = stats -> onTrafficChanged(stats);

    public VpnNotificationController(VpnService vpnService) {
        this.vpnService = vpnService;

        // The cast requires the service's Application to be a CommonApplication, otherwise
        // construction throws ClassCastException.
        Intent intent = new Intent(this.vpnService, ((CommonApplication) this.vpnService.getApplication()).getMainActivityClass());
        // REORDER_TO_FRONT brings an existing main activity instance forward instead of stacking a
        // new one; the extra carries action 4.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("key_extra_action", 4);

        PendingIntent pendingIntent;
        // Request code 1 keeps this PendingIntent distinct from the resident one, which uses
        // 10008.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this.vpnService, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this.vpnService, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        notificationBuilder = new NotificationCompat.Builder(this.vpnService, "vpn-core-service")
                .setWhen(0)
                .setColor(vpnService.getResources().getColor(R.color.colorAccent))
                .setTicker(vpnService.getString(R.string.app_name))
                .setContentTitle(vpnService.getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notify)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // On API 31 and later, FOREGROUND_SERVICE_IMMEDIATE asks the system to show the
        // notification at once rather than deferring it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }

        stateData = CoreServiceManager.getInstance(vpnService).getCoreServiceState();
        trafficData = CoreServiceManager.getInstance(vpnService).getTrafficStats();

        // observeForever has no lifecycle owner, so these subscriptions last until destroy removes
        // them; LiveData requires the main thread here, and an already-set value is delivered
        // during this call.
        stateData.observeForever(stateObserver);
        trafficData.observeForever(trafficObserver);

        // Starts the foreground immediately so the service has a notification before any state
        // arrives.
        updateForeground();
    }

    @Nullable
    private Bitmap loadServerFlag(VpnService vpnService) {
        // Any missing step, whether no service, no tester or no best server, yields null.
        if (vpnService == null) return null;

        Bitmap flagBitmap = null;
        try {
            ServerTester serverTester = vpnService.getData().serverTester;
            if (serverTester == null) return null;

            VPNServer vpnServer = serverTester.bestServer;
            if (vpnServer == null) return null;

            String flag = vpnServer.getFlag();

            // Failures from getData or the image loader are logged and leave flagBitmap null,
            // which toSquareIcon passes through as null.
            flagBitmap = ImageLoader.getInstance(vpnService).getBitmap(flag);

        } catch (Exception e) {
            AppLogger.logError("error", e);
        }

        flagBitmap = NotificationIcons.toSquareIcon(flagBitmap);

        return flagBitmap;
    }

    private void onStateChanged(CoreServiceState coreServiceState) {
        if (coreServiceState == null)
            return;

        AppLogger.log("core service state on changed@"+ "state: " + coreServiceState.getState()
                + ", error: " + coreServiceState.getError()
                + ", progress: " + coreServiceState.getProgress());

        String status;
        // Predicates are tried in order and the first match wins; every branch but connected
        // clears text and subtext, so connected alone keeps the traffic lines.
        if (ServiceStates.isDisconnected(coreServiceState.getState())) {
            status = vpnService.getString(R.string.core_service_state_disconnected);
            notificationBuilder.setContentText(null);
            notificationBuilder.setSubText(null);

        }else if (ServiceStates.isTesting(coreServiceState.getState())) {
            // Example: progress 40 gives the testing string followed by " 40%".
            status = vpnService.getString(R.string.core_service_state_testing)+" "+coreServiceState.getProgress()+"%";
            notificationBuilder.setContentText(null);
            notificationBuilder.setSubText(null);

        }else if (ServiceStates.isConnecting(coreServiceState.getState())) {
            status = vpnService.getString(R.string.core_service_state_connecting);
            notificationBuilder.setContentText(null);
            notificationBuilder.setSubText(null);

        }else if (ServiceStates.isConnected(coreServiceState.getState())) {
            status = vpnService.getString(R.string.core_service_state_connected);

        }else if (ServiceStates.isDisconnecting(coreServiceState.getState())) {
            status = vpnService.getString(R.string.core_service_state_disconnecting);
            notificationBuilder.setContentText(null);
            notificationBuilder.setSubText(null);

        }else {
            status = vpnService.getString(R.string.app_name);
            notificationBuilder.setContentText(null);
            notificationBuilder.setSubText(null);
        }

        notificationBuilder.setContentTitle(status);

        updateForeground();
    }

    private void onTrafficChanged(TrafficStats stats) {
        if (stats == null)
            return;

        // Content text fills the traffic template with the send rate then the receive rate, each
        // size-formatted inside the speed template; the subtext fills it with send and receive
        // totals.
        notificationBuilder.setContentText(
                vpnService.getString(R.string.core_service_notification_traffic,
                        vpnService.getString(R.string.core_service_notification_speed, Formatter.formatFileSize(this.vpnService, stats.getTxRate())),
                        vpnService.getString(R.string.core_service_notification_speed, Formatter.formatFileSize(this.vpnService, stats.getRxRate()))));
        notificationBuilder.setSubText(
                vpnService.getString(R.string.core_service_notification_traffic,
                        Formatter.formatFileSize(this.vpnService, stats.getTxTotal()),
                        Formatter.formatFileSize(this.vpnService, stats.getRxTotal())));

        Bitmap serverFlag = loadServerFlag(vpnService);
        // A null flag keeps the previous large icon.
        if (serverFlag != null) {
            notificationBuilder.setLargeIcon(serverFlag);
        }

        // Traffic updates set the text whatever the current state, including after a non-connected
        // state cleared it.
        updateForeground();
    }

    @Override
    public void destroy() {
        AppLogger.log("destroy");

        // Observers go first so no late callback can call startForeground again after the stop and
        // hide the resident notification just shown.
        trafficData.removeObserver(trafficObserver);
        stateData.removeObserver(stateObserver);

        // STOP_FOREGROUND_REMOVE removes the ongoing notification as well.
        ServiceCompat.stopForeground(vpnService, ServiceCompat.STOP_FOREGROUND_REMOVE);

        // The resident notification takes the place of the removed foreground one.
        ResidentNotification.show(vpnService.getApplicationContext());
    }

    @Override
    public void updateForeground() {
        // Id 1 is reused on every call, so each call replaces the single foreground notification.
        vpnService.startForeground(1, notificationBuilder.build());

        // Hiding on each call keeps the resident notification off while the service is in the
        // foreground.
        ResidentNotification.hide(vpnService.getApplicationContext());
    }
}
