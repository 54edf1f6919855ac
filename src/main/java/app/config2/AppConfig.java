/*
 * Extends the base config with two Gson-mapped integer flags, each exposed as a boolean that is
 * true only when the value is exactly 1.
 */
package app.config2;

import com.free.iab.vip.vad.VadConfig;
import com.google.gson.annotations.SerializedName;

public class AppConfig extends VadConfig {

  @SerializedName("proxy_self")
  private int proxySelf = 1;

  @SerializedName("show_promote")
  private int showPromote = 0;

  public boolean isProxySelf() {
    return proxySelf == 1;
  }

  public boolean isShowPromote() {
    return showPromote == 1;
  }
}
