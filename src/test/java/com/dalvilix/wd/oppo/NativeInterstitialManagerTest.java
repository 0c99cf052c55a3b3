/*
 * Tests the native interstitial manager under Robolectric, with a stub network that answers loads
 * at once. Each test gets a new activity and one configurable fake ad, and it records listener
 * calls as text in events. The popup is found as the decor view's last child, with the mask just
 * before it. The config fixes a 360 dp screen at xxhdpi, which is density 3, so pixel sizes can be
 * checked exactly.
 */
package com.dalvilix.wd.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.wd.bean.AdBean;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.sun.net.httpserver.HttpServer;
import com.yq.zjbdd.nearme.gamecenter.resources.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class NativeInterstitialManagerTest {
    /**
     * A fake ad whose validity, button text, interaction type and files each test sets. It records
     * the view given to onAdShow and onAdClick, so tests can check which view was reported.
     */
    static class Ad implements INativeAdData {
        boolean valid = true;
        String clickText;
        int type;
        List<INativeAdFile> images;
        INativeAdFile logo;
        View shown;
        View clicked;

        public boolean isAdValid() { return valid; }
        public String getTitle() { return "Title"; }
        public String getDesc() { return "Desc"; }
        public String getClickBnText() { return clickText; }
        public int getInteractionType() { return type; }
        public List<INativeAdFile> getImgFiles() { return images; }
        public INativeAdFile getLogoFile() { return logo; }
        public void onAdShow(View view) { shown = view; }
        public void onAdClick(View view) { clicked = view; }
    }

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ViewGroup decor;
    private Ad ad;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        decor = (ViewGroup) activity.getWindow().getDecorView();
        ad = new Ad();
        // The stub keeps the served list in a static field, so each test serves again to avoid the
        // last test's ad carrying over.
        NativeAd.serve(Collections.singletonList(ad));
    }

    /**
     * Builds with openId "open" and priority 1, tags the manager "p", and logs every callback with
     * its param.
     */
    private NativeInterstitialManager manager(String adId, int limit) {
        NativeInterstitialManager manager = new NativeInterstitialManager.Builder().setActivity(activity)
                .setAdId(adId).setOpenId("open").setPriority(1).setLimit(limit).build();
        manager.setParam("p");
        manager.setListener(new WInterstitialListener() {
            public void onAdReady(String param) { events.add("ready " + param); }
            public void onAdFailed(String param, String msg) { events.add("failed " + param + " " + msg); }
            public void onAdShow(String param) { events.add("show " + param); }
            public void onAdClick(String param) { events.add("click " + param); }
            public void onAdClose(String param) { events.add("close " + param); }
        });
        return manager;
    }

    /** A manager whose ad is ready and whose openId data has arrived with no cap. */
    private NativeInterstitialManager shown(String adId) {
        // A cap of -1 means no daily limit, so repeated shows within one test are never blocked by
        // the count.
        NativeInterstitialManager manager = manager(adId, -1);
        manager.initAd();
        manager.setAdBean(new AdBean(-1, 1, false));
        assertTrue(manager.showAd());
        return manager;
    }

    /**
     * Counts on build having appended the mask and then the popup last, so any view added to the
     * decor later would shift these indexes.
     */
    private FrameLayout mask() {
        return (FrameLayout) decor.getChildAt(decor.getChildCount() - 2);
    }

    private FrameLayout popup() {
        return (FrameLayout) decor.getChildAt(decor.getChildCount() - 1);
    }

    private <T extends View> T view(int id) {
        return popup().findViewById(id);
    }

    /** Checks that each event heard starts with the expected text, in order. */
    private void assertEvents(String... expected) {
        // The whole list is the failure message, so a mismatch shows every event heard.
        assertEquals(events.toString(), expected.length, events.size());
        for (int i = 0; i < expected.length; i++) {
            // The check is by prefix, because failure messages end with the network's text, which
            // can be empty after the comma.
            assertTrue(events.toString(), events.get(i).startsWith(expected[i]));
        }
        events.clear();
    }

    @Test
    public void buildPutsHiddenMaskAndCentredPopupOnDecorView() {
        manager("NativeStyle2_123456", 3);
        assertEquals(View.GONE, mask().getVisibility());
        assertTrue(mask().isClickable());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, mask().getLayoutParams().width);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popup().getLayoutParams();
        // 1020 px is 340 dp at density 3, which is 20 dp narrower than the 1080 px screen.
        assertEquals(1020, params.width);
        assertEquals(Gravity.CENTER, params.gravity);
    }

    @Test
    public void initAdLoadsPlacementAndReportsReadyOrFailure() throws Exception {
        // Reads the private nativeAd field to see which placement id reached the ad network.
        Field field = NativeInterstitialManager.class.getDeclaredField("nativeAd");
        field.setAccessible(true);
        NativeInterstitialManager manager = null;
        // A bare id and one with a NativeStyle2_ prefix must both load placement 123456.
        for (String adId : new String[]{"123456", "NativeStyle2_123456"}) {
            manager = manager(adId, 3);
            manager.initAd();
            assertEquals("123456", ((NativeAd) field.get(manager)).getPosId());
        }
        assertEvents("ready p", "ready p");

        // The next load fails, and the listener gets the code and message joined by a comma.
        NativeAd.fail(new NativeAdError(40001, "no fill"));
        manager.loadAd();
        assertEvents("failed p 40001,no fill");
        // An empty list, a null list and an invalid ad each count as no ad, and each gives 9999992
        // with an empty message.
        NativeAd.serve(Collections.emptyList());
        manager.loadAd();
        NativeAd.serve(null);
        manager.loadAd();
        ad.valid = false;
        NativeAd.serve(Collections.singletonList(ad));
        manager.loadAd();
        assertEvents("failed p 9999992,", "failed p 9999992,", "failed p 9999992,");
    }

    @Test
    public void showAdGatesFailWithTheirCodes() {
        NativeInterstitialManager manager = manager("NativeStyle1_1", 1);
        manager.initAd();
        // There is no ad data yet, so the gate is shut and 9999992 is reported.
        assertFalse(manager.showAd());
        manager.setAdBean(new AdBean(-1, 1, true));
        assertFalse(manager.showAd());
        // Rate 0 never passes the coin flip and gives 9999994.
        manager.setAdBean(new AdBean(1, 0, false));
        assertFalse(manager.showAd());
        assertEvents("ready p", "failed p 9999992,", "failed p 9999992,", "failed p 9999994,");

        // With a cap of 1, the first show is counted and the second fails with 9999993.
        manager.setAdBean(new AdBean(1, 1, false));
        assertTrue(manager.showAd());
        assertFalse(manager.showAd());
        // A cap of -1 lifts the limit, so today's count no longer blocks the show.
        manager.setAdBean(new AdBean(-1, 1, false));
        assertTrue(manager.showAd());
        assertEvents("show p", "failed p 9999993,", "show p");

        // The failed load leaves no ready ad, so showAd gives 9999992 even though a good ad is now
        // served. The reload after that failure then reports ready.
        NativeAd.fail(new NativeAdError(1, "none"));
        manager.loadAd();
        NativeAd.serve(Collections.singletonList(ad));
        assertFalse(manager.showAd());
        assertEvents("failed p 1,none", "failed p 9999992,", "ready p");
    }

    @Test
    public void destroyAdStopsLoading() {
        NativeInterstitialManager manager = manager("NativeStyle1_1", 1);
        manager.initAd();
        // After destroyAd the stub holds no listener, so the extra load below is silent and only
        // the first ready is heard.
        manager.destroyAd();
        manager.loadAd();
        assertEvents("ready p");
    }

    @Test
    public void showAdInflatesTheStyleLayoutAndCountsOnce() {
        // The count key is today's stamp, then _native_interstitial_, then the param. Every
        // manager shares the wd_share file, so the count rises by one per shown ad across the
        // loop.
        String countKey = WdUtils.getCurrentDay() + "_native_interstitial_p";
        String[] adIds = {"NativeStyle1_1", "NativeStyle2_1", "NativeStyle3_1", "NativeStyle4_1", "1"};
        // The bare id at the end gets the same colour as NativeStyle1, so it shows the style 1
        // layout.
        int[] colours = {0xFFFFF8E1, 0xFF2E7D32, 0xFF6A1B9A, 0xFFEF6C00, 0xFFFFF8E1};
        // An empty image list leaves no image URL to fetch.
        ad.images = Collections.emptyList();
        for (int i = 0; i < adIds.length; i++) {
            shown(adIds[i]);
            assertEquals(View.VISIBLE, mask().getVisibility());
            assertEquals(colours[i], ((ColorDrawable) popup().getChildAt(0).getBackground()).getColor());
            TextView title = view(R.id.tv_ad_title);
            assertEquals("Title", title.getText().toString());
            assertEquals("Desc", ((TextView) view(R.id.tv_ad_desc)).getText().toString());
            // Only style 4, at index 3, hides the title and the button.
            int shownOrGone = i == 3 ? View.GONE : View.VISIBLE;
            assertEquals(shownOrGone, title.getVisibility());
            assertEquals(shownOrGone, view(R.id.tv_ad_button).getVisibility());
            // The ad container is the view reported to the ad as shown.
            assertSame(view(R.id.rl_ad_container), ad.shown);
            assertEvents("ready p", "show p");
            assertEquals(i + 1, activity.getSharedPreferences("wd_share", 0).getInt(countKey, 0));
        }
    }

    @Test
    public void buttonTextFollowsInteractionTypeUnlessTheAdHasItsOwn() {
        // Each row holds the interaction type, the ad's own button text and the expected text. A
        // null or blank own text falls back to the type's default, while "Go" is kept as given.
        Object[][] cases = {{2, null, "点击安装"}, {1, " ", "打开"}, {0, null, "点击查看"}, {2, "Go", "Go"}};
        for (Object[] c : cases) {
            ad.type = (int) c[0];
            ad.clickText = (String) c[1];
            shown("NativeStyle1_1");
            assertEquals(c[2], ((TextView) view(R.id.tv_ad_button)).getText().toString());
        }
    }

    @Test
    public void adInvalidAtShowFailsAndReloads() {
        NativeInterstitialManager manager = manager("NativeStyle1_1", 1);
        manager.initAd();
        manager.setAdBean(new AdBean(1, 1, false));
        // The already loaded ad turns invalid before the show, and a fresh valid ad waits for the
        // reload.
        ad.valid = false;
        NativeAd.serve(Collections.singletonList(new Ad()));
        // showAd still returns true, yet it fills no popup, reports 9999992 and reloads.
        assertTrue(manager.showAd());
        assertEquals(0, popup().getChildCount());
        assertEvents("ready p", "failed p 9999992,", "ready p");
    }

    @Test
    public void imagesLoadOverHttp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG, sent back for every path.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort();
            ad.images = Collections.singletonList(() -> url + "/img.png");
            ad.logo = () -> url + "/logo.png";
            shown("NativeStyle1_1");
            ImageView image = view(R.id.iv_ad_img);
            ImageView logo = view(R.id.iv_logo);
            // Polls until both drawables are set, idling the main looper each round so any posted
            // work runs. 200 rounds of 50 ms cap the wait at about 10 seconds.
            for (int i = 0; i < 200 && (image.getDrawable() == null || logo.getDrawable() == null); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(image.getDrawable());
            assertNotNull(logo.getDrawable());
        } finally {
            // stop(0) ends the server at once, even when a check above has failed.
            server.stop(0);
        }
    }

    @Test
    public void closeEmptiesPopupTellsListenerAndLoadsNext() {
        shown("NativeStyle1_1");
        view(R.id.iv_close).performClick();
        assertEquals(0, popup().getChildCount());
        assertEquals(View.GONE, mask().getVisibility());
        // The close event comes first, then the ready from the load that follows.
        assertEvents("ready p", "show p", "close p", "ready p");
    }

    @Test
    public void clickOnAdAreaReachesAdAndListener() {
        shown("NativeStyle1_1");
        View area = view(R.id.rl_ad_container);
        area.performClick();
        assertSame(area, ad.clicked);
        assertEvents("ready p", "show p", "click p");
    }

    @Test
    public void hideAdEmptiesPopupQuietly() {
        // hideAd empties the popup and hides the mask like close does, but it sends no close event
        // and starts no reload.
        shown("NativeStyle1_1").hideAd();
        assertEquals(0, popup().getChildCount());
        assertEquals(View.GONE, mask().getVisibility());
        assertEvents("ready p", "show p");
    }

    @Test
    public void resourcesResolveByNameToCommittedR() throws Exception {
        // Every resource looked up by name must resolve to the same id as the committed R class,
        // so a rename on one side makes this test fail.
        for (int i = 1; i <= 4; i++) {
            assertRId(R.layout.class, "pld_oppo_native_interstitial_new" + i);
        }
        for (String name : new String[]{"rl_ad_container", "iv_ad_img", "iv_logo", "tv_ad_title", "tv_ad_desc", "tv_ad_button", "iv_close"}) {
            assertRId(R.id.class, name);
        }
        assertRId(R.drawable.class, "pld_oppo_native_inter_close_btn");
    }

    private void assertRId(Class<?> type, String name) throws Exception {
        int id = activity.getResources().getIdentifier(name, type.getSimpleName(), activity.getPackageName());
        // getIdentifier gives 0 for a missing name, which never equals a real R field, so a
        // missing resource fails this check.
        assertEquals(name, type.getField(name).getInt(null), id);
    }
}
