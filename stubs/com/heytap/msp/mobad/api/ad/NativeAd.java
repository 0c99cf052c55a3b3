// Stand-in for the mobile-ad SDK's native ad, which is not part of this project: there is no ad
// network here, so it holds no ad of its own. serve() or fail() sets what every later loadAd()
// answers, at once, on the caller's thread; until either is called, loads find nothing to serve.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public class NativeAd {
    private static List<INativeAdData> servedAds;
    private static NativeAdError servedError;

    private final String posId;
    private INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public static void serve(List<INativeAdData> ads) {
        servedAds = ads;
        servedError = null;
    }

    public static void fail(NativeAdError error) {
        servedAds = null;
        servedError = error;
    }

    public String getPosId() {
        return posId;
    }

    public void loadAd() {
        if (listener == null) {
            return;
        }
        if (servedError != null) {
            listener.onAdFailed(servedError);
        } else {
            listener.onAdSuccess(servedAds);
        }
    }

    public void destroyAd() {
        listener = null;
    }
}
