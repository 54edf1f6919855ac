/*
 * Reports a connection attempt's start, failure and success, plus two events without parameters,
 * through EventTracker.getInstance(). Each event name has a _1 and a _2 form, picked on every call
 * by RemoteConfig.isSecondVariant(), so each logged event carries the active variant in its name.
 * The report methods wrap their work in try/catch and log any exception through AppLogger instead
 * of throwing. The region UUID either comes from RegionHelper for the given activity or context,
 * or is passed in directly.
 */
package cloud.zentetro.common.report.reporter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cloud.zentetro.base.util.AppLogger;
import cloud.zentetro.common.core.RegionHelper;
import settings.RemoteConfig;
import tracking.EventTracker;

public class ConnectReporter {
  private static class ConnectKeys {
    private static final String ERR_CODE_KEY = "c_p_err_code";
    private static final String REGION_UUID_KEY = "c_p_region_uuid";
    private static final String FROM_KEY = "c_p_from";
    private static final String SERVER_IP_KEY = "c_p_server_ip";
  }

  /**
   * Sends a null Bundle, so only the event name records the variant.
   */
  public static void reportVadShow() {
    try {
      if (RemoteConfig.getInstance().isSecondVariant()) {
        EventTracker.getInstance().logEvent("c_e_vad_show_i_2", null);
      } else {
        EventTracker.getInstance().logEvent("c_e_vad_show_i_1", null);
      }
    } catch (Exception e) {
      AppLogger.error("error", e);
    }
  }

  public static void reportConnectedToList() {
    try {
      if (RemoteConfig.getInstance().isSecondVariant()) {
        EventTracker.getInstance().logEvent("c_e_connected_to_list_2", null);
      } else {
        EventTracker.getInstance().logEvent("c_e_connected_to_list_1", null);
      }
    } catch (Exception e) {
      AppLogger.error("error", e);
    }
  }

  /**
   * The region lookup runs inside the try, so if RegionHelper throws, the error is logged and no
   * start event is sent.
   */
  public static void reportConnectStartByActivity(Activity activity, String from) {
    try {
      String regionUuid = RegionHelper.getRegionUuid(activity);
      sendConnectStart(regionUuid, from);
    } catch (Exception e) {
      AppLogger.error("error", e);
    }
  }

  public static void reportConnectStart(String regionUuid, String from) {
    try {
      sendConnectStart(regionUuid, from);
    } catch (Exception e) {
      AppLogger.error("error", e);
    }
  }

  /**
   * Unlike the report wrappers, this public method has no try/catch, so an exception from
   * RemoteConfig or EventTracker reaches its caller.
   */
  public static void sendConnectStart(String regionUuid, String from) {
    Bundle bundle = new Bundle();
    bundle.putString(ConnectKeys.REGION_UUID_KEY, regionUuid);
    bundle.putString(ConnectKeys.FROM_KEY, from);
    if (RemoteConfig.getInstance().isSecondVariant()) {
      EventTracker.getInstance().logEvent("c_e_connect_start_2", bundle);
    } else {
      EventTracker.getInstance().logEvent("c_e_connect_start_1", bundle);
    }
  }

  /**
   * A context is enough here, so callers without an activity can report failures; the lookup is
   * guarded the same way as the start path.
   */
  public static void reportConnectFail(Context context, int errCode) {
    try {
      String regionUuid = RegionHelper.getRegionUuid(context);
      sendConnectFail(regionUuid, errCode);
    } catch (Exception e) {
      AppLogger.error("error", e);
    }
  }

  private static void sendConnectFail(String regionUuid, int errCode) {
    Bundle bundle = new Bundle();
    bundle.putString(ConnectKeys.REGION_UUID_KEY, regionUuid);
    bundle.putInt(ConnectKeys.ERR_CODE_KEY, errCode);
    if (RemoteConfig.getInstance().isSecondVariant()) {
      EventTracker.getInstance().logEvent("c_e_connect_fail_2", bundle);
    } else {
      EventTracker.getInstance().logEvent("c_e_connect_fail_1", bundle);
    }
  }

  /**
   * Records the server IP together with the region UUID; if the region lookup throws, nothing is
   * sent.
   */
  public static void reportConnectSuccessByActivity(Activity activity, String serverIp) {
    try {
      String regionUuid = RegionHelper.getRegionUuid(activity);
      sendConnectSuccess(regionUuid, serverIp);
    } catch (Exception e) {
      AppLogger.error("error", e);
    }
  }

  private static void sendConnectSuccess(String regionUuid, String serverIp) {
    Bundle bundle = new Bundle();
    bundle.putString(ConnectKeys.REGION_UUID_KEY, regionUuid);
    bundle.putString(ConnectKeys.SERVER_IP_KEY, serverIp);
    if (RemoteConfig.getInstance().isSecondVariant()) {
      EventTracker.getInstance().logEvent("c_e_connect_success_2", bundle);
    } else {
      EventTracker.getInstance().logEvent("c_e_connect_success_1", bundle);
    }
  }
}
