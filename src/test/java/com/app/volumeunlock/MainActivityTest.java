/*
 * Robolectric tests of the main screen, each reaching it through openMain so the splash screen
 * runs first. They drive the three switches, the menu and the commercial break. Results are read
 * from Robolectric shadows: started and stopped services and activities, stored AppSettings
 * values, device-admin state, dialogs, toasts and WorkManager entries looked up by tag.
 * WorkManager is the real one that AppTest's provider start sets up, so scheduled workers show up
 * as enqueued or cancelled. The ad classes load on the main looper, so idling it is what makes ads
 * ready.
 */
package com.app.volumeunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.app.volumeunlock.Receivers.DeviceAdmin;
import com.app.volumeunlock.activity.MainActivity;
import com.app.volumeunlock.activity.MonetiseActivity;
import com.app.volumeunlock.helpers.AppSettings;
import com.app.volumeunlock.helpers.AppType;
import com.app.volumeunlock.helpers.CommercialStandby;
import com.app.volumeunlock.helpers.GoogleAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTest {

    @Test
    public void powerSwitch_turnsVolumeUnlockOnAndOff() throws Exception {
        MainActivity main = openMain();
        shadowOf(app).getNextStoppedService(); // opened with volume unlock off, MainActivity stops the service
        // Opening main already queues a CommercialStandby start. Clearing it here means the
        // CommercialStandby checked after switching on must come from the switch itself.
        shadowOf(main).clearNextStartedActivities();
        SwitchCompat powerSwitch = main.findViewById(R.id.powerSwitch);
        TextView indicator = main.findViewById(R.id.indicator);
        ImageView indicatorView = main.findViewById(R.id.indicatorView);

        // Switching on must do all of the following: start the service, save the setting, change
        // the indicator text and icon, start a commercial break and enqueue both workers.
        powerSwitch.setChecked(true);
        assertEquals(PowerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(new AppSettings(app).isPowerEnabled());
        assertEquals(app.getString(R.string.indicator_enabled), indicator.getText().toString());
        assertEquals(R.drawable.volume_unlock_big_icon, shadowOf(indicatorView.getDrawable()).getCreatedFromResId());
        assertEquals(CommercialStandby.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // isFinished is false while work is enqueued, running or blocked. These checks pass as
        // long as neither worker has succeeded, failed or been cancelled.
        assertFalse(work("PurchaseReminder").getState().isFinished());
        assertFalse(work("ServiceWorker").getState().isFinished());

        // Switching off reverses each step. The workers are cancelled rather than removed, so
        // their records remain and report CANCELLED.
        powerSwitch.setChecked(false);
        assertFalse(new AppSettings(app).isPowerEnabled());
        assertEquals(app.getString(R.string.indicator_disabled), indicator.getText().toString());
        assertEquals(R.drawable.volume_lock_icon, shadowOf(indicatorView.getDrawable()).getCreatedFromResId());
        assertEquals(PowerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(WorkInfo.State.CANCELLED, work("PurchaseReminder").getState());
        assertEquals(WorkInfo.State.CANCELLED, work("ServiceWorker").getState());
    }

    /**
     * After two opens with the feature on there must be exactly one WorkInfo per tag, so a second
     * open must not enqueue another copy of either worker.
     */
    @Test
    public void reopening_withVolumeUnlockOn_keepsOneOfEachWorker() throws Exception {
        new AppSettings(app).setVolumeUnlockEnabled(true);
        openMain();
        openMain();
        for (String tag : new String[] {"PurchaseReminder", "ServiceWorker"})
            assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(tag).get().size());
    }

    @Test
    public void opening_withVolumeUnlockOn_startsTheService() {
        // The setting is saved before openMain so MainActivity reads it on creation, starts the
        // service and shows the switch as on.
        new AppSettings(app).setVolumeUnlockEnabled(true);
        MainActivity main = openMain();
        assertEquals(PowerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(((SwitchCompat) main.findViewById(R.id.powerSwitch)).isChecked());
    }

    @Test
    public void lockSwitch_asksForDeviceAdmin_andOffRemovesIt() {
        MainActivity main = openMain();
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities();
        SwitchCompat lockSwitch = main.findViewById(R.id.lockSwitch);

        // Turning the lock switch on requests device admin with request code 1. A cancelled result
        // must turn the switch back off.
        lockSwitch.setChecked(true);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(1, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(lockSwitch.isChecked());

        // Robolectric's DevicePolicyManager does not activate the admin by itself, so the test
        // marks it active before sending RESULT_OK; the switch then stays on.
        lockSwitch.setChecked(true);
        request = shadow.getNextStartedActivityForResult();
        DevicePolicyManager policyManager = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        shadowOf(policyManager).setActiveAdmin(admin);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(lockSwitch.isChecked());

        // Switching off removes the admin and shows a dialog titled Permission Needed!.
        lockSwitch.setChecked(false);
        assertFalse(policyManager.isAdminActive(admin));
        assertEquals("Permission Needed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void bootSwitch_startsVolumeUnlockAfterBoot() {
        MainActivity main = openMain();
        ((SwitchCompat) main.findViewById(R.id.bootSwitch)).setChecked(true);
        // The boot and volume-unlock settings are both on here. Clearing earlier starts means the
        // next started service can only come from the boot broadcast.
        new AppSettings(app).setVolumeUnlockEnabled(true);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered through the main looper, so idling it runs the receiver before
        // the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals(PowerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The first start was already taken by getNextStartedService, so a null here shows that
        // the second broadcast, sent with the boot setting off, started nothing.
        new AppSettings(app).setBootEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void menu_uninstallAndDonate() {
        // Screen-off and an active admin are set before opening. This lets the test see the
        // uninstall item remove the admin and uncheck the lock switch.
        new AppSettings(app).setScreenOffEnabled(true);
        DevicePolicyManager policyManager = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        shadowOf(policyManager).setActiveAdmin(admin);
        MainActivity main = openMain();
        shadowOf(main).clearNextStartedActivities();

        assertTrue(shadowOf(main).clickMenuItem(R.id.uninstall));
        assertFalse(policyManager.isAdminActive(admin));
        assertFalse(((SwitchCompat) main.findViewById(R.id.lockSwitch)).isChecked());
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.app.volumeunlock", uninstall.getDataString());
        assertEquals("Uninstall Options", ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.donate);
        assertEquals(MonetiseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The Pro build, reached here only by this test's own call.
        Resources resources = app.getResources();
        // The wrapped resources answer true for R.bool.paid and defer every other boolean to the
        // real ones, so AppType.init given this context sees a paid build.
        AppType.init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        return id == R.bool.paid || super.getBoolean(id);
                    }
                };
            }
        });
        // In the paid build, donate shows a thank-you dialog and starts no activity, unlike the
        // free build above, which opened MonetiseActivity.
        shadowOf(main).clickMenuItem(R.id.donate);
        AlertDialog thankYou = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(thankYou.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void commercialBreak_countsDown_thenShowsHouseAd0_else1() {
        MainActivity main = openMain();
        // openMain leaves its own commercial break as the first activity started by main.
        Intent standbyIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommercialStandby.class.getName(), standbyIntent.getComponent().getClassName());
        CommercialStandby standby = Robolectric.buildActivity(CommercialStandby.class, standbyIntent).setup().get();
        TextView textClock = standby.findViewById(R.id.textClock);
        GoogleAds[] googleAds = AppOpen.houseAds.getGoogleAds();

        // The standby screen shows 5 down to 1, one digit per idled second. A sixth second
        // finishes it and shows house ad 0, after which ad 0 is no longer ready while ad 1 still
        // is.
        for (int second = 5; second >= 1; second--) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(String.valueOf(second), textClock.getText().toString());
        }
        assertTrue(googleAds[0].isAdReady());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(standby.isFinishing());
        assertFalse(googleAds[0].isAdReady());
        assertTrue(googleAds[1].isAdReady());

        // The EVENT_SHOW broadcast makes the app show the next ad, which uses up ad 1.
        app.sendBroadcast(new Intent(MainActivity.EVENT_SHOW));
        ShadowLooper.idleMainLooper();
        assertFalse(googleAds[1].isAdReady());
    }

    /**
     * Returns the first WorkInfo for a tag. get() blocks on the future, which is why callers
     * declare Exception. get(0) throws IndexOutOfBoundsException if nothing was ever enqueued
     * under the tag.
     */
    private WorkInfo work(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get().get(0);
    }
}
