/*
 * Provides two static lookups. One checks whether a service class appears among the running
 * services, matched by fully qualified class name. The other checks whether a package is
 * installed, judged by whether PackageManager can return its info.
 */
package com.app.volumeunlock.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class Helper {

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the cap on list size; on recent Android versions this lists
        // only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
