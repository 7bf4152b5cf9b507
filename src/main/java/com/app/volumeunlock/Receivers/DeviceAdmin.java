/*
 * Device-admin receiver with no overrides, so every callback keeps its default behaviour.
 */
package com.app.volumeunlock.Receivers;

import android.app.admin.DeviceAdminReceiver;

public class DeviceAdmin extends DeviceAdminReceiver {
}
