/*
 * Static helpers that build an Android log tag from a fixed prefix plus the caller's tag and check
 * Log.isLoggable for a given level; the format variants build their message only when that check
 * passes. tagFor is the first step every public method runs.
 */
package app.logging;

import android.os.Build;
import android.util.Log;

public final class TaggedLogger {
  /**
   * 23 characters is the Android log tag length limit that applies before API 26, and truncateTag
   * enforces it.
   */
  private static final int MAX_TAG_LENGTH = 23;
  private static final String TAG_PREFIX = "TRuntime.";

  private TaggedLogger() {
  }

  /**
   * Concatenates first and then cuts to 23 characters, so a long sub-tag loses its end; for
   * example, "TRuntime." (9) plus "ConnectionManager" (17) is 26 characters and becomes
   * "TRuntime.ConnectionMana".
   */
  private static String truncateTag(String prefix, String tag) {
    String tagTail = prefix + tag;
    if (tagTail.length() > MAX_TAG_LENGTH) {
      tagTail = tagTail.substring(0, MAX_TAG_LENGTH);
    }
    return tagTail;
  }

  public static void verbose(String tag, String message) {
    if (Log.isLoggable(tagFor(tag), Log.DEBUG)) {
    }
  }

  public static void verboseFormat(String tag, String messageFormat,
      Object singleArgument) {
    if (Log.isLoggable(tagFor(tag), Log.DEBUG)) {
      String.format(messageFormat, singleArgument);
    }
  }

  public static void verboseFormatPair(String tag, String messageFormat,
      Object arg1, Object arg2) {
    if (Log.isLoggable(tagFor(tag), Log.DEBUG)) {
      String.format(messageFormat, arg1, arg2);
    }
  }

  public static void verboseFormatAll(String tag, String messageFormat,
      Object... args) {
    if (Log.isLoggable(tagFor(tag), Log.DEBUG)) {
      String.format(messageFormat, args);
    }
  }

  public static void error(String tag, String message, Throwable tr) {
    if (Log.isLoggable(tagFor(tag), Log.ERROR)) {
    }
  }

  private static String tagFor(String subTag) {
    // Truncation applies only below Android O, where the tag length limit holds; newer versions
    // receive the full prefixed tag.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return truncateTag(TAG_PREFIX, subTag);
    } else {
      return TAG_PREFIX + subTag;
    }
  }

  public static void infoFormat(String tag, String message,
      Object singleArgument) {
    if (Log.isLoggable(tagFor(tag), Log.INFO)) {
      String.format(message, singleArgument);
    }
  }

  public static void warnFormat(String tag, String message,
      Object singleArgument) {
    if (Log.isLoggable(tagFor(tag), Log.WARN)) {
      String.format(message, singleArgument);
    }
  }
}
