/*
 * Reports whether this is the paid build by reading the R.bool.paid resource through a context
 * that is held weakly.
 */
package com.app.volumeunlock.helpers;

import android.content.Context;

import com.app.volumeunlock.R;

import java.lang.ref.WeakReference;

public class AppType {
    static WeakReference<Context> weakReference;

    public static void init(Context context) {
        weakReference = new WeakReference<>(context);
    }

    /**
     * init must have run first, and the referenced context must still be alive.
     */
    public static boolean isPurchased() {
        return weakReference.get().getResources().getBoolean(R.bool.paid);
    }
}
