package cloud.zentetro.common.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

/**
 * Screen with the theme's action bar as its toolbar: setTitle shows there, and its back arrow
 * closes the screen.
 */
public class ToolbarBaseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
