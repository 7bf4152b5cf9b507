/*
 * Starts PowerService as a foreground service when the volume-unlock setting is on and the service
 * is not already running; otherwise it does nothing. It reports success in both cases, so
 * WorkManager never retries it.
 */
package com.app.volumeunlock.workers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.volumeunlock.PowerService;
import com.app.volumeunlock.helpers.AppSettings;
import com.app.volumeunlock.helpers.Helper;

public class ServiceWorker extends Worker {

    public ServiceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The running check stops a second start from reaching a live service.
        // startForegroundService requires the service to call startForeground soon after it
        // starts.
        if (new AppSettings(context).isPowerEnabled() && !Helper.isMyServiceRunning(context, PowerService.class))
            ContextCompat.startForegroundService(context, new Intent(context, PowerService.class));

        return Result.success();
    }
}
