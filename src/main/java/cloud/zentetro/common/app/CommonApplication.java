package cloud.zentetro.common.app;

import android.app.Activity;
import android.app.Application;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import analytics.AnalyticsSdk;
import app.vip.VipAdProvider;

import com.free.iab.vip.vad.VadSwitch;
import com.mideza.home.HomeActivity;

import res.R;

/**
 * The application: it makes the channels that the VPN notifications post to, starts the
 * analytics SDK, reads the stored subscription state and hands the ad switch its config provider.
 */
public class CommonApplication extends Application {

    private static CommonApplication instance;

    public static CommonApplication getInstance() {
        return instance;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // The foreground notification changes every second while connected: it stays silent.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(
                "vpn-core-service", NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.channel_vpn_service)).build());
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(
                "channel_resident", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.channel_resident)).build());
        AnalyticsSdk.init(this);
        VipAdProvider provider = new VipAdProvider(this);
        // Reads the stored subscription statuses, which isAdFree answers from.
        provider.getBillingRepository();
        VadSwitch.init(this, provider);
    }
}
