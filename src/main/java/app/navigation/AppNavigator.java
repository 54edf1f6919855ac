/*
 * Static entry points that open FAQ, support email, language, web view, rating, share and store
 * screens. Every method that takes an Activity returns at once on null, while the Context-taking
 * web methods pass the context straight on. Screens are started through ActivityUtils, whose
 * tryStartActivity returns a boolean that sendEmail uses to detect when no handler exists.
 */
package app.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.base.util.ActivityUtils;
import cloud.zentetro.base.util.AppInfo;
import cloud.zentetro.base.util.StoreUtils;
import cloud.zentetro.common.more.faq.FAQActivity;
import cloud.zentetro.common.more.localization.LanguageSelectorActivity;
import cloud.zentetro.common.more.rating.RatingDialog;
import cloud.zentetro.common.more.share.ShareActivity;
import cloud.zentetro.common.more.webview.WebViewActivity;

import res.R;
import app.support.SupportInfo;
import app.support.UrlConfig;

public class AppNavigator {

  public static void openFaq(Activity activity) {
    if (activity == null) {
      return;
    }
    ActivityUtils.tryStartActivity(activity, new Intent(activity, FAQActivity.class));
  }

  /**
   * Passes no subject, so sendEmail fills in its default greeting.
   */
  public static void contactSupport(Activity activity) {
    sendEmail(activity, null);
  }

  public static void sendEmail(final Activity activity, String subject) {
    if (activity == null) {
      return;
    }
    // A null or empty subject becomes "Hi, " followed by the app name read from resources.
    if (TextUtils.isEmpty(subject)) {
      subject = "Hi, " + activity.getString(SupportInfo.getAppNameRes());
    }
    // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the support address
    // as the recipient.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:" + SupportInfo.getSupportEmail()));
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    // When the intent cannot be started, a cancelable warning dialog with a single OK button is
    // shown instead.
    if (!ActivityUtils.tryStartActivity(activity, intent)) {
      new AlertDialog.Builder(activity).setCancelable(true)
          .setTitle(R.string.warning_tips_title)
          .setMessage(R.string.no_email_app_tips)
          .setPositiveButton("OK", null)
          .show();
    }
  }

  public static void openLanguageSelector(Activity activity) {
    if (activity == null) {
      return;
    }
    ActivityUtils.tryStartActivity(activity, new Intent(activity, LanguageSelectorActivity.class));
  }

  /**
   * Opens the URL from the URL config with no title, so the title key is left out of the bundle.
   */
  public static void openDefaultWebPage(Context context) {
    AppNavigator.openWebPage(context, UrlConfig.getDefaultUrl(), null);

  }

  public static void openWebPage(Context context, String url, String title) {
    Intent intent = new Intent(context, WebViewActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("key_url_bundle", url);
    // The title key is added only when the title is non-empty, so a null or empty title leaves the
    // bundle with just the URL.
    if (!TextUtils.isEmpty(title)) {
      bundle.putString("key_title_bundle", title);
    }
    intent.putExtras(bundle);
    ActivityUtils.startActivity(context, intent);
  }

  public static void showRatingDialog(AppCompatActivity activity) {
    if (activity == null) {
      return;
    }
    new RatingDialog(activity).show();
  }

  public static void openShare(Activity activity) {
    if (activity == null) {
      return;
    }
    ActivityUtils.tryStartActivity(activity, new Intent(activity, ShareActivity.class));
  }

  public static void openStore(Activity activity) {
    if (activity == null) {
      return;
    }
    // Opens the store page for the app id held by the AppInfo singleton.
    StoreUtils.openStorePage(activity, AppInfo.getInstance().getAppId());
  }
}
