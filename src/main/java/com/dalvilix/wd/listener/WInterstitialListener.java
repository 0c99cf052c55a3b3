/*
 * Gets one call per ad event. In the tests, onAdFailed's msg reads as code, comma, message, such
 * as 40001,no fill.
 */
package com.dalvilix.wd.listener;

/**
 * Hears an interstitial ad's events; param is the caller's tag given to setParam.
 */
public interface WInterstitialListener {
    void onAdReady(String param);

    void onAdFailed(String param, String msg);

    void onAdShow(String param);

    void onAdClick(String param);

    void onAdClose(String param);
}
