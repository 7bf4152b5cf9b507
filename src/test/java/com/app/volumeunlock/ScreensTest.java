/*
 * Tests the screens that start on their own rather than through the splash: LockActivity,
 * MonetiseActivity and UninstallActivity. Each test first sets preconditions in AppSettings or
 * Robolectric's DevicePolicyManager, then builds the activity. It then checks the intent the
 * activity started, whether it is finishing, and what the system services report.
 */
package com.app.volumeunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.app.volumeunlock.Receivers.DeviceAdmin;
import com.app.volumeunlock.activity.LockActivity;
import com.app.volumeunlock.activity.MainActivity;
import com.app.volumeunlock.activity.MonetiseActivity;
import com.app.volumeunlock.activity.UninstallActivity;
import com.app.volumeunlock.helpers.AppSettings;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class ScreensTest extends AppTest {

    @Test
    public void lockActivity_locksWithScreenOffAndAdmin_elseOpensMain() {
        // Screen-off on plus an active admin make LockActivity lock the device and finish at once.
        new AppSettings(app).setScreenOffEnabled(true);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).create().get();
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertTrue(lock.isFinishing());

        // With screen-off disabled, the same screen opens MainActivity and finishes instead.
        new AppSettings(app).setScreenOffEnabled(false);
        lock = Robolectric.buildActivity(LockActivity.class).create().get();
        Intent main = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(lock.isFinishing());
        AppOpen.houseAds = null; // a process that never showed the splash, as after a start at boot
        // The intent LockActivity started must still create MainActivity without the ads the
        // splash would have preloaded.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, main).setup().get());
    }

    @Test
    public void monetise_buyOpensTheProStorePage_continueCloses_andShowsANativeAd() {
        MonetiseActivity monetise = Robolectric.buildActivity(MonetiseActivity.class).setup().get();
        // Buy starts two activities in order: the Play Store app with the Pro listing, then an
        // intent addressed to the com.google.market package.
        monetise.findViewById(R.id.buyBtn).performClick();
        Intent store = shadowOf(monetise).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.app.volumeunlockpro", store.getDataString());
        assertEquals("com.google.market", shadowOf(monetise).getNextStartedActivity().getPackage());

        ViewFlipper adFlipper = monetise.findViewById(R.id.adFlipper);
        // The ad flipper shows its first child for 9 seconds and switches to the native ad at 10.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(0, adFlipper.getDisplayedChild());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, adFlipper.getDisplayedChild());
        assertTrue(((FrameLayout) monetise.findViewById(R.id.id_native_ad)).getChildAt(0) instanceof NativeAdView);

        monetise.findViewById(R.id.continueBtn).performClick();
        assertTrue(monetise.isFinishing());
    }

    @Test
    public void monetise_buyWithoutAStore_showsTheAlertToast() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // buy falls back to a toast with a custom view.
        shadowOf(app).checkActivities(true);
        MonetiseActivity monetise = Robolectric.buildActivity(MonetiseActivity.class).setup().get();
        monetise.findViewById(R.id.buyBtn).performClick();
        assertNotNull(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void uninstallActivity_removesAdmin_andOpensTheSystemUninstall() {
        DevicePolicyManager policyManager = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        shadowOf(policyManager).setActiveAdmin(admin);
        // create alone is enough, because the activity removes the admin, starts the system
        // uninstall and finishes during onCreate.
        UninstallActivity uninstall = Robolectric.buildActivity(UninstallActivity.class).create().get();
        assertFalse(policyManager.isAdminActive(admin));
        Intent delete = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.app.volumeunlock", delete.getDataString());
        assertTrue(uninstall.isFinishing());
    }
}
