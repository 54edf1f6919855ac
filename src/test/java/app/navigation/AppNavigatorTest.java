/*
 * Tests AppNavigator's static helpers under Robolectric, where startActivity only records the
 * intent on the shadow of the context used. openedWebPage takes the next recorded intent and
 * builds a WebViewActivity from it, so the tests see the title and URL the screen really shows.
 * The other tests check intents directly, and dialogs through the latest-dialog shadows. Once
 * checkActivities(true) is on, starting an intent that resolves to nothing throws, which drives
 * the fallbacks.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import app.support.SupportInfo;
import app.support.UrlConfig;

import cloud.zentetro.base.util.AppInfo;
import cloud.zentetro.common.more.faq.FAQActivity;
import cloud.zentetro.common.more.localization.LanguageSelectorActivity;
import cloud.zentetro.common.more.rating.RatingDialog;
import cloud.zentetro.common.more.share.ShareActivity;
import cloud.zentetro.common.more.webview.WebViewActivity;

import com.mideza.vpnxlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity removes the intent it returns, unlike peek; setup runs create, start
     * and resume with that intent, so the screen reads its extras as in a real launch.
     */
    private ActivityController<WebViewActivity> openedWebPage() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, started).setup();
    }

    private static String loadedUrl(WebViewActivity screen) {
        // Null when the WebView was never asked to load a URL.
        return shadowOf(screen.<WebView>findViewById(R.id.wv_common_webview_webview)).getLastLoadedUrl();
    }

    @Test
    public void webPageOpensWithTheGivenTitleAndLoadsTheUrl() {
        AppNavigator.openWebPage(app, "https://www.example.com/terms", "Terms");
        // Peeking leaves the intent in place for openedWebPage; a start from an application
        // context needs the new-task flag.
        assertTrue((shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebViewActivity screen = openedWebPage().get();
        assertEquals("Terms", screen.getSupportActionBar().getTitle().toString());
        assertEquals("https://www.example.com/terms", loadedUrl(screen));
    }

    @Test
    public void defaultPageIsThePrivacyPolicyAndAnEmptyUrlLoadsNothing() {
        AppNavigator.openDefaultWebPage(app);
        // No title extra is passed, yet the screen still shows a Privacy Policy title below.
        assertFalse(shadowOf(app).peekNextStartedActivity().hasExtra(WebViewActivity.KEY_TITLE_BUNDLE));
        WebViewActivity screen = openedWebPage().get();
        assertEquals("Privacy Policy", screen.getSupportActionBar().getTitle().toString());
        assertEquals(UrlConfig.getDefaultUrl(), loadedUrl(screen));

        // An empty URL with a null title still opens the screen, which then loads nothing.
        AppNavigator.openWebPage(app, "", null);
        ActivityController<WebViewActivity> blank = openedWebPage();
        assertNull(loadedUrl(blank.get()));
        blank.destroy();
    }

    @Test
    public void supportMailGoesToAMailAppOrWarnsWhenThereIsNone() {
        // A real activity hosts the starts, so they are recorded on its shadow, not on the
        // application's.
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        AppNavigator.contactSupport(activity);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + SupportInfo.getSupportEmail(), mail.getDataString());
        assertEquals("Hi, " + app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException; no mail app is registered, so sendEmail shows the warning
        // instead.
        shadowOf(app).checkActivities(true);
        AppNavigator.sendEmail(activity, "Refund");
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Warning", shadowOf(warning).getTitle().toString());
        assertEquals(app.getString(R.string.no_email_app_tips), shadowOf(warning).getMessage().toString());

        // A null activity starts nothing and does not throw.
        AppNavigator.sendEmail(null, "Refund");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void helpersOpenTheirScreensTheStoreAndTheRatingDialog() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        AppNavigator.openFaq(activity);
        assertEquals(FAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppNavigator.openLanguageSelector(activity);
        assertEquals(LanguageSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppNavigator.openShare(activity);
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String appId = AppInfo.getInstance().getAppId();
        AppNavigator.openStore(activity);
        // Checked before checkActivities is turned on, so the market intent is recorded even
        // though no app handles it.
        assertEquals("market://details?id=" + appId, shadowOf(activity).getNextStartedActivity().getDataString());

        // with no store app installed, the page opens in the browser
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler only for ACTION_VIEW on this exact web Uri; the market intent still
        // has none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        AppNavigator.showRatingDialog(activity);
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // The positive button closes the dialog and starts the store; the market intent fails to
        // resolve, so the web Uri is what gets started.
        rating.findViewById(R.id.positive_tv).performClick();
        assertFalse(rating.isShowing());
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
