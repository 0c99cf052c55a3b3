/*
 * Loads one native ad through the heytap mobad SDK and shows it as an interstitial overlay laid
 * over the activity's decor view. The constructor attaches a hidden full-screen clickable mask and
 * a centered container to the decor view. initAd creates the NativeAd with a listener that caches
 * the first returned ad in adData and sets isAdReady. showAd applies the config, daily-limit,
 * readiness and rate checks, then posts showNativeAd to the UI thread, which fills a styled
 * layout. Closing clears the overlay and starts the next load, so initAd must run before loadAd or
 * showAd can fetch anything.
 */
package com.dalvilix.wd.oppo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.ScreenUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

import java.util.List;

public class NativeInterstitialManager extends InterstitialWrapper {
    private static final String TAG = "NativeInterstitialManager";

    /**
     * Created in initAd and set to null by destroyAd; while it is null, loadAd only logs.
     */
    private NativeAd nativeAd;
    /**
     * The first ad from the latest successful load; it is assigned even when invalid, and
     * showNativeAd and handleAdClick both read it.
     */
    private INativeAdData adData;
    private AQuery query;
    private FrameLayout clickMask;
    /**
     * Centered holder for the inflated ad layout, stacked above clickMask because it is added to
     * the decor view second.
     */
    private FrameLayout adContainer;

    @Override
    public void destroyAd() {
        // Only the SDK object is released; the mask and container stay attached to the decor view,
        // and a new initAd is needed before another load.
        isAdReady = false;
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
    }

