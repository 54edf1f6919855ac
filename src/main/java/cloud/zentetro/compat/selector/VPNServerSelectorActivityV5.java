package cloud.zentetro.compat.selector;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The server selector screen; other parts reach it by the actions it listens to.
 */
public class VPNServerSelectorActivityV5 extends AppCompatActivity {

    /** Broadcasts the action, prefixed with the package name, to this app alone. */
    public static void sendAction(Context context, String action) {
        context.sendBroadcast(new Intent(context.getPackageName() + action).setPackage(context.getPackageName()));
    }
}
