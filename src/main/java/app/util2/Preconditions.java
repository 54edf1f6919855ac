package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import java.util.Objects;

public final class Preconditions {

  private Preconditions() {
  }

  public static void checkArgument(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  /**
   * Throws on the first listed string resource whose text is exactly "CHANGE-ME"; with no ids
   * given it does nothing.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public static void checkNoPlaceholderStrings(@NonNull Context context,
      @Nullable String errorMessage, @StringRes int... resourceIds) {
    for (int resourceId : resourceIds) {
      if (context.getString(resourceId).equals("CHANGE-ME")) {
        throw new IllegalStateException(errorMessage);
      }
    }
  }

  @NonNull
  public static <T> T checkNotNull(@Nullable final T reference, @NonNull String errorMessageTemplate,
      @Nullable Object... argument) {
    // If the argument array itself is null, requireNonNull throws with the raw template as its
    // message; otherwise the message is the template formatted with the arguments.
    if (reference == null) {
      Objects.requireNonNull(argument, errorMessageTemplate);
      throw new NullPointerException(String.format(errorMessageTemplate, argument));
    }
    return reference;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public static void checkBundleKeysAbsent(@NonNull Bundle bundle, @Nullable String errorMessage, @NonNull String... keys) {
    for (String key : keys) {
      if (bundle.containsKey(key)) {
        throw new IllegalStateException(errorMessage);
      }
    }
  }

  @StyleRes
  public static int checkStyleResource(@NonNull final Context context, final int resId, @NonNull String errorMessageTemplate,
      @Nullable Object... argument) {
    try {
      // A resource of another type and an id that does not exist both end in the same
      // IllegalArgumentException, because NotFoundException is caught and rethrown with the same
      // formatted message.
      String resourceTypeName = context.getResources().getResourceTypeName(resId);
      if (!"style".equals(resourceTypeName)) {
        throw new IllegalArgumentException(String.format(errorMessageTemplate, argument));
      } else {
        return resId;
      }
    } catch (Resources.NotFoundException e) {
      throw new IllegalArgumentException(String.format(errorMessageTemplate, argument));
    }
  }
}
