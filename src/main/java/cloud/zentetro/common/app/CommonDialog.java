package cloud.zentetro.common.app;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Base of the app's dialogs. The look (no title, transparent window, dimmed background) comes from
 * the theme each subclass passes in.
 */
public class CommonDialog extends AppCompatDialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
