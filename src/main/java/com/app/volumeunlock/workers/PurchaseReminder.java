/*
 * Posts one notification advertising the paid version. Tapping it opens MonetiseActivity, and the
 * notification then removes itself. Each run first makes sure the channel exists, then builds a
 * pending intent whose flags depend on the Android version. It posts under a fixed id, so a repeat
 * run replaces the earlier notification instead of adding a second one.
 */
package com.app.volumeunlock.workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.volumeunlock.R;
import com.app.volumeunlock.activity.MonetiseActivity;

public class PurchaseReminder extends Worker {
    /**
     * The channel and the builder share this id; on Android 8 and later, a notification posted to
     * a channel id that was never created is not shown.
     */
    public static final String CHANNEL_ID = "PurchaseReminderChannel";

    public PurchaseReminder(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Channels exist only from Android 8. Creating a channel whose id already exists just
        // updates it, so doing this on every run is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Volume Unlock Pro Channel", NotificationManager.IMPORTANCE_DEFAULT));

        // From Android 12 every PendingIntent must declare its mutability; 0 keeps the older
        // default on earlier versions.
        int iFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            iFlag = PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, new Intent(context, MonetiseActivity.class), iFlag);

        manager.notify(78641561, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle("Volume Unlock Pro")
                .setContentText("Remove the ads: tap to get the Pro version.")
                .setSmallIcon(R.drawable.volume_unlock_mini)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());

        return Result.success();
    }
}
