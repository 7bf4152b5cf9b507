/*
 * Wraps DevicePolicyManager for the app's DeviceAdmin component. It checks whether the component
 * is an active admin, asks the user to activate it, removes it, and locks the screen. Locking
 * works only while the component is active.
 */
package com.app.volumeunlock.helpers;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.app.volumeunlock.Receivers.DeviceAdmin;

public class PhoneLocker {
    /**
     * Request code that the launching activity receives in onActivityResult after the admin
     * prompt.
     */
    public static final int RESULT_ENABLE = 1;
    DevicePolicyManager deviceManager;
    ComponentName compName;
    Context context;

    public PhoneLocker(Context context) {
        this.context = context;
        deviceManager = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        compName = new ComponentName(this.context, DeviceAdmin.class);
    }

    public boolean isAdminEnabled() {
        return deviceManager.isAdminActive(compName);
    }

    /**
     * Opens the system activation screen with an explanation line; the user's choice returns to
     * the given activity under RESULT_ENABLE.
     */
    public void enableAdmin(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "You should enable the app!");
        activity.startActivityForResult(intent, RESULT_ENABLE);
    }

    public void disableAdmin() {
        deviceManager.removeActiveAdmin(compName);
    }


    /**
     * DevicePolicyManager throws SecurityException here if the component is not an active admin.
     */
    public void lockPhone() {
        deviceManager.lockNow();
    }
}
