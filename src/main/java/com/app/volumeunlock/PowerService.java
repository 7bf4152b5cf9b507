/*
 * Keeps a foreground service alive while the power setting is on. onCreate loops an audio clip and
 * keeps restarting it, and each loop refreshes the notification with the current time. It also
 * watches system settings for changes to the music stream volume. A volume change disables the
 * keyguard and takes a wake lock that turns the screen on. onStartCommand posts notification 17,
 * which opens LockActivity when tapped. onCreate must run first because onStartCommand reads
 * context and settings. When the service is destroyed with the setting still on, onDestroy
 * broadcasts the start action so StartReceiver starts it again.
 */
package com.app.volumeunlock;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.volumeunlock.Receivers.StartReceiver;
import com.app.volumeunlock.activity.LockActivity;
import com.app.volumeunlock.helpers.AppSettings;
import com.app.volumeunlock.helpers.AppType;

import java.util.Calendar;
import java.util.Date;

public class PowerService extends    Service {


    IntentFilter intentFilter = new IntentFilter();
    Context context;
    AppSettings settings;
    Handler handler;
    ContentObserver mVolumeObserver;
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    NotificationCompat.Builder notificationBuilder;
    NotificationManagerCompat manager;
    /**
     * Static, so one player is shared per process; onDestroy releases it and sets it to null.
     */
    static MediaPlayer mediaPlayer;
    StartReceiver startReceiver = new StartReceiver();

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("PowerService#:", "Start Passed");
        // Also assigns manager, which the completion listener uses to re-post notification 17.
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, LockActivity.class);

        // Android 12 (API 31) requires apps targeting it to give a mutability flag on
        // PendingIntents; older versions get 0.
        int iFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            iFlag = PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, iFlag);

        // Kept in a field so the completion listener can change the text and rebuild the same
        // notification.
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Turn Off Screen")
                .setContentText(context.getResources().getString(R.string.notification_status))
                .setTicker(context.getResources().getString(R.string.notification_status))
                .setOngoing(true)
                .setSmallIcon(R.drawable.volume_unlock_mini)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOnlyAlertOnce(true);

        // Id 17 is reused by manager.notify, so each update replaces this notification rather than
        // adding another.
        if (settings.isPowerEnabled()) {
            startForeground(17, notificationBuilder.build());
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("PowerService#:", "Create Passed");

        context = this;
        settings = new AppSettings(context);
        // With the setting off, no player, handler, observer or receiver is set up.
        if (!settings.isPowerEnabled())
            return;

        mediaPlayer = MediaPlayer.create( this, R.raw.world_spinning);
        // Each time the clip ends it is started again, so playback loops. The notification text
        // becomes the status string followed by the current date and time.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                mediaPlayer.start();
                Date date = Calendar.getInstance().getTime();
                notificationBuilder.setContentText(
                        context.getResources().getString(R.string.notification_status) + date);
                manager.notify(17, notificationBuilder.build());
            }
        });
        mediaPlayer.start();
        // Tied to the looper of the thread calling onCreate, the main thread for a service.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks every 1 ms until the player reports playing, then stops posting itself.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    handler.postDelayed(this, 1);
                }
            }
        }, 1);

        // Watches all of Settings.System with descendants, so any system-setting change calls
        // onChange, which filters for a change in music volume.
        mVolumeObserver = new VolumeObserver(context, new Handler());
        context.getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI,
                true,
                mVolumeObserver);

        // The registered receiver hears the start action that onDestroy broadcasts.
        if (!startReceiver.isRegistered())
            startReceiver.setRegister(context);
    }

    @Override
    public void onDestroy() {
        // A fresh AppSettings reads the setting as it is at destroy time.
        AppSettings appSettings = new AppSettings(context);
        if (appSettings.isPowerEnabled()) {
            if (AppType.isPurchased()) {
                // The action constant must come from the same class StartReceiver.setRegister
                // picked for its filter, or the broadcast is not received.
                sendBroadcast(new Intent(StartReceiver.EventPro.EVENT_START_SERVICE));
            } else
                sendBroadcast(new Intent(StartReceiver.Event.EVENT_START_SERVICE));
        } else {
            // With the setting off, the service tears down in reverse of onCreate: observer,
            // handler callbacks, player, then receiver.
            context.getContentResolver().unregisterContentObserver(mVolumeObserver);
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (startReceiver.isRegistered())
                startReceiver.unRegister();

            super.onDestroy();
            Log.d("PowerService#:", "Destroy Passed");
        }
    }

    /**
     * manager is assigned on every API level; channels exist only from API 26, so the channel is
     * created only there.
     */
    private void createNotificationChannel() {
        manager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Volume Unlock Service Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            manager.createNotificationChannel(serviceChannel);
        }
    }

    class VolumeObserver extends ContentObserver {
        Context context;
        AudioManager audioManager;
        /**
         * Both start at the current music volume, so a settings change that does not touch the
         * volume leaves them equal and does nothing.
         */
        int changedVolume;
        int currentVolume;

        public VolumeObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            changedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes this observer causes itself are not reported back to it.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            changedVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
            // Example: currentVolume 5, a press of volume up makes changedVolume 6, so the branch
            // runs and the baseline becomes 6. A later unrelated settings change reads 6 again and
            // is ignored.
            if (currentVolume != changedVolume) {
                AppSettings settings = new AppSettings(context);
                // Checked at event time, so turning the setting off stops the unlock even while
                // the observer is still registered.
                if (settings.isPowerEnabled()) {
                    // getSystemService here is the outer service's, not the stored context's.
                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    KeyguardManager.KeyguardLock keyguardLock =  keyguardManager.newKeyguardLock("MyKeyguardLock");
                    keyguardLock.disableKeyguard();

                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and
                    // ON_AFTER_RELEASE keeps it on briefly after release.
                    PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "Volume Unlock:");
                    // 10*60*1000 = 600000 ms, after which the lock is released on its own.
                    wakeLock.acquire(10*60*1000L /*10 minutes*/);
                }

                // The baseline is updated even when the setting is off, so re-enabling does not
                // react to an old difference.
                currentVolume = changedVolume;
            }
        }
    }
}
