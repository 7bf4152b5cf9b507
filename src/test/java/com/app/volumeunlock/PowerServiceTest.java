/*
 * Runs PowerService directly and checks four things: it plays a sound, posts a foreground
 * notification that leads to LockActivity, disables the keyguard and takes a wake lock on a
 * music-volume change only while volume unlock is on, and asks to be restarted when destroyed
 * unless the setting is off. A volume change is simulated by setting the stream volume and then
 * firing every content observer registered on the system settings URI.
 */
package com.app.volumeunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.provider.Settings;

import com.app.volumeunlock.Receivers.StartReceiver;
import com.app.volumeunlock.activity.LockActivity;
import com.app.volumeunlock.helpers.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

public class PowerServiceTest extends AppTest {

    @Test
    public void service_unlocksOnVolumeChange_andRestartsWhenDestroyed() {
        // The host's part: Robolectric's MediaPlayer learns the raw sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppSettings settings = new AppSettings(app);
        settings.setVolumeUnlockEnabled(true);
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        ServiceController<PowerService> controller = Robolectric.buildService(PowerService.class).create().startCommand(0, 1);
        assertTrue(PowerService.mediaPlayer.isPlaying());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Turn Off Screen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_status), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LockActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With the setting off, a volume change must take no wake lock. Once it is back on, the
        // next change must disable the keyguard and hold a wake lock.
        settings.setVolumeUnlockEnabled(false);
        changeMusicVolume(3);
        assertNull(ShadowPowerManager.getLatestWakeLock());
        settings.setVolumeUnlockEnabled(true);
        changeMusicVolume(5);
        KeyguardManager keyguardManager = app.getSystemService(KeyguardManager.class);
        assertFalse(shadowOf(keyguardManager.newKeyguardLock("test")).isEnabled());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Destroying while enabled must request a restart, which appears as a service start once
        // the looper runs.
        shadowOf(app).clearStartedServices();
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(PowerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once disabled, destroy releases the static player, and a start-service broadcast starts
        // nothing.
        settings.setVolumeUnlockEnabled(false);
        controller.destroy();
        assertNull(PowerService.mediaPlayer);
        app.sendBroadcast(new Intent(StartReceiver.Event.EVENT_START_SERVICE));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Observers created with a Handler post onChange to it, so the main looper is idled for the
     * change to arrive.
     */
    private void changeMusicVolume(int volume) {
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        for (ContentObserver observer : shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI))
            observer.dispatchChange(false, Settings.System.CONTENT_URI);
        ShadowLooper.idleMainLooper();
    }
}
