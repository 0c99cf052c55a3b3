/*
 * Runs one native interstitial through its whole life and prints each step instead of asserting.
 * It serves one valid ad through the stub and builds a manager with a cap of one, tagged
 * level_end. It then shows the ad, prints the popup's texts, clicks the ad area, closes the popup
 * and tries a second show.
 */
package com.dalvilix.wd.example;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.oppo.NativeInterstitialManager;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.yq.zjbdd.nearme.gamecenter.resources.R;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's use of the library: Robolectric hosts the activity and the stand-in ad network in
 * stubs/ serves one ad of this example's own.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialExample {
    @Test
    public void run() {
        // Robolectric creates and resumes the activity, so its decor view is ready to hold the
        // popup.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Every later load answers with this list at once, so initAd below reports ready on this
        // same thread.
        NativeAd.serve(Collections.singletonList(new INativeAdData() {
            public boolean isAdValid() { return true; }
            public String getTitle() { return "Dragon Quest Lite"; }
            public String getDesc() { return "Slay dragons in your lunch break"; }
            public String getClickBnText() { return null; }
            public int getInteractionType() { return 2; }
            public List<INativeAdFile> getImgFiles() { return null; }
            public INativeAdFile getLogoFile() { return null; }
            public void onAdShow(View view) { System.out.println("ad network: impression reported"); }
            public void onAdClick(View view) { System.out.println("ad network: click reported"); }
        }));

        // The NativeStyle2_ prefix picks the popup's layout style, and setLimit(1) is the cap
        // until ad data arrives.
        NativeInterstitialManager manager = new NativeInterstitialManager.Builder().setActivity(activity)
                .setAdId("NativeStyle2_123456").setOpenId("player-1").setPriority(1).setLimit(1).build();
        manager.setParam("level_end");
        manager.setListener(new WInterstitialListener() {
            public void onAdReady(String param) { System.out.println("onAdReady " + param); }
            public void onAdFailed(String param, String msg) { System.out.println("onAdFailed " + param + " " + msg); }
            public void onAdShow(String param) { System.out.println("onAdShow " + param); }
            public void onAdClick(String param) { System.out.println("onAdClick " + param); }
            public void onAdClose(String param) { System.out.println("onAdClose " + param); }
        });
        manager.initAd();
        // This opens the show gate with a cap of 1 and rate 1, so the coin flip always passes and
        // the first showAd prints true.
        manager.setAdBean(new AdBean(1, 1, false));
        System.out.println("showAd: " + manager.showAd());
        View root = activity.getWindow().getDecorView();
        // Title and desc come from the served ad. getClickBnText is null and the type is 2, so the
        // button shows the default text for type 2.
        for (int id : new int[]{R.id.tv_ad_title, R.id.tv_ad_desc, R.id.tv_ad_button}) {
            System.out.println("popup shows: " + ((TextView) root.findViewById(id)).getText());
        }
        // A click on the ad container reaches both the ad's onAdClick and the listener.
        root.findViewById(R.id.rl_ad_container).performClick();
        // Closing empties the popup, hides the mask and calls onAdClose, and a new load follows.
        root.findViewById(R.id.iv_close).performClick();
        // One show has already been counted today against a cap of 1, so the manager tests expect
        // this to print false.
        System.out.println("showAd again: " + manager.showAd());
    }
}
