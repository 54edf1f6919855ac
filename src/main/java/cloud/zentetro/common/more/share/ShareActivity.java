package cloud.zentetro.common.more.share;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

/**
 * The share screen, a plain screen whose title comes from the manifest.
 */
public class ShareActivity extends ToolbarBaseActivity {
}
