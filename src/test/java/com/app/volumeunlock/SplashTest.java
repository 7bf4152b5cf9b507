/*
 * Checks the launcher splash. In its first ten seconds it loads two interstitials, each reported
 * by a toast, and a native ad, then flips to the launch button. Launch finishes the splash and
 * opens the free main screen with a banner. The second test shows that launch also works before
 * any ad has loaded.
 */
package com.app.volumeunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.volumeunlock.activity.MainActivity;
import com.app.volumeunlock.activity.NativeAdSplashScreen;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class SplashTest extends AppTest {

    @Test
    public void splash_preloadsAds_thenLaunchOpensMain() {
        NativeAdSplashScreen splash = Robolectric.buildActivity(NativeAdSplashScreen.class).setup().get();
        ViewFlipper viewFlipper = splash.findViewById(R.id.viewFlipper);
        // At 8 seconds the first child is still shown; 2 more seconds bring the launch button.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(0, viewFlipper.getDisplayedChild());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(R.id.launchBtn, viewFlipper.getCurrentView().getId());

        assertTrue(ShadowToast.showedToast("Commercial Prepared#:1"));
        assertTrue(ShadowToast.showedToast("Commercial Prepared#:2"));
        assertTrue(AppOpen.houseAds.getGoogleAds()[1].isAdReady());
        assertEquals(1, ((ViewFlipper) splash.findViewById(R.id.adFlipper)).getDisplayedChild());
        NativeAdView adView = (NativeAdView) ((FrameLayout) splash.findViewById(R.id.id_native_ad)).getChildAt(0);
        // The native ad's headline comes from R.string.ads_native, and its body view is hidden.
        assertEquals(splash.getString(R.string.ads_native), ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals(View.GONE, adView.getBodyView().getVisibility());

        splash.findViewById(R.id.launchBtn).performClick();
        assertTrue(splash.isFinishing());
        // The intent the splash started is passed to the new MainActivity, so main opens just as
        // it would from the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("Volume Unlock Free", main.getSupportActionBar().getTitle());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void launch_beforeTheInterstitialLoads_opensMainAtOnce() {
        // Without idling, the interstitial load posted to the main looper has not run yet. Launch
        // must therefore open main without waiting for it.
        NativeAdSplashScreen splash = Robolectric.buildActivity(NativeAdSplashScreen.class).setup().get();
        splash.findViewById(R.id.launchBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