    @Override
    public void initAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'初始化失败");
            return;
        }
        // mAdId is split on "_": index 1 is the SDK placement id and index 0 is the layout style
        // used in showNativeAd. For example "NativeStyle3_12345" gives id "12345"; with no
        // underscore the whole string is the id.
        String[] idArray = mAdId.split("_");
        String oppoAdId;
        if (idArray.length >= 2) {
            oppoAdId = idArray[1];
        } else {
            oppoAdId = mAdId;
        }
        LogUtils.e(TAG, "oppoAdId:" + oppoAdId);
        INativeAdListener nativeAdListener = new INativeAdListener() {
            // 原生广告请求失败回调接口
            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {
                // onAdError and onAdFailed report the same way: readiness is cleared and the
                // listener gets "code,msg", e.g. code 5 with msg "x" becomes "5,x".
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(TAG, "onAdError, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                int code = nativeAdError.getCode();
                String msg = nativeAdError.getMsg();
                LogUtils.e(TAG, "onAdFailed, code:" + code + ", msg:" + msg);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, code + "," + msg);
                }
            }

            // 成功接收原生广告数据回调接口
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // Only the first ad in the list is used; an empty list or an invalid first ad
                // counts as a failure, and isAdReady stays false.
                if (list != null && list.size() > 0) {
                    adData = list.get(0);
                    if (adData != null && adData.isAdValid()) {
                        LogUtils.e(TAG, "onAdSuccess---onAdReady");
                        isAdReady = true;
                        if (mListener != null) {
                            mListener.onAdReady(mParam);
                        }
                    } else {
                        LogUtils.e(TAG, "onAdSuccess---onAdFailed");
                        isAdReady = false;
                        if (mListener != null) {
                            mListener.onAdFailed(mParam, "9999992,INativeAdData为空 或 广告无效");
                        }
                    }
                } else {
                    LogUtils.e(TAG, "onAdSuccess---'原生插屏广告'广告列表为空");
                    isAdReady = false;
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999992,'原生插屏广告'广告列表为空");
                    }
                }
            }
        };
        // The listener runs for every load of this NativeAd, so each later loadAd call refreshes
        // adData through the same callbacks.
        nativeAd = new NativeAd(mActivity.get(), oppoAdId, nativeAdListener);
        loadAd();
    }

    @Override
    public void loadAd() {
        // Readiness is cleared before the request so that showAd cannot display stale data while a
        // load is in flight.
        isAdReady = false;
        if (nativeAd != null) {
            LogUtils.e(TAG, "'原生插屏广告'开始加载");
            nativeAd.loadAd();
        } else {
            LogUtils.e(TAG, "'原生插屏广告'加载失败，NativeAd 为空");
        }
    }

    @Override
    public boolean showAd() {
        // The counter key contains WdUtils.getCurrentDay() and mParam, so each day value and each
        // param keep their own count in the "wd_share" preferences.
        String showTimesKey = WdUtils.getCurrentDay() + "_native_interstitial_" + mParam;
        int alreadyShowCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", showTimesKey, 0);
        int limitCount = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limitCount);
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查'openId'是否正确配置");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查'openId'是否正确配置");
            }
            return false;
        } else if (alreadyShowCount >= limitCount && limitCount != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'原生插屏广告'展示失败---已展示次数:" + alreadyShowCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'原生插屏广告'展示失败");
            }
            return false;
        } else if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生插屏广告'展示失败");
            }
            return false;
        } else if (adData == null) {
            LogUtils.e(TAG, "INativeAdData 对象为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,INativeAdData 对象为空，'原生插屏广告'展示失败");
            }
            return false;
        } else if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生插屏广告'展示失败");
            }
            return false;
        } else if (isAdReady) {
            float showRate = mAdBean.getShowRate();
            // When WdUtils.rate returns false, this call reports a failure, but adData is kept and
            // no reload starts, so a later showAd can still use the same ad.
            if (WdUtils.rate(showRate)) {
                // The count is increased here, before the UI-thread display runs, so it goes up
                // even if showNativeAd later finds the ad invalid.
                SharedPrefsUtils.put(mActivity.get(), "wd_share", showTimesKey, alreadyShowCount + 1);
                LogUtils.e(TAG, "showAd方法调用成功");
                // View changes must happen on the UI thread, so the rendering is posted there and
                // true only means the display was scheduled.
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNativeAd();
                    }
                });
                return true;
            } else {
                LogUtils.e(TAG, "本次不展示'原生插屏广告'---展示概率:" + showRate);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999994,本次不展示'原生插屏广告'");
                }
                return false;
            }
        } else {
            LogUtils.e(TAG, "广告未准备好，'原生插屏广告'展示失败---已展示次数:" + alreadyShowCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'原生插屏广告'展示失败");
            }
            // A failed show caused by a missing ad triggers a fresh load, so a later call may
            // succeed.
            loadAd();
            return false;
        }
    }

    private NativeInterstitialManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.priority, builder.limit);
    }

    /**
     * The constructor touches the activity's window, so it has to run on the UI thread.
     */
    protected NativeInterstitialManager(Activity activity, @NonNull String adId, String openId, int priority, int limit) {
        init(activity, adId, openId, priority, limit);

        clickMask = new FrameLayout(activity);
        // The mask is clickable so that, while it is visible, touches on the screen behind the ad
        // are consumed instead of reaching the activity.
        clickMask.setClickable(true);
        clickMask.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        clickMask.setVisibility(View.GONE);

        int[] size = ScreenUtils.getScreenSize(activity.getApplicationContext());
        // The width uses the shorter screen side minus 20dp, so it is the same in portrait and
        // landscape; for example 1080x2340 at 3px per dp gives 1080 - 60 = 1020px.
        int width = Math.min(size[0], size[1]) - DensityUtils.dp2px(activity.getApplicationContext(), 20);
        LogUtils.e(TAG, "ScreenSize, width:" + size[0] + ", height:" + size[1]);
        LogUtils.e(TAG, "ScreenSize, 1dp=" + DensityUtils.dp2px(activity.getApplicationContext(), 1));
        adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adContainer.setLayoutParams(params);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The add order matters: the container is added after the mask, so it draws above it and
        // still receives its own clicks.
        decorView.addView(clickMask);
        decorView.addView(adContainer);
    }

    private void closeAd() {
        adContainer.removeAllViews();
        clickMask.setVisibility(View.GONE);
        LogUtils.e(TAG, "close");
        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
        // Closing immediately starts the next load, so a new ad can be ready for the next showAd.
        loadAd();
    }

    private void showNativeAd() {
        LogUtils.e(TAG, "show---mINativeAdData：" + adData + ", isAdValid:" + adData.isAdValid());
        String showTimesKey = WdUtils.getCurrentDay() + "_native_interstitial_" + mParam;
        int alreadyShowCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", showTimesKey, 0);
        // Unlike closeAd, this check runs after mActivity has already been used for the
        // preferences read just above.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'无法展示");
            return;
        }
        // Validity is checked again because this runs later on the UI thread, and the cached ad
        // may no longer be valid.
        if (adData != null && adData.isAdValid()) {
            LogUtils.e(TAG, "show---展示'原生插屏广告'");
            Context appContext = mActivity.get().getApplicationContext();

            String[] idArray = mAdId.split("_");
            String nativeStyle;
            if (idArray.length >= 2) {
                nativeStyle = idArray[0];
            } else {
                nativeStyle = "NativeStyle1";
            }

            LogUtils.e(TAG, "当前原生插屏id：" + mAdId + ",当前原生插屏使用的样式：" + nativeStyle);
            String layoutName;
            // Styles 2 to 4 choose their own layouts; any other style, including the default
            // "NativeStyle1", uses layout 1. All views are then looked up by name, so each layout
            // must define the same view ids.
            if (nativeStyle.equals("NativeStyle2")) {
                layoutName = "pld_oppo_native_interstitial_new2";
            } else if (nativeStyle.equals("NativeStyle3")) {
                layoutName = "pld_oppo_native_interstitial_new3";
            } else if (nativeStyle.equals("NativeStyle4")) {
                layoutName = "pld_oppo_native_interstitial_new4";
            } else {
                layoutName = "pld_oppo_native_interstitial_new1";
            }
            LogUtils.e(TAG, "nativeStyle:" + layoutName);
            final View nativeView = LayoutInflater.from(mActivity.get()).inflate(ResourceUtils.getLayoutId(appContext, layoutName), null, false);
            query = new AQuery(nativeView);
            // The mask is shown only once a view has actually been added, so the overlay never
            // blocks the screen with an empty container.
            if (nativeView != null) {
                adContainer.removeAllViews();
                adContainer.addView(nativeView);
                clickMask.setVisibility(View.VISIBLE);
            }
            query.id(ResourceUtils.getViewId(appContext, "rl_ad_container")).visibility(View.VISIBLE);
            if (adData.getImgFiles() != null && !adData.getImgFiles().isEmpty()) {
                INativeAdFile iNativeAdFile = adData.getImgFiles().get(0);
                LogUtils.e(TAG, "show---url:" + iNativeAdFile.getUrl());
                query.id(ResourceUtils.getViewId(appContext, "iv_ad_img")).image(iNativeAdFile.getUrl().replace("https", "http"), false, true);
            }
            if (adData.getLogoFile() != null) {
                query.id(ResourceUtils.getViewId(appContext, "iv_logo")).image(adData.getLogoFile().getUrl().replace("https", "http"), false, true);
            }

            String title = adData.getTitle();
            String desc = adData.getDesc();
            int interactionType = adData.getInteractionType();
            LogUtils.e(TAG, "interactionType:" + interactionType);
            // The default button label depends on the interaction type (2 means download, 1 means
            // open, anything else means view), and a non-blank SDK button text replaces it below.
            if (interactionType == 2) {
                //下载类
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_button")).text("点击安装");
            } else if (interactionType == 1) {
                //打开类广告
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_button")).text("打开");
            } else {
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_button")).text("点击查看");
            }

            LogUtils.e(TAG, "getClickBnText:" + adData.getClickBnText());
            String clickBnText = adData.getClickBnText();
            if (clickBnText != null && clickBnText.trim().length() > 0) {
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_button")).text(clickBnText);
            }

            query.id(ResourceUtils.getViewId(appContext, "tv_ad_title")).text(title != null ? title : "");
            query.id(ResourceUtils.getViewId(appContext, "tv_ad_title")).visibility(title != null ? View.VISIBLE : View.GONE);
            query.id(ResourceUtils.getViewId(appContext, "tv_ad_desc")).text(desc != null ? desc : "");
            query.id(ResourceUtils.getViewId(appContext, "tv_ad_desc")).visibility(desc != null ? View.VISIBLE : View.GONE);
            // These settings run last, so they decide the final visibility of the button and
            // title; style 4 hides both.
            if (nativeStyle.equals("NativeStyle4")) {
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_button")).visibility(View.GONE);
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_title")).visibility(View.GONE);
            } else {
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_button")).visibility(View.VISIBLE);
                query.id(ResourceUtils.getViewId(appContext, "tv_ad_title")).visibility(View.VISIBLE);
            }
            // The close button only dismisses the overlay; it does not report a click to the SDK.
            query.id(ResourceUtils.getViewId(appContext, "iv_close")).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.e(TAG, "dismiss");
                    closeAd();
                }
            });
            // 广告区域整体点击
            query.id(ResourceUtils.getViewId(appContext, "rl_ad_container")).text(adData.getClickBnText() != null ? adData.getClickBnText() : "").clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.e(TAG, "click---rl_ad_container");
                    handleAdClick(view);
                }
            });
            LogUtils.e(TAG, "show---popupWindow.showAtLocation()");
            // The SDK is told about the impression using the same container view that handles
            // clicks, and only after that is the listener's onAdShow called.
            adData.onAdShow(query.id(ResourceUtils.getViewId(appContext, "rl_ad_container")).getView());
            if (mListener != null) {
                mListener.onAdShow(mParam);
            }
        } else {
            LogUtils.e(TAG, "广告未准备好，'原生插屏广告'展示失败---已展示次数:" + alreadyShowCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'原生插屏广告'展示失败");
            }
            // An invalid ad at display time is reported as a failure and replaced by a new load;
            // the overlay is left untouched.
            loadAd();
        }
    }

    private void handleAdClick(View view) {
        LogUtils.e(TAG, "click");
        // A click is reported to the SDK first and then to the listener, and it is ignored when no
        // ad data is cached.
        if (adData != null) {
            adData.onAdClick(view);
            if (mListener != null) {
                mListener.onAdClick(mParam);
            }
        }
    }

    /**
     * Same view cleanup as closeAd, but without notifying the listener and without starting a new
     * load.
     */
    public void hideAd() {
        adContainer.removeAllViews();
        clickMask.setVisibility(View.GONE);
    }

    /**
     * Gathers the constructor arguments through chained setters; build passes them unchanged to
     * the protected constructor, and any value not set keeps the Java default of null or 0.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int priority;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public NativeInterstitialManager build() {
            return new NativeInterstitialManager(this);
        }
    }
}
