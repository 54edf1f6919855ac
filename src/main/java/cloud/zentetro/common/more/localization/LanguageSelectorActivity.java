package cloud.zentetro.common.more.localization;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

/**
 * The language screen, a plain screen whose title comes from the manifest.
 */
public class LanguageSelectorActivity extends ToolbarBaseActivity {
}
