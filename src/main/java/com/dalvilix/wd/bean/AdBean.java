/*
 * Holds an openId's ad settings, which cannot change once built. InterstitialWrapper starts with
 * one made from the Builder's limit, and setAdBean replaces it whole.
 */
package com.dalvilix.wd.bean;

/**
 * The ad data of an openId: the daily show cap (-1 for none), the show rate (0 to 1) and whether
 * the openId is free of ads.
 */
public class AdBean {
    private final int showLimit;
    private final float showRate;
    private final boolean free;

    public AdBean(int showLimit, float showRate, boolean free) {
        this.showLimit = showLimit;
        this.showRate = showRate;
        this.free = free;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public float getShowRate() {
        return showRate;
    }

    public boolean isFree() {
        return free;
    }
}
