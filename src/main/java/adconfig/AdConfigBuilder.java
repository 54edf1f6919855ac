package adconfig;

import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.bean.AdUnits;
import com.free.iab.vip.ad.platform.BaseAdPlatform;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One ad placement: its name, its format (1 interstitial, 2 native, 3 rewarded, 4 app open,
 * 5 rewarded interstitial, 6 banner) and its unit tiers.
 */
public class AdConfigBuilder {
    private static final Random RANDOM = new Random();
    private String name;
    private int type;
    private AdUnits primary;
    private AdUnits proxy;
    @SerializedName("default")
    private AdUnits defaultUnits;

    public String getTag() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AdUnits getPrimary() {
        return primary;
    }

    public void setPrimary(AdUnits primary) {
        this.primary = primary;
    }

    public AdUnits getProxy() {
        return proxy;
    }

    public void setProxy(AdUnits proxy) {
        this.proxy = proxy;
    }

    public AdUnits getDefault() {
        return defaultUnits;
    }

    public void setDefault(AdUnits defaultUnits) {
        this.defaultUnits = defaultUnits;
    }

    /**
     * The unit to use now: from the first tier (proxy, primary, default) holding enabled units that
     * the platform may use in the VPN's present state, one of them picked by weight. Null when no
     * tier has one.
     */
    public AdUnit pickUnit(BaseAdPlatform platform) {
        for (AdUnits tier : new AdUnits[]{getProxy(), getPrimary(), getDefault()}) {
            List<AdUnit> units = new ArrayList<>();
            int total = 0;
            if (tier != null && tier.getAdUnits() != null) {
                for (AdUnit unit : tier.getAdUnits()) {
                    if (unit.isEnable() && platform.isSameProxy(unit)) {
                        units.add(unit);
                        total += Math.max(unit.getWeight(), 0);
                    }
                }
            }
            if (units.isEmpty()) {
                continue;
            }
            int left = total > 0 ? RANDOM.nextInt(total) : 0;
            for (AdUnit unit : units) {
                left -= Math.max(unit.getWeight(), 0);
                if (left < 0) {
                    return unit;
                }
            }
            return units.get(0);
        }
        return null;
    }
}
