/*
 * Provides a Google Play services credentials client and a check that Play services is usable on
 * the device. Both methods are static, and the private constructor throws, so the class cannot be
 * instantiated even through reflection.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.RestrictTo;

import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import androidx.annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CredentialsHelper {

  private CredentialsHelper() {
    throw new AssertionError("No instance for you!");
  }

  @NonNull
  public static CredentialsClient getCredentialsClient(@NonNull Context context) {
    // The options always force the save dialog, and an Activity context goes to the Activity
    // overload; any other Context uses the plain overload.
    CredentialsOptions options = new CredentialsOptions.Builder().forceEnableSaveDialog().build();
    if (context instanceof Activity) {
      return Credentials.getClient((Activity) context, options);
    } else {
      return Credentials.getClient(context, options);
    }
  }

  public static boolean isGooglePlayAvailable(@NonNull Context context) {
    // Any result other than SUCCESS, such as services that are missing, disabled or outdated,
    // counts as unavailable.
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        == ConnectionResult.SUCCESS;
  }
}
