/*
 * Starts PowerService from broadcasts. It handles the boot-completed action, and it also handles
 * the app's own start action once registered at run time by PowerService. AppType.isPurchased()
 * picks which of the two action sets, Event or EventPro, is registered and matched. setRegister
 * and unRegister track registration in isRegistered, which PowerService checks before calling
 * either.
 */
package com.app.volumeunlock.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.app.volumeunlock.PowerService;
import com.app.volumeunlock.helpers.AppSettings;
import com.app.volumeunlock.helpers.AppType;

public class StartReceiver extends BroadcastReceiver {
    Context context;
    /**
     * Set only after registerReceiver returns, so a failed registration leaves it false.
     */
    boolean isRegistered = false;

    public StartReceiver() {
    }

    public void setRegister(Context context) {
        // Kept so unRegister can unregister through the same context.
        this.context = context;
        try {
            IntentFilter filter = new IntentFilter();
            // PowerService.onDestroy picks the same class for its broadcast, so both sides must
            // agree on isPurchased().
            if (AppType.isPurchased()) {
                filter.addAction(EventPro.EVENT_SCREEN_OFF);
                filter.addAction(EventPro.EVENT_START_SERVICE);
            } else {
                filter.addAction(Event.EVENT_SCREEN_OFF);
                filter.addAction(Event.EVENT_START_SERVICE);
            }
            context.registerReceiver(this, filter);
            isRegistered = true;
            Log.d("StartReceiver#:", "Registered.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void unRegister() {
        try {
            // Before setRegister, context is null; the exception is caught and isRegistered stays
            // unchanged.
            context.unregisterReceiver(this);
            isRegistered = false;
            Log.d("StartReceiver#:", "unRegistered.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppSettings settings = new AppSettings(context);
            // After boot the service starts only when both the boot and power settings are on.
            if (settings.isBootEnabled() && settings.isPowerEnabled())
                ContextCompat.startForegroundService(context, new Intent(context, PowerService.class));
            return;
        }
        if (AppType.isPurchased()) {
            if (EventPro.EVENT_START_SERVICE.equals(intent.getAction())) {
                // From API 26 a background start needs startForegroundService; older versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, PowerService.class));
                } else {
                    context.startService(new Intent(context, PowerService.class));
                }
            }
        } else {
            if (Event.EVENT_START_SERVICE.equals(intent.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, PowerService.class));
                } else {
                    context.startService(new Intent(context, PowerService.class));
                }
            }
        }
    }

    /**
     * Action strings for the unpurchased case; EventPro holds the purchased ones.
     */
    public static class Event {
        public final static String EVENT_SCREEN_OFF = "com.app.volumeunlock.SCREEN_OFF";
        public final static String EVENT_START_SERVICE = "com.app.volumeunlock.START";
    }

    public static class EventPro {
        public final static String EVENT_SCREEN_OFF = "com.app.volumeunlockpro.SCREEN_OFF";
        public final static String EVENT_START_SERVICE = "com.app.volumeunlockpro.START";
    }
}
