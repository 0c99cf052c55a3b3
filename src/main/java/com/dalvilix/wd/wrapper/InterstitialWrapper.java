/*
 * Base for the interstitial ads. Subclasses supply initAd, loadAd, showAd and destroyAd and work
 * from the protected state below, which is null or zero until init runs. The activity is held only
 * weakly, so once it is gone, mActivity.get() gives null. The param and listener can be set at any
 * time, and callbacks report whatever param is current. The manager tests expect showAd to fail
 * until setAdBean has been called.
 */
package com.dalvilix.wd.wrapper;

import android.app.Activity;

import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.listener.WInterstitialListener;

import java.lang.ref.WeakReference;

/**
 * The base of the interstitial ads: it keeps the activity, the ids, the caller's param and
 * listener, and the openId's ad data (daily cap, show rate, free flag).
 */
public abstract class InterstitialWrapper {
    protected WeakReference<Activity> mActivity;
    protected String mAdId;
    protected String mOpenId;
    protected String mParam;
    protected int mPriority;
    protected WInterstitialListener mListener;
    protected AdBean mAdBean;
    protected boolean isAdReady;
    // Stays false until the openId's ad data is handed in through setAdBean.
    protected boolean canShow;

    protected void init(Activity activity, String adId, String openId, int priority, int limit) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mPriority = priority;
        // Until the openId's data arrives, the Builder's limit is the daily cap.
        mAdBean = new AdBean(limit, 1, false);
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd();

    public void setListener(WInterstitialListener listener) {
        mListener = listener;
    }

    /**
     * The caller's tag: it is echoed in every callback and keys the daily show count.
     */
    public void setParam(String param) {
        mParam = param;
    }

    /**
     * The openId's ad data has arrived, so the ad may show.
     */
    public void setAdBean(AdBean adBean) {
        mAdBean = adBean;
        canShow = true;
    }
}
