package cloud.zentetro.common.more.faq;

import cloud.zentetro.common.activity.ToolbarBaseActivity;

/**
 * The FAQ screen, a plain screen whose title comes from the manifest.
 */
public class FAQActivity extends ToolbarBaseActivity {
}
