package com.free.iab.vip.ad.bean;

/**
 * One ad unit of a placement tier, as the ad config gives it. clickLimit caps the unit's clicks per
 * calendar day; 0 means no cap.
 */
public class AdUnit {
    private String unitId;
    private int weight;
    private boolean enable;
    private boolean needProxy;
    private int clickLimit;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isNeedProxy() {
        return needProxy;
    }

    public void setNeedProxy(boolean needProxy) {
        this.needProxy = needProxy;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    @Override
    public String toString() {
        return "AdUnit{" + unitId + ", weight=" + weight + ", enable=" + enable + ", needProxy=" + needProxy + "}";
    }
}
