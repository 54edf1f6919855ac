package cloud.zentetro.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store app, or in the browser when no store app is installed.
 */
public class StoreUtils {

    public static void openStorePage(Activity activity, String appId) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        if (!ActivityUtils.tryStartActivity(activity, market)) {
            ActivityUtils.tryStartActivity(activity, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }
}
