/*
 * Keeps one progress dialog per screen, made on first use and reused. showLoading updates its
 * message and cancelable flag and shows it if hidden; cancelLoading dismisses it.
 */
package cloud.zentetro.common.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's screens: each can block itself with one loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    public void showLoading(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away, so the dialog is not left on a destroyed
        // window.
        cancelLoading();
        super.onDestroy();
    }
}
