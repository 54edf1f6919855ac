/*
 * Logs an integer state and error code, unchanged, as one event through
 * EventTracker.getInstance(); any exception reaches the caller.
 */
package cloud.zentetro.common.report.reporter;

import android.os.Bundle;

import tracking.EventTracker;

public class LinkStatReporter {
  private static class LinkStatKeys {
    private static final String STATE_KEY = "c_p_state";
    private static final String ERR_CODE_KEY = "c_p_err_code";
  }

  public static void reportLinkStat(int state, int errCode) {
    Bundle bundle = new Bundle();
    bundle.putInt(LinkStatKeys.STATE_KEY, state);
    bundle.putInt(LinkStatKeys.ERR_CODE_KEY, errCode);
    EventTracker.getInstance().logEvent("c_e_link_stat", bundle);
  }
}
