package app.support;

import res.R;

/**
 * Who the user writes to for help, and the app name used in the mail's default subject.
 */
public class SupportInfo {

    public static int getAppNameRes() {
        return R.string.app_name;
    }

    public static String getSupportEmail() {
        return "support@example.com";
    }
}
