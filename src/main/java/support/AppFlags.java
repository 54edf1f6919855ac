package support;

/**
 * The app's build switches: subscriptions are checked through the server's functions, not Firebase.
 */
public class AppFlags {
    public static boolean useFirebaseBilling = false;
}
