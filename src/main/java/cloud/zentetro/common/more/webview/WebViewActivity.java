/*
 * Shows a web page inside a toolbar screen: onCreate sets the layout, reads a URL and a title from
 * the launching intent's extras, sets the title and loads the URL into the CustomWebView. A
 * missing or empty title falls back to a string resource, and a missing or empty URL leaves the
 * view blank. onDestroy destroys the view and clears the field.
 */
package cloud.zentetro.common.more.webview;

import android.os.Bundle;
import android.text.TextUtils;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

import res.R;

public class WebViewActivity extends ToolbarBaseActivity {
    public static final String KEY_URL_BUNDLE = "key_url_bundle";
    public static final String KEY_TITLE_BUNDLE = "key_title_bundle";
    private static final int DEFAULT_TITLE_RES = R.string.privacy_policy_str;

    private String url, title;

    private CustomWebView webView;

    private void initData() {
        // Without an intent or extras both fields stay null, which initViews and loadPage treat as
        // empty.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        try {
            url = bundle.getString(KEY_URL_BUNDLE);
            title = bundle.getString(KEY_TITLE_BUNDLE);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    private void initViews() {
      if (TextUtils.isEmpty(title)) {
          setTitle(DEFAULT_TITLE_RES);
      } else {
          setTitle(title);
      }
      webView = findViewById(R.id.wv_common_webview_webview);
    }

    private void loadPage() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the content view
        // set here.
        setContentView(R.layout.activity_webview);
        initData();
        initViews();
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the field is then nulled so the activity keeps no reference
        // to the destroyed view.
        webView.destroy();
        webView = null;
    }

}
