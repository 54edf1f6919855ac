package com.free.iab.vip.ad.bean;

import java.util.List;

/**
 * One tier of a placement: its ad units.
 */
public class AdUnits {
    private List<AdUnit> adUnits;

    public List<AdUnit> getAdUnits() {
        return adUnits;
    }

    public void setAdUnits(List<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }
}
