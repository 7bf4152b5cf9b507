/*
 * Stores three boolean toggles (boot, volume unlock and screen off) in SharedPreferences. The paid
 * build uses a separate file, so free and paid settings never share values. Each setter writes and
 * saves at once, and each getter returns false when the key was never set.
 */
package com.app.volumeunlock.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;

    public AppSettings(Context context) {
        this.context = context;

        // Depends on AppType.init having been called, because isPurchased reads the context stored
        // there.
        if (AppType.isPurchased()) {
            sharedPreferences = this.context.getSharedPreferences("VOLUMEUNLOCK_SETTINGS_PRO", Context.MODE_PRIVATE);
        } else {
            sharedPreferences = this.context.getSharedPreferences("VOLUMEUNLOCK_SETTINGS", Context.MODE_PRIVATE);
        }

        editor = sharedPreferences.edit();
    }

    public void setBootEnabled(boolean val) {
        editor.putBoolean("BOOT", val);
        editor.apply();
        editor.commit();
    }

    public void setVolumeUnlockEnabled(boolean val) {
        // The volume-unlock flag is stored under "POWER", and isPowerEnabled reads it back.
        editor.putBoolean("POWER", val);
        editor.apply();
        editor.commit();
    }

    public void setScreenOffEnabled(boolean val) {
        editor.putBoolean("ScreenOFF", val);
        editor.apply();
        editor.commit();
    }


    public boolean isBootEnabled() {
        return sharedPreferences.getBoolean("BOOT", false);
    }

    public boolean isPowerEnabled() {
        return sharedPreferences.getBoolean("POWER", false);
    }

    public boolean isScreenOffEnabled() {
        return sharedPreferences.getBoolean("ScreenOFF", false);
    }


}
